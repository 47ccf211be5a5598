/*
 * Exercises the Bluetooth meter screens under Robolectric, with a local server and
 * Meters.bluetoothOn run in setUp. One test goes from the Mine tab through the add-mode dialog to
 * DeviceScanActivity. It feeds LE scan results by hand into the adapter's callback and pairs one
 * meter under a new alias. The other test seeds BluetoothDeviceManager with stored meters and
 * works on the paired list. Assertions read the stored BlueDeviceBean rows through
 * querySelectDevice and queryAll, and read list rows after list() forces a layout.
 */
package com.alvatia.sufferer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatia.sufferer.model.BlueDeviceBean;
import com.alvatia.sufferer.ui.MainActivity;
import com.alvatia.sufferer.ui.activity.bluetooth.DeviceScanActivity;
import com.alvatia.sufferer.ui.activity.bluetooth.order.BluetoothDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.HospitalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning for, pairing, choosing and removing Bluetooth meters. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPairTest {
    private HospitalServer server;

    @Before
    public void setUp() throws Exception {
        server = HospitalServer.start(0);
        AppRun.pointAt(server);
        Meters.bluetoothOn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void scanAndPairFromMineTabWithAlias() throws Exception {
        AppRun.storedUser();
        AppRun.stepDevice();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_mine).performClick();
        // The Mine tab's views appear only after the tab switch is processed, so the wait polls
        // until rl_add_mode is shown.
        AppRun.until(() -> main.findViewById(R.id.rl_add_mode) != null && main.findViewById(R.id.rl_add_mode).isShown());
        main.findViewById(R.id.rl_add_mode).performClick();
        AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the add-mode dialog leads to the scan screen, which follow then starts.
        shadowOf(modes).clickOnItem(0);
        Activity scan = AppRun.follow(main);
        assertTrue(scan instanceof DeviceScanActivity);

        // btn_right starts the LE scan; the shadow adapter keeps its single callback, which the
        // test calls as if devices had answered.
        scan.findViewById(R.id.btn_right).performClick();
        BluetoothAdapter.LeScanCallback callback = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        // Four results come in: a second report from the same TD4286 address with a stronger
        // signal, plus two other names. Only one row appears, so the repeated address is listed
        // once and the other two names are not listed.
        callback.onLeScan(Meters.meter("CareSens N", "00:11:22:33:44:01"), -50, new byte[0]);
        callback.onLeScan(Meters.meter("TD4286", "00:11:22:33:44:02"), -50, new byte[0]);
        callback.onLeScan(Meters.meter("TD4286", "00:11:22:33:44:02"), -48, new byte[0]);
        callback.onLeScan(Meters.meter("Headset", "00:11:22:33:44:03"), -50, new byte[0]);
        AppRun.until(() -> list(scan, R.id.list2).getChildCount() == 1);
        View row = list(scan, R.id.list2).getChildAt(0);
        // The row shows a display name instead of the advertised TD4286, and shows the address
        // without colons, so 00:11:22:33:44:02 becomes 001122334402.
        assertEquals("艾瑞血糖仪", ((EditText) row.findViewById(R.id.ev_device_name)).getText().toString());
        assertEquals("001122334402", ((TextView) row.findViewById(R.id.tv_device_address)).getText().toString());

        ((EditText) row.findViewById(R.id.ev_device_name)).setText("妈妈的血糖仪");
        // Pairing stores the meter as the selected type "1" device, with the typed alias as
        // nickName and the advertised name as devicetype.
        row.findViewById(R.id.bt_pair).performClick();
        assertEquals("设备选择成功，请进入血糖监测页面获取设备数据", ShadowToast.getTextOfLatestToast());
        List<BlueDeviceBean> chosen = BluetoothDeviceManager.querySelectDevice("1");
        assertEquals(1, chosen.size());
        assertEquals("00:11:22:33:44:02", chosen.get(0).address);
        assertEquals("TD4286", chosen.get(0).devicetype);
        assertEquals("妈妈的血糖仪", chosen.get(0).nickName);
        // After pairing, the row moves from the scanned list (list2) to the paired list (list1).
        AppRun.until(() -> list(scan, R.id.list1).getChildCount() == 1 && list(scan, R.id.list2).getChildCount() == 0);
        assertEquals("妈妈的血糖仪", ((EditText) list(scan, R.id.list1).getChildAt(0).findViewById(R.id.ev_device_name)).getText().toString());
    }

    @Test
    public void chooseAnotherMeterThenRemoveOne() throws Exception {
        // Two type-1 meters, the first one selected, and one selected type-2 meter.
        BluetoothDeviceManager.save(paired(1, "TD4279", "00:11:22:33:44:05", 1));
        BluetoothDeviceManager.save(paired(1, "BLE#0001", "00:11:22:33:44:06", 0));
        BluetoothDeviceManager.save(paired(2, "CLINKBLOOD", "00:11:22:33:44:07", 1));
        // Location permission is denied so the screen asks for it; the answer is then delivered by
        // hand.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity scan = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        // the location request is interrupted (the phone turns), so Android answers with empty arrays
        scan.onRequestPermissionsResult(shadowOf(scan).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        ListView paired = list(scan, R.id.list1);
        // Even with an empty permission answer, the paired list shows all three stored meters,
        // with bt_use hidden on the selected meter's row and shown on the next row.
        assertEquals(3, paired.getChildCount());
        assertEquals(View.GONE, paired.getChildAt(0).findViewById(R.id.bt_use).getVisibility());
        assertEquals(View.VISIBLE, paired.getChildAt(1).findViewById(R.id.bt_use).getVisibility());

        // Choosing the second type-1 meter moves the selection within type 1 and leaves the type-2
        // choice untouched.
        paired.getChildAt(1).findViewById(R.id.bt_use).performClick();
        List<BlueDeviceBean> chosen = BluetoothDeviceManager.querySelectDevice("1");
        assertEquals(1, chosen.size());
        assertEquals("00:11:22:33:44:06", chosen.get(0).address);
        assertEquals(1, BluetoothDeviceManager.querySelectDevice("2").size());

        // The list is laid out again because its rows were rebuilt; the former choice now offers
        // bt_use.
        paired = list(scan, R.id.list1);
        assertEquals(View.VISIBLE, paired.getChildAt(0).findViewById(R.id.bt_use).getVisibility());
        // On a paired row, bt_pair removes the meter: the store drops to two and the first row
        // becomes the BLE# meter, shown as PD5000.
        paired.getChildAt(0).findViewById(R.id.bt_pair).performClick();
        assertEquals(2, BluetoothDeviceManager.queryAll().size());
        assertEquals(2, list(scan, R.id.list1).getChildCount());
        assertEquals("PD5000", ((EditText) list(scan, R.id.list1).getChildAt(0).findViewById(R.id.ev_device_name)).getText().toString());
    }

    /**
     * Builds a stored meter: a name starting with BLE# gets the display name PD5000 while
     * devicetype keeps the given name, so paired(1, "BLE#0001", ...) gives deviceName PD5000 and
     * devicetype BLE#0001.
     */
    static BlueDeviceBean paired(int type, String name, String address, int selected) {
        BlueDeviceBean bean = new BlueDeviceBean();
        bean.type = type;
        bean.deviceName = name.startsWith("BLE#") ? "PD5000" : name;
        bean.devicetype = name;
        bean.address = address;
        bean.setIsSelect(selected);
        return bean;
    }

    /**
     * A ListView creates child views only during layout; measuring it and laying it out at 1080 by
     * 1920 makes getChildCount and getChildAt reflect the adapter's current rows.
     */
    static ListView list(Activity activity, int id) {
        ListView list = (ListView) activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
