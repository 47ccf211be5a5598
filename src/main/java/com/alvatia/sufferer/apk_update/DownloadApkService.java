package com.alvatia.sufferer.apk_update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alvatia.sufferer.myinterface.OnBackInterface;
import com.alvatia.sufferer.ui.utils.DownloadFileUtils;
import com.alvatia.sufferer.ui.utils.FileUtils;
import com.alvatia.sufferer.ui.utils.ToastUtil;

import java.io.File;

/**
 * Downloads the APK named by the String extra "apkUrl" into /sufferer/apk/ with DownloadFileUtils,
 * starts its installation and stops itself.
 */
public class DownloadApkService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String apkUrl = intent.getStringExtra("apkUrl");
        String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1, apkUrl.length());
        final File apkFile = new File(FileUtils.getApkFile("/sufferer/apk/") + fileName);
        new DownloadFileUtils(this, apkUrl, apkFile, new OnBackInterface() {
            @Override
            public Object onBackData(Object data) {
                // Integers are progress; the String "1" or "0" ends the download.
                if ("1".equals(data)) {
                    FileUtils.installAPk(DownloadApkService.this, apkFile);
                    stopSelf();
                } else if ("0".equals(data)) {
                    ToastUtil.toast(DownloadApkService.this, "下载出现问题,请稍后再试");
                    stopSelf();
                }
                return null;
            }
        }).execute();
        return START_NOT_STICKY;
    }
}
