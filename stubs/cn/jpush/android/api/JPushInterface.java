// Stand-in for the push client's JPushInterface. init (called by the app's Application) makes the
// notification channel on API 26+. setAlias keeps the alias on this device and
// answers at once; local notifications are scheduled with AlarmManager and shown by
// LocalNotificationReceiver (which the manifest must declare). The ids of the scheduled ones are
// kept in this stand-in's SharedPreferences, so clearLocalNotifications also reaches those of an
// earlier run.
package cn.jpush.android.api;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static final String PREFS = "jpush_local";
    private static final String KEY_IDS = "ids";
    static final String CHANNEL_ID = "local_notification";

    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * An empty alias detaches the device; the callback gets code 0 (success), the alias and no tags.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        prefs(context).edit().putString("alias", alias).apply();
        callback.gotResult(0, alias, null);
    }

    /**
     * Shows the notification at its broadcast time; one with the same id replaces it.
     */
    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        long id = notification.getNotificationId();
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        intent.putExtra(LocalNotificationReceiver.EXTRA_ID, id);
        intent.putExtra(LocalNotificationReceiver.EXTRA_TITLE, notification.getTitle());
        intent.putExtra(LocalNotificationReceiver.EXTRA_CONTENT, notification.getContent());
        intent.putExtra(LocalNotificationReceiver.EXTRA_EXTRAS, notification.getExtras());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, notification.getBroadcastTime(), pending(context, id, intent));
        Set<String> ids = ids(context);
        ids.add(String.valueOf(id));
        prefs(context).edit().putStringSet(KEY_IDS, ids).apply();
    }

    /**
     * Cancels the alarm of this id and takes its notification down if it is showing.
     */
    public static void removeLocalNotification(Context context, long id) {
        PendingIntent pendingIntent = pending(context, id, new Intent(context, LocalNotificationReceiver.class));
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
        pendingIntent.cancel();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) id);
        forget(context, id);
    }

    public static void clearLocalNotifications(Context context) {
        for (String id : ids(context)) {
            removeLocalNotification(context, Long.parseLong(id));
        }
    }

    /**
     * Drops the id from the scheduled ones, once shown or removed.
     */
    static void forget(Context context, long id) {
        Set<String> ids = ids(context);
        ids.remove(String.valueOf(id));
        prefs(context).edit().putStringSet(KEY_IDS, ids).apply();
    }

    private static PendingIntent pending(Context context, long id, Intent intent) {
        return PendingIntent.getBroadcast(context, (int) id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static Set<String> ids(Context context) {
        return new HashSet<String>(prefs(context).getStringSet(KEY_IDS, new HashSet<String>()));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
