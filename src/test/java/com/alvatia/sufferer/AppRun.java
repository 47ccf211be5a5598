package com.alvatia.sufferer;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvatia.sufferer.httpUtils.ReqUrl;
import com.alvatia.sufferer.model.UserBean;
import com.alvatia.sufferer.model.UserInfoCache;
import com.alvatia.sufferer.ui.service.StepService;
import com.alvatia.sufferer.ui.utils.SPUtil;
import com.google.gson.JsonObject;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.HospitalServer;
import server.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for a run of the app under Robolectric: points the app at the server on
 * this machine, provides the step sensor and StepService, follows the activities the app starts,
 * and reads what a screen shows.
 */
public final class AppRun {
    private AppRun() {
    }

    /** The login screen's ip/port setting, as LoginActivity saves and applies it. */
    public static void pointAt(HospitalServer server) {
        Context context = RuntimeEnvironment.getApplication();
        SPUtil.write(context, "LOCATION", "ip", "127.0.0.1");
        apiPort(server.apiPort());
        UserInfoCache.init().clearUser();
        // ButterKnife ignores clicks until the looper runs after the last one; a new test's looper
        // never runs the previous test's re-enable
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The login screen's port setting, as LoginActivity saves and applies it. */
    public static void apiPort(int port) {
        SPUtil.write(RuntimeEnvironment.getApplication(), "LOCATION", "port", "" + port);
        ReqUrl.initFields();
    }

    /** The seeded patient, stored as a log-in leaves it. */
    public static void storedUser() {
        UserBean user = new UserBean();
        user.setUid(12);
        user.setUhid("105");
        user.setName("张伟");
        user.setUsername("13800000000");
        UserInfoCache.init().setUser(user);
    }

    /** A step counter on the device, and StepService answering MainActivity's bindService. */
    public static Sensor stepDevice() {
        Application app = RuntimeEnvironment.getApplication();
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        StepService service = Robolectric.buildService(StepService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
                service.onBind(new Intent(app, StepService.class)));
        return sensor;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Starts each activity that the given one starts, as Android would, and returns the last one. */
    public static Activity follow(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            if (next.getComponent() == null) {
                // not one of the app's screens (a system dialog such as the permission request)
                next = shadowOf(activity).getNextStartedActivity();
                continue;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /** The rows that the server's store now holds in a table. */
    @SuppressWarnings("unchecked")
    public static List<JsonObject> rows(HospitalServer server, String table) throws Exception {
        Field storeField = HospitalServer.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Field tables = Store.class.getDeclaredField("tables");
        tables.setAccessible(true);
        List<JsonObject> rows = ((Map<String, List<JsonObject>>) tables.get(storeField.get(server))).get(table);
        return rows == null ? new ArrayList<JsonObject>() : rows;
    }

    /** The texts that a person sees on the screen, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
