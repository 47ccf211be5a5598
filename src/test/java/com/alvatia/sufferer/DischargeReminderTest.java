/*
 * Checks the follow-up reminder that MainActivity schedules from the seeded hospital stays. Each
 * test stores the seed user, provides the step service, opens main through openMain and then reads
 * the AlarmManager shadow. The first test also fires the scheduled PendingIntent and inspects the
 * notification that results. openMain clears the saved doctor id and waits for main to write it
 * back, which marks that the stays have been handled.
 */
package com.alvatia.sufferer;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.alvatia.sufferer.ui.MainActivity;
import com.alvatia.sufferer.ui.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import server.HospitalServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A follow-up reminder one month after each discharge, scheduled when the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class DischargeReminderTest {
    private HospitalServer server;
    private Context app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        server = HospitalServer.start(0);
        AppRun.pointAt(server);
        AppRun.storedUser();
        AppRun.stepDevice();
        app = RuntimeEnvironment.getApplication();
        // The alarm shadow lists everything main scheduled through AlarmManager.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reminderIsScheduledAMonthAfterDischargeAndShownAtItsTime() throws Exception {
        openMain();
        // the seed's stays: discharged 10, 190 and 386 days ago; only the first reminder lies ahead
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // Expected trigger: the discharge day 10 days back at 11:00:00.000, moved one calendar
        // month later; a discharge on day D at any hour gives D plus one month at 11:00.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DATE, -10);
        due.set(Calendar.HOUR_OF_DAY, 11);
        due.set(Calendar.MINUTE, 0);
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        due.add(Calendar.MONTH, 1);
        assertEquals(due.getTimeInMillis(), scheduled.get(0).getTriggerAtMs());
        // the newest stay gives the hospital, branch and doctor
        assertEquals("1 3 7", SharedPreferencesUtils.getString(app, "hospitalHospitalid", "") + " "
                + SharedPreferencesUtils.getString(app, "branchKsid", "") + " "
                + SharedPreferencesUtils.getString(app, "doctorDoctid", ""));

        // Sending the alarm's PendingIntent and idling the looper delivers it as Android would at
        // the trigger time, which produces the notification.
        scheduled.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("随访提醒", shadowOf(shown).getContentTitle().toString());
        assertEquals("您已出院一个月,医生通知您应该进行随访了！", shadowOf(shown).getContentText().toString());
    }

    @Test
    public void aSecondStartReplacesTheReminderInsteadOfAddingOne() throws Exception {
        openMain();
        openMain();
        // Two starts still leave one scheduled alarm, so the second start replaces the reminder
        // for the same stay instead of adding another.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    /** Opens the main screen and waits until it has handled the hospital stays. */
    private void openMain() throws Exception {
        // Clearing the doctor id first ties the wait below to this start's handling rather than to
        // a value left by an earlier openMain.
        SharedPreferencesUtils.saveString(app, "doctorDoctid", "");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return !SharedPreferencesUtils.getString(main, "doctorDoctid", "").isEmpty();
            }
        });
    }
}
