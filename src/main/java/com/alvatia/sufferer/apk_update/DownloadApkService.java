package com.alvatia.sufferer.apk_update;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.alvatia.sufferer.ui.utils.FileUtils;
import com.alvatia.sufferer.ui.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK named by the String extra "apkUrl" into /sufferer/apk/ on a worker thread,
 * starts its installation and stops itself.
 */
public class DownloadApkService extends Service {
    private static final String TAG = "DownloadApkService";
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String apkUrl = intent.getStringExtra("apkUrl");
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(apkUrl);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void download(String apkUrl) {
        String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1, apkUrl.length());
        final File apkFile = new File(FileUtils.getApkFile("/sufferer/apk/") + fileName);
        boolean ok = false;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(apkFile);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    ok = true;
                } finally {
                    out.close();
                    in.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "download " + apkUrl + ": " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        final boolean success = ok;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    FileUtils.installAPk(DownloadApkService.this, apkFile);
                } else {
                    ToastUtil.toast(DownloadApkService.this, "下载出现问题,请稍后再试");
                }
                stopSelf();
            }
        });
    }
}
