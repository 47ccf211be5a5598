/*
 * Tells whether the device runs API level 21 (Lollipop) or later.
 */
package com.alvatia.sufferer.ui.utils;

import android.os.Build;

public class SystemUtil {

    public static boolean isVersion21Up() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
