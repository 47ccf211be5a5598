package com.alvatia.sufferer.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFactory {
    private static final int MAX_SIDE = 1280;

    /** Decodes the picture, halved until its longer side is at most 1280 px. */
    public static Bitmap getBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Writes the bitmap as PNG when the file's name ends in .png, else as JPEG, quality 80. */
    public static void compressBmpToFile(Bitmap bmp, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean png = file.getName().endsWith(".png");
            bmp.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
