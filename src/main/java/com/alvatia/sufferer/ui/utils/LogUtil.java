package com.alvatia.sufferer.ui.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogUtil {
    /** Whether LocalUtils.write(String,String) saves its text to the log files. */
    public static boolean isSaveRiZhi = false;

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    /** Appends the text and a newline to the file. */
    public static void write(File file, String text) {
        try {
            FileWriter writer = new FileWriter(file, true);
            writer.write(text + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
