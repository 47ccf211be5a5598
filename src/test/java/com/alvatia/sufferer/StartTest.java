/*
 * Drives the app's start-up path under Robolectric against a HospitalServer that each test gets
 * fresh and stops afterwards. One test checks where the welcome screen leads without a stored
 * user, and another where it leads with one. Another checks that step-counter events reach the
 * monitor tab's step label. The last checks that each tab button shows exactly one tab fragment,
 * that back must be pressed twice to finish, and that a destroyed main screen ignores later step
 * events. AppRun.pointAt runs before any activity is built, so every screen launched in a test
 * uses this test's server.
 */
package com.alvatia.sufferer;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alvatia.sufferer.ui.MainActivity;
import com.alvatia.sufferer.ui.activity.LoginActivity;
import com.alvatia.sufferer.ui.activity.WelcomeActivity;
import com.alvatia.sufferer.ui.fragment.MessageFragment;
import com.alvatia.sufferer.ui.fragment.MineFragment;
import com.alvatia.sufferer.ui.fragment.MonitorFragment;
import com.alvatia.sufferer.ui.fragment.NewsFragment;
import com.alvatia.sufferer.ui.fragment.ServiceFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.HospitalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private HospitalServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps data stored by one test out of the next; port 0 is passed
        // instead of a fixed port.
        server = HospitalServer.start(0);
        AppRun.pointAt(server);
    }

    @After
    public void tearDown() {
        // In @After, so the server is stopped even when an assertion fails.
        server.stop();
    }

    @Test
    public void firstStartWithoutUserReachesLogin() throws Exception {
        // The step device must exist before the first screen is built; here its Sensor is not
        // needed because no step events are sent.
        AppRun.stepDevice();
        // follow starts from the welcome screen and follows the activities it starts; with no
        // stored user the chain has to end on LoginActivity.
        Activity screen = AppRun.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertTrue(screen instanceof LoginActivity);
    }

    @Test
    public void storedUserSeesMonitorTabWithSteps() throws Exception {
        // The stored user is set before launch, which makes the welcome screen lead to
        // MainActivity instead of the login screen.
        AppRun.storedUser();
        Sensor sensor = AppRun.stepDevice();
        final Activity screen = AppRun.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertTrue(screen instanceof MainActivity);

        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        // Two readings, 1000 then 1042: the label must show 42, the difference between them, not
        // the raw running total.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{1000}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{1042}).build());
        // The label is waited for rather than read at once, since the update may arrive later; the
        // exact check after it also fixes the label's prefix.
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) screen.findViewById(R.id.tv_step)).getText().toString().contains("42");
            }
        });
        assertEquals("今日步数：42", ((TextView) screen.findViewById(R.id.tv_step)).getText().toString());
    }

    @Test
    public void tabsSwitchAndBackTwiceLeaves() throws Exception {
        AppRun.storedUser();
        Sensor sensor = AppRun.stepDevice();
        // The controller is kept so the lifecycle can be driven to destroy at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // buttons and tabs are paired by index, so both arrays must keep the same order.
        int[] buttons = {R.id.btn_service, R.id.btn_news, R.id.btn_message, R.id.btn_mine, R.id.btn_jc};
        Class<?>[] tabs = {ServiceFragment.class, NewsFragment.class, MessageFragment.class, MineFragment.class,
                MonitorFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Runs the fragment transactions posted by the click, so the fragment list below
            // reflects the new tab.
            shadowOf(Looper.getMainLooper()).idle();
            int shown = 0;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only fragments of the five tab classes are counted; any other fragment the
                // manager holds is ignored.
                if (f.isVisible() && java.util.Arrays.asList(tabs).contains(f.getClass())) {
                    shown++;
                    assertEquals(tabs[i], f.getClass());
                }
            }
            // Exactly one tab fragment may be visible, and it must be the one for this button.
            assertEquals(1, shown);
            assertTrue(main.findViewById(buttons[i]).isSelected());
        }
        // The first back press must leave the screen open; only the second finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // once the screen is gone, it no longer asks for the steps
        TextView steps = (TextView) main.findViewById(R.id.tv_step);
        // Snapshot of the label before destroy, to compare after the late events.
        String shown = steps.getText().toString();
        // isFinishing alone does not run onDestroy, so the lifecycle is driven through pause, stop
        // and destroy before the events are sent.
        controller.pause().stop().destroy();
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{1000}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{1042}).build());
        // Two seconds of main-looper time lets any delayed label update run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown, steps.getText().toString());
    }
}
