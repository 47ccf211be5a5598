/*
 * Stores and reads strings, ints and longs in the one file named by FILE, with the caller giving
 * the default for a missing key.
 */
package com.alvatia.sufferer.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept in the single preferences file "config". */
public class SharedPreferencesUtils {
    private static final String FILE = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // apply saves in the background; a read made straight after still sees the new value from
        // memory.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        // Values written through SPUtil to a file of the same name share these entries.
        return sp(context).getString(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }
}
