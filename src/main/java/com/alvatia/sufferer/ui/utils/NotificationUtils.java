package com.alvatia.sufferer.ui.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.alvatia.sufferer.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Schedules local notifications through JPush and plays the alarm tone.
 */
public class NotificationUtils {

    public static final String TYPE = "type";
    public static final String VALUE_ALARM = "alarm";
    private static SoundPool soundPool;

    /**
     * 添加本地推送
     * @param context
     * @param id
     * @param title
     * @param content
     * @param time
     */
    public static void addLocalNotification(Context context, long id, String title, String content, long time){
        JPushLocalNotification jpushLocalNotification = new JPushLocalNotification();
        jpushLocalNotification.setBuilderId(2);
        jpushLocalNotification.setContent(content);//通知内容
        jpushLocalNotification.setTitle(title);
        // The same id is needed later to remove this notification with deleteLocalNotification.
        jpushLocalNotification.setNotificationId(id);
        jpushLocalNotification.setBroadcastTime(time);//通知时间
        Map<String, Object> mapExt = new HashMap<>();
        // The extras mark the notification as an alarm, so a receiver can recognise it by the type
        // key.
        mapExt.put(TYPE, VALUE_ALARM);
        jpushLocalNotification.setExtras(new JSONObject(mapExt).toString());


        JPushInterface.addLocalNotification(context, jpushLocalNotification);
    }

    /**
     * 移除本地推送
     * @param context
     * @param id
     */
    public static void deleteLocalNotification(Context context, long id){
        JPushInterface.removeLocalNotification(context, id);
    }

    /**
     * 移除所有本地推送
     * @param context
     */
    public static void clearLocalNotifications(Context context){
        JPushInterface.clearLocalNotifications(context);
    }


    /**
     * 播放提示音
     */
    public static void playSound(final Context context, String whichSound){
        // Only VALUE_ALARM plays anything. A null whichSound throws here.
        if (whichSound.equals(VALUE_ALARM)){
            // One pool at a time: the previous alarm's pool is released when the next one plays.
            if (soundPool != null) soundPool.release();
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
            final int loadId = soundPool.load(context, R.raw.tsy, 1);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    // play takes a volume from 0 to 1, so the alarm stream's step is scaled by
                    // its maximum.
                    float audioMaxVolume = am.getStreamVolume(AudioManager.STREAM_ALARM)
                            / (float) am.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                    // Playback starts only after loading completes. A loop value of 1 repeats the
                    // sound once, so it plays twice.
                    soundPool.play(loadId, audioMaxVolume, audioMaxVolume, 1, 1, 1);
                }
            });
        }
    }


}
