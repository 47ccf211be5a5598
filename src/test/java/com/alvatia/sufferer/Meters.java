package com.alvatia.sufferer;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.alvatia.sufferer.model.UserBean;
import com.alvatia.sufferer.model.UserInfoCache;

import org.robolectric.RuntimeEnvironment;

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

    /** The seed's patient, signed in. */
    static void signIn() {
        UserBean user = new UserBean();
        user.setUid(12);
        user.setUhid("105");
        user.setName("张伟");
        UserInfoCache.init().setUser(user);
    }

    /** A meter advertising under this name at this address. */
    static BluetoothDevice meter(String name, String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }
}
