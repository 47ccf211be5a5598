/*
 * Runs one HTTP GET on a worker thread, streams the body into the given file in 8 KB chunks and
 * reports progress and the final outcome through the one callback, which runs on the main thread.
 * The callback tells progress from outcome by type: an Integer percentage or a String result.
 */
package com.alvatia.sufferer.ui.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.alvatia.sufferer.myinterface.OnBackInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into file. The callback gets Integer 0-100 while it runs, then "1" on success or
 * "0" on failure: a reply other than 200, no connection within 10 s or a 30 s read stall (on the
 * UI thread). A cancelled task reports nothing more.
 */
public class DownloadFileUtils extends AsyncTask<Void, Integer, String> {
    private final String url;
    private final File file;
    private final OnBackInterface back;

    public DownloadFileUtils(Context context, String url, File file, OnBackInterface back) {
        this.url = url;
        this.file = file;
        this.back = back;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "0";
            }
            // getContentLength gives -1 when the server sends no length, so progress then stays at
            // 0.
            int total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long done = 0;
            int last = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                // A cancelled task skips onPostExecute, so this "0" reaches no one.
                if (isCancelled()) {
                    return "0";
                }
                out.write(buf, 0, n);
                done += n;
                // done is a long so done * 100 cannot overflow on large files; e.g. 8192 of 200000
                // bytes gives 4.
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                // Only a changed percentage is published, so the main thread doesn't get one call
                // per chunk.
                if (progress != last) {
                    last = progress;
                    publishProgress(progress);
                }
            }
            return "1";
        } catch (IOException e) {
            e.printStackTrace();
            return "0";
        } finally {
            try {
                // Streams close before the connection is released, on every path including the
                // early returns.
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
            if (conn != null) conn.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        back.onBackData(values[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        back.onBackData(result);
    }
}
