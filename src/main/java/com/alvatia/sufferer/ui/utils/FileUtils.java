package com.alvatia.sufferer.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    /** The external storage root, without a trailing "/". */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Creates the folder root + dir and returns the file name in it (the file itself is not made). */
    public static File createFile(String dir, String name) {
        File folder = new File(getRootPath() + dir);
        folder.mkdirs();
        return new File(folder, name);
    }

    /** Creates the folder root + dir and returns its path; dir ends with "/". */
    public static String getApkFile(String dir) {
        String path = getRootPath() + dir;
        new File(path).mkdirs();
        return path;
    }

    public static void installAPk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
