/*
 * Callback that receives one BluetoothDevice and returns nothing.
 */
package com.alvatia.sufferer.myinterface;

import android.bluetooth.BluetoothDevice;

public interface OnSearchBLEClickListener {
    public void OnSearchBLEClicked(BluetoothDevice data);
}
