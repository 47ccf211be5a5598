/*
 * Reads and writes single values in private preferences files named by the caller; the variants
 * without a Context go through App.getContext(), so they depend on that being ready. Missing keys
 * read as "", 0 or false.
 */
package com.alvatia.sufferer.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvatia.sufferer.ui.app.App;

/** Each file is a private SharedPreferences file; the methods without a Context use the App's. */
public class SPUtil {

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** The stored text, or "" when there is none. */
    public static String readString(Context context, String file, String key) {
        return sp(context, file).getString(key, "");
    }

    public static String readString(String file, String key) {
        return readString(App.getContext(), file, key);
    }

    /**
     * A stored value of a different type under this key makes the getter throw ClassCastException.
     */
    public static int readInt(String file, String key) {
        return sp(App.getContext(), file).getInt(key, 0);
    }

    public static boolean readBoolean(String file, String key) {
        return sp(App.getContext(), file).getBoolean(key, false);
    }

    public static void write(Context context, String file, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        sp(context, file).edit().putString(key, value).apply();
    }

    public static void write(String file, String key, String value) {
        write(App.getContext(), file, key, value);
    }

    public static void write(String file, String key, int value) {
        sp(App.getContext(), file).edit().putInt(key, value).apply();
    }

    public static void write(String file, String key, boolean value) {
        sp(App.getContext(), file).edit().putBoolean(key, value).apply();
    }
}
