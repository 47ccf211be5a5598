/*
 * Drives the app's meter-adding screens under Robolectric against simulated Bluetooth LE meters
 * and checks what each screen returns. Each test registers a paired meter through Meters and opens
 * the screen from the main activity with open. It then runs the main looper with idle and plays
 * the meter's side: it accepts the GATT link, checks the command the screen wrote last and pushes
 * notifications on the characteristic from Meters.accept. AppRun.until waits for the screen to
 * finish before its result code and extras are read.
 */
package com.alvatia.sufferer;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alvatia.sufferer.ui.MainActivity;
import com.alvatia.sufferer.ui.activity.bluetooth.yukangandjiakang.AddYuKangByTaidoc;
import com.alvatia.sufferer.ui.activity.bluetooth.yukangandjiakangnew.AddSugarPD5000BleActivity;
import com.alvatia.sufferer.ui.activity.bluetooth.yukangandjiakangnew.AddXueYangActivity;
import com.alvatia.sufferer.ui.activity.bluetooth.yukangandjiakang.UartService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import server.HospitalServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Meters read over the app's own GATT code (UartService, UartServiceNew). */
@RunWith(RobolectricTestRunner.class)
public class GattMeterTest {
    private static final String ADDRESS = "00:11:22:33:44:20";
    private HospitalServer server;

    /**
     * Runs before each test, so every test gets a fresh server, which tearDown stops; the server
     * must exist before AppRun.pointAt is given it.
     */
    @Before
    public void setUp() throws Exception {
        server = HospitalServer.start(0);
        AppRun.pointAt(server);
        Meters.monitorInBluetoothMode();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void yukangBloodPressureMeasured() throws Exception {
        Meters.paired(2, "CLINKBLOOD", "誉康血压仪", ADDRESS);
        Application app = RuntimeEnvironment.getApplication();
        // Makes the screen's bind request for UartService receive the binder of a real created
        // UartService, so the screen reaches the meter through that service's GATT code.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UartService.class),
                Robolectric.buildService(UartService.class).create().get().onBind(new Intent(app, UartService.class)));
        Activity screen = open(R.id.btn_add_pressure, AddYuKangByTaidoc.class);
        // idle(0) lets the screen start its connection before Meters.link looks up the link for
        // ADDRESS.
        idle(0);
        BluetoothGatt link = Meters.link(ADDRESS);
        BluetoothGattCharacteristic tx = Meters.accept(link, "0000fc00-0000-1000-8000-00805f9b34fb",
                "0000fca0-0000-1000-8000-00805f9b34fb", "0000fca1-0000-1000-8000-00805f9b34fb");
        // getLatestWrittenBytes holds only the most recent write, so each assertion checks the
        // command the screen sent last.
        idle(5000);
        assertArrayEquals(Meters.hex("0455aa03"), shadowOf(link).getLatestWrittenBytes());
        Meters.notify(link, tx, Meters.hex("05550bb015"));
        idle(2500);
        assertArrayEquals(Meters.hex("04b0a155"), shadowOf(link).getLatestWrittenBytes());
        // The reading arrives split over two notifications, which the screen has to join before it
        // finishes.
        Meters.notify(link, tx, Meters.hex("080bb800"));
        Meters.notify(link, tx, Meters.hex("784c48"));
        AppRun.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(120, result.getIntExtra("sysValue", 0));
        assertEquals(76, result.getIntExtra("diaValue", 0));
        assertEquals(72, result.getIntExtra("pulseValue", 0));
    }

    @Test
    public void yukangScreenWithoutItsMeterClosesQuietly() throws Exception {
        // Android restores the screen after its meter was removed; it unbinds no service it never bound
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AddYuKangByTaidoc.class).putExtra("deviceType", 2).putExtra("userName", "张伟");
        ActivityController<AddYuKangByTaidoc> screen = Robolectric.buildActivity(AddYuKangByTaidoc.class, intent).setup();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // With this flag any unbindService call throws IllegalArgumentException, so destroy fails
        // if the screen unbinds a service it never bound.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        screen.pause().stop().destroy();
    }

    @Test
    public void pd5000GlucoseMeasured() throws Exception {
        Meters.paired(1, "BLE#0001", "PD5000", ADDRESS);
        Activity screen = open(R.id.btn_add_sugar, AddSugarPD5000BleActivity.class);
        BluetoothGatt link = pd5000(screen);
        // The reading and its unit come in two notifications, and the line ending closes it; the
        // result comes back as a string extra with one decimal place.
        Meters.notify(link, tx, "GLU=113".getBytes());
        Meters.notify(link, tx, "mg/dL\r\n".getBytes());
        AppRun.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("6.2", shadowOf(screen).getResultIntent().getStringExtra("result"));
        long time = shadowOf(screen).getResultIntent().getLongExtra("test_time", 0);
        // test_time must lie within a minute of the test's own clock.
        assertTrue(Math.abs(System.currentTimeMillis() - time) < 60000);
    }

    @Test
    public void pd5000ErrorCodeEndsWithoutReading() throws Exception {
        Meters.paired(1, "BLE#0001", "PD5000", ADDRESS);
        Activity screen = open(R.id.btn_add_sugar, AddSugarPD5000BleActivity.class);
        BluetoothGatt link = pd5000(screen);
        // An error line in place of a reading must end the screen with RESULT_CANCELED and a toast
        // rather than a result.
        Meters.notify(link, tx, "E-8\r\n".getBytes());
        AppRun.until(screen::isFinishing);
        assertEquals("血样不足", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void pd5000OutOfReachIsFoundByScanAfterRadioRestart() throws Exception {
        Meters.paired(1, "BLE#0001", "PD5000", ADDRESS);
        Activity screen = open(R.id.btn_add_sugar, AddSugarPD5000BleActivity.class);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no meter answering, fifteen seconds of looper time pass; the test expects the
        // screen to have switched the radio off by then.
        idle(15000);
        assertFalse(adapter.isEnabled());
        // Only this broadcast tells the screen the radio is off; the test expects it to turn the
        // radio back on in response.
        radio(BluetoothAdapter.STATE_OFF);
        assertTrue(adapter.isEnabled());
        // The scan result is queued before STATE_ON is announced, so a scan started once the radio
        // is back can report the meter at ADDRESS.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(Meters.meter("BLE#0001", ADDRESS), null, -60, 0));
        radio(BluetoothAdapter.STATE_ON);
        idle(1000);
        BluetoothGatt link = pd5000(screen);
        // Two connections on the device: the first attempt and the one opened after the scan.
        assertEquals(2, shadowOf(link.getDevice()).getBluetoothGatts().size());
        Meters.notify(link, tx, "GLU=Hi\r\n".getBytes());
        AppRun.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("35.5", shadowOf(screen).getResultIntent().getStringExtra("result"));
    }

    /** The system announces the radio's new state, as it does after the app switches it. */
    private static void radio(int state) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        idle(0);
    }

    /**
     * Set by pd5000 and used by the glucose tests' notify calls, so pd5000 must run first in each
     * of them; the other tests use local variables of the same name.
     */
    private BluetoothGattCharacteristic tx;

    /** The PD5000 answers the screen's connection and gets its read command. */
    private BluetoothGatt pd5000(Activity screen) {
        // idle(0) lets the screen open its link before it is looked up; one second later its read
        // command must have been written.
        idle(0);
        BluetoothGatt link = Meters.link(ADDRESS);
        tx = Meters.accept(link, "00001000-0000-1000-8000-00805f9b34fb",
                "00001001-0000-1000-8000-00805f9b34fb", "00001002-0000-1000-8000-00805f9b34fb");
        idle(1000);
        // Arrays.copyOf cuts or zero-pads the write to six bytes, so a longer write with this
        // prefix passes and a shorter one fails.
        assertArrayEquals(new byte[]{0x55, 0x55, -16, 0x55, 0x0d, 0x0a}, Arrays.copyOf(shadowOf(link).getLatestWrittenBytes(), 6));
        return link;
    }

    @Test
    public void oximeterFramesGiveOxygenAndPulse() throws Exception {
        Meters.paired(4, "SPO2", "脉搏血氧仪", ADDRESS);
        Activity screen = open(R.id.btn_add_oxygen, AddXueYangActivity.class);
        idle(0);
        BluetoothGatt link = Meters.link(ADDRESS);
        BluetoothGattCharacteristic tx = Meters.accept(link, "0000ff12-0000-1000-8000-00805f9b34fb",
                "0000ff01-0000-1000-8000-00805f9b34fb", "0000ff02-0000-1000-8000-00805f9b34fb");
        idle(3500);
        assertArrayEquals(Meters.hex("9b011c"), shadowOf(link).getLatestWrittenBytes());
        Meters.notify(link, tx, Meters.hex("aa5500000000ffff"));
        // The first frame is not taken as a reading: after 100 ms the screen is still open, and
        // only the second frame finishes it.
        idle(100);
        assertFalse(screen.isFinishing());
        Meters.notify(link, tx, Meters.hex("aa55004b61a0ffff"));
        AppRun.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("75", result.getStringExtra("mlNum"));
        assertEquals("97", result.getStringExtra("xyNum"));
    }

    static void idle(long millis) {
        // idleFor advances the main looper's clock by millis and runs every task due by then;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the Monitor tab's button and opens the meter screen it asks for, as Android would. */
    static Activity open(int button, Class<? extends Activity> expected) {
        // A new MainActivity is built for each call, so each open starts from a fresh main screen.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        // The click must have started an activity for result; if none was started this lookup
        // yields null and the test fails here.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building the screen from the started intent keeps the extras MainActivity put on it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
