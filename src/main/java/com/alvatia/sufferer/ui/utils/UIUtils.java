/*
 * Gets resources and string resources through the App context, so callers need no Context; a
 * missing resId throws Resources.NotFoundException.
 */
package com.alvatia.sufferer.ui.utils;

import android.content.res.Resources;

import com.alvatia.sufferer.ui.app.App;

public class UIUtils {

    public static Resources getResources() {
        return App.getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }
}
