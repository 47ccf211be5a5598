/*
 * Reads one text value from a private preferences file the caller names, or defValue when the key
 * is absent.
 */
package com.alvatia.sufferer.ui.utils;

import android.content.Context;

public class SharedPreferencesUtils2 {

    public static String getString(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
