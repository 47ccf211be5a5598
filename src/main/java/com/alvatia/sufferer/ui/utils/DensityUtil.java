package com.alvatia.sufferer.ui.utils;

import android.content.Context;

public class DensityUtil {

    /** List row height in px: a tenth of the screen height. */
    public static int setMHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels / 10;
    }

    /** Dialog top/bottom padding in px: a twentieth of the screen height. */
    public static int setMHeight2(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels / 20;
    }
}
