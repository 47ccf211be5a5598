package com.alvatia.sufferer.ui.activity.bluetooth.taidoc;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.util.Log;

import com.alvatia.sufferer.myinterface.OnBackInterface;

/**
 * BLE scan on API 21+. Every scan result's BluetoothDevice is handed to onBackInterface.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MyBluetoothLeScanner {
    private static final String TAG = "bluetoothConnect";
    private OnBackInterface onBackInterface;

    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onBackInterface.onBackData(result.getDevice());
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "onScanFailed:" + errorCode);
        }
    };

    public MyBluetoothLeScanner(OnBackInterface onBackInterface) {
        this.onBackInterface = onBackInterface;
    }

    public void startScan(BluetoothAdapter adapter) {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.startScan(scanCallback);
        }
    }

    public void stopScan(BluetoothAdapter adapter) {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }
}
