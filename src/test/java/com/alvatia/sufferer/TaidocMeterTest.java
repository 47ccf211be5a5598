/*
 * Opens AddSugarByTaidoc from the monitor tab of MainActivity, after MeterManager has been given
 * the records a meter at ADDRESS holds. The tests check the result the screen sends back: glucose
 * as text with the test time and serial number, blood pressure as three ints, and cancel for a
 * record of the wrong kind. A meter that never answers must bring up a help dialog, which leads to
 * HelpActivity and from there to DeviceScanActivity. Meters.paired sets which meter kind, model,
 * name and address the screen looks for. tearDown removes the meter so the next test starts
 * without one.
 */
package com.alvatia.sufferer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alvatia.sufferer.ui.MainActivity;
import com.alvatia.sufferer.ui.activity.HelpActivity;
import com.alvatia.sufferer.ui.activity.bluetooth.AddSugarByTaidoc;
import com.alvatia.sufferer.ui.activity.bluetooth.DeviceScanActivity;
import com.taidoc.pclinklibrary.meter.record.AbstractRecord;
import com.taidoc.pclinklibrary.meter.record.BloodGlucoseRecord;
import com.taidoc.pclinklibrary.meter.record.BloodPressureRecord;
import com.taidoc.pclinklibrary.meter.record.TemperatureRecord;
import com.taidoc.pclinklibrary.meter.util.MeterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;

import server.HospitalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading a TaiDoc meter from the Monitor tab, and the help when none answers. */
@RunWith(RobolectricTestRunner.class)
public class TaidocMeterTest {
    /**
     * One address shared by Meters.paired, MeterManager.putMeter and the removal in tearDown.
     */
    private static final String ADDRESS = "00:11:22:33:44:10";
    private HospitalServer server;

    @Before
    public void setUp() throws Exception {
        server = HospitalServer.start(0);
        AppRun.pointAt(server);
        // The monitor tab must be in Bluetooth mode before MainActivity is built, so its buttons
        // open the meter screen.
        Meters.monitorInBluetoothMode();
    }

    @After
    public void tearDown() {
        // Without this, a meter put by one test would still answer in the next.
        MeterManager.removeMeter(ADDRESS);
        server.stop();
    }

    @Test
    public void glucoseMeterReadingReturnsToMonitorTab() throws Exception {
        Meters.paired(1, "TD4286", "艾瑞血糖仪", ADDRESS);
        // A fixed time, so test_time can be compared exactly.
        Date measured = new Date(1700000000000L);
        // The stored 100 must come back as the text "5.5", and 126 below as "7.0", so the screen
        // converts the value rather than passing it through.
        MeterManager.putMeter(ADDRESS, Arrays.<AbstractRecord>asList(new BloodGlucoseRecord(measured, 100)), "SN4286");
        // Threads alive before the screen opens, so only threads started by it are looked for
        // afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Activity screen = open(R.id.btn_add_sugar);
        // The title is the fixed prefix "数据采集-" followed by the user's name.
        assertEquals("数据采集-张伟", ((TextView) screen.findViewById(R.id.tv_title_name)).getText().toString());
        // After a reading the screen finishes itself with its result.
        AppRun.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("5.5", result.getStringExtra("result"));
        assertEquals(measured.getTime(), result.getLongExtra("test_time", 0));
        assertEquals("SN4286", result.getStringExtra("serial_number"));
        // the screen's connect and read threads end with the link
        AppRun.until(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> !before.contains(t.getKey())
                && Arrays.toString(t.getValue()).contains(AddSugarByTaidoc.class.getName() + "$")));
    }

    @Test
    public void readingAfterLeavingAndComingBackAtOnce() throws Exception {
        Meters.paired(1, "TD4286", "艾瑞血糖仪", ADDRESS);
        // The controller is kept so the screen can be sent to the background and back.
        ActivityController<AddSugarByTaidoc> screen = screen(R.id.btn_add_sugar).setup();
        screen.pause().stop();
        // The record only appears while the screen is stopped; the reading must still arrive after
        // the quick restart and resume.
        MeterManager.putMeter(ADDRESS, Arrays.<AbstractRecord>asList(new BloodGlucoseRecord(new Date(1700000000000L), 126)), "SN4286");
        screen.restart().resume();
        AppRun.until(screen.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        assertEquals("7.0", shadowOf(screen.get()).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void meterOfAnotherKindEndsWithoutReading() throws Exception {
        // the glucose meter's place holds a TD4286 that stores a temperature
        Meters.paired(1, "TD4286", "艾瑞血糖仪", ADDRESS);
        // A record that is not glucose gives RESULT_CANCELED and no reading.
        MeterManager.putMeter(ADDRESS, Arrays.<AbstractRecord>asList(new TemperatureRecord(new Date(1700000000000L), 36.6)), "SN4286");
        Activity screen = open(R.id.btn_add_sugar);
        AppRun.until(screen::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void bloodPressureMeterReturnsThreeInts() throws Exception {
        Meters.paired(2, "TD3128", "泰博血压仪", ADDRESS);
        // The three values map in order to sysValue, diaValue and pulseValue.
        MeterManager.putMeter(ADDRESS, Arrays.<AbstractRecord>asList(new BloodPressureRecord(128, 84, 71)), "SN3128");
        Activity screen = open(R.id.btn_add_pressure);
        AppRun.until(screen::isFinishing);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(128, result.getIntExtra("sysValue", 0));
        assertEquals(84, result.getIntExtra("diaValue", 0));
        assertEquals(71, result.getIntExtra("pulseValue", 0));
    }

    @Test
    public void silentMeterOffersHelpThenScan() throws Exception {
        Meters.paired(1, "TD4286", "艾瑞血糖仪", ADDRESS);
        Activity screen = open(R.id.btn_add_sugar);
        // No record is put, so nothing answers; 31 seconds of main-looper time passes the wait
        // after which help is offered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        // The screen stays open while the help dialog shows.
        assertTrue(!screen.isFinishing());
        help.findViewById(R.id.tv_help).performClick();
        // The intent the help tap started is built by hand, because Robolectric records started
        // activities without launching them.
        Activity helpScreen = Robolectric.buildActivity(HelpActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("帮助", ((TextView) helpScreen.findViewById(R.id.tv_title_name)).getText().toString());
        helpScreen.findViewById(R.id.tv_help).performClick();
        assertEquals(DeviceScanActivity.class.getName(),
                shadowOf(helpScreen).getNextStartedActivity().getComponent().getClassName());
        // Going on to scanning also closes the help screen.
        assertTrue(helpScreen.isFinishing());
    }

    /** Taps the Monitor tab's button and opens the meter screen it asks for, as Android would. */
    private static Activity open(int button) {
        // setup runs create, start and resume in one step.
        return screen(button).setup().get();
    }

    /**
     * Returns the meter screen's controller without starting it, so a caller can drive its
     * lifecycle itself.
     */
    private static ActivityController<AddSugarByTaidoc> screen(int button) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        // The button must start the screen for a result; otherwise nothing is recorded here and
        // the test fails.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AddSugarByTaidoc.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddSugarByTaidoc.class, intent);
    }
}
