// Stand-in for the push client's local-notification display: the alarm that JPushInterface
// schedules lands here and the notification is shown with the app's icon. Tapping it opens the
// app's launcher activity with the notification's extras (JSON text) under "extras". On API 26+
// it uses the channel that JPushInterface.init made.
// The manifest must declare <receiver android:name="cn.jpush.android.api.LocalNotificationReceiver" />.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class LocalNotificationReceiver extends BroadcastReceiver {

    static final String EXTRA_ID = "id";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CONTENT = "content";
    static final String EXTRA_EXTRAS = "extras";

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(EXTRA_ID, 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, JPushInterface.CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_CONTENT))
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.putExtra(EXTRA_EXTRAS, intent.getStringExtra(EXTRA_EXTRAS));
            builder.setContentIntent(PendingIntent.getActivity(context, (int) id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify((int) id, builder.build());
        JPushInterface.forget(context, id);
    }
}
