package com.alvatia.sufferer;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.alvatia.sufferer.model.BlueDeviceBean;
import com.alvatia.sufferer.ui.activity.bluetooth.order.BluetoothDeviceManager;

import com.alvatia.sufferer.ui.utils.SharedPreferencesUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/** Plays the phone's Bluetooth radio and the meters near it for the meter tests. */
final class Meters {
    private Meters() {
    }

    /** A phone with Bluetooth LE on and location on, as the scan and meter screens need. */
    static void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The seed's patient signed in, Bluetooth on and the add mode set to meters, with the step device. */
    static void monitorInBluetoothMode() {
        bluetoothOn();
        AppRun.storedUser();
        AppRun.stepDevice();
        SharedPreferencesUtils.saveInt(RuntimeEnvironment.getApplication(), "add_mode", 0);
    }

    /** A meter advertising under this name at this address. */
    static BluetoothDevice meter(String name, String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** A meter paired in the scan screen and chosen for its type. */
    static void paired(int type, String name, String model, String address) {
        BlueDeviceBean bean = new BlueDeviceBean();
        bean.type = type;
        bean.deviceName = model;
        bean.devicetype = name;
        bean.address = address;
        bean.setIsSelect(1);
        BluetoothDeviceManager.save(bean);
    }

    /** The latest GATT link the app opened to the meter at this address. */
    static BluetoothGatt link(String address) {
        List<BluetoothGatt> links = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address))
                .getBluetoothGatts();
        if (links.isEmpty()) {
            throw new AssertionError("the app opened no link to " + address);
        }
        return links.get(links.size() - 1);
    }

    /**
     * The meter answers on the link: it accepts the connection and offers its UART service (the
     * app writes commands to rx and gets notifications on tx). Returns tx.
     */
    static BluetoothGattCharacteristic accept(BluetoothGatt link, String service, String rx, String tx) {
        BluetoothGattService uart = new BluetoothGattService(UUID.fromString(service),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        uart.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(rx),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(tx),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        uart.addCharacteristic(notify);
        shadowOf(link).addDiscoverableService(uart);
        shadowOf(link).allowCharacteristicNotification(notify);
        shadowOf(link).notifyConnection(link.getDevice().getAddress());
        return notify;
    }

    /** The meter notifies these bytes, as Android 13 and later deliver them, once subscribed. */
    static void notify(BluetoothGatt link, BluetoothGattCharacteristic tx, byte[] value) {
        BluetoothGattDescriptor cccd = tx.getDescriptors().get(0);
        if (!Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, cccd.getValue())) {
            throw new AssertionError("the app did not subscribe to " + tx.getUuid());
        }
        tx.setValue(value);
        shadowOf(link).getGattCallback().onCharacteristicChanged(link, tx, value);
    }

    static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
