// Stand-in for the meter SDK's BluetoothUtil: the Bluetooth device of a meter's address.
package com.taidoc.pclinklibrary.android.bluetooth.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class BluetoothUtil {

    /**
     * The device at this address on the default adapter; null without an adapter or for an
     * address that is not a valid Bluetooth address.
     */
    public static BluetoothDevice getPairedDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }
}
