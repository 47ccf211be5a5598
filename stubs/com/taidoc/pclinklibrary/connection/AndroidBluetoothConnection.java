// Stand-in for the meter SDK's AndroidBluetoothConnection: the LE link between a screen and a
// meter that MeterManager.putMeter put in memory. State changes go to the screen's handler as
// what 1 with arg1 the new state (1 listening, 2 connecting, 4 meter connected, 6 paired meter
// found); the listener callbacks run on the handler's thread. The listener gets no descriptor or
// characteristic object (null), only the GATT link opened on the device.
package com.taidoc.pclinklibrary.connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.os.Handler;

import com.taidoc.pclinklibrary.meter.record.AbstractRecord;
import com.taidoc.pclinklibrary.meter.util.MeterManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AndroidBluetoothConnection {

    private static final int STATE_NONE = 0;
    private static final int STATE_LISTEN = 1;
    private static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 4;
    private static final int STATE_SCANED_DEVICE = 6;
    private static final int MESSAGE_STATE_CHANGE = 1;

    public interface LeConnectedListener {

        void onCharacteristicChanged_Notify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        void onConnectionStateChange_Disconnect(BluetoothGatt gatt, int status, int newState);

        void onConnectionTimeout();

        void onDescriptorWrite_Complete(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);

        void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    }

    private final Handler handler;
    private final List<String> pairedAddresses = new ArrayList<String>();
    private volatile LeConnectedListener listener;
    private volatile int state = STATE_NONE;
    private volatile String connectedAddress;
    private BluetoothGatt gatt;

    public AndroidBluetoothConnection(Handler handler) {
        this.handler = handler;
    }

    /**
     * Keeps the addresses under the keys "BLE_PAIRED_METER_ADDR_0" to "..._(count-1)".
     */
    public synchronized void updatePairedList(Map<String, String> pairedMeters, int count) {
        pairedAddresses.clear();
        for (int i = 0; i < count; i++) {
            String address = pairedMeters.get("BLE_PAIRED_METER_ADDR_" + i);
            if (address != null) {
                pairedAddresses.add(address);
            }
        }
    }

    public void setLeConnectedListener(LeConnectedListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public String getConnectedDeviceAddress() {
        return connectedAddress;
    }

    /**
     * Listens for the paired meters; the first one present is reported as found (state 6) and its
     * address becomes the connected device address.
     */
    public synchronized void LeListen() {
        setState(STATE_LISTEN);
        for (String address : pairedAddresses) {
            if (MeterManager.getRecords(address) != null) {
                connectedAddress = address;
                setState(STATE_SCANED_DEVICE);
                return;
            }
        }
    }

    /**
     * Opens the GATT link to the meter at the device's address; the meter then enables its
     * notifications, which the listener hears as onDescriptorWrite_Complete.
     */
    public synchronized void LeConnect(Context context, BluetoothDevice device) {
        if (MeterManager.getRecords(device.getAddress()) == null) {
            return;
        }
        connectedAddress = device.getAddress();
        setState(STATE_CONNECTING);
        final BluetoothGatt link = device.connectGatt(context, false, new BluetoothGattCallback() {
        });
        gatt = link;
        handler.post(new Runnable() {
            @Override
            public void run() {
                LeConnectedListener current = listener;
                if (current != null) {
                    current.onDescriptorWrite_Complete(link, null, BluetoothGatt.GATT_SUCCESS);
                }
            }
        });
    }

    /**
     * The link is ready: reports the meter connected (state 4); a meter holding records then
     * notifies its data, which the listener hears as onCharacteristicChanged_Notify.
     */
    public synchronized void LeConnected(BluetoothDevice device) {
        setState(STATE_CONNECTED);
        List<AbstractRecord> records = MeterManager.getRecords(connectedAddress);
        if (records == null || records.isEmpty()) {
            return;
        }
        final BluetoothGatt link = gatt;
        handler.post(new Runnable() {
            @Override
            public void run() {
                LeConnectedListener current = listener;
                if (current != null) {
                    current.onCharacteristicChanged_Notify(link, null);
                }
            }
        });
    }

    public synchronized void LeDisconnect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        state = STATE_NONE;
    }

    private void setState(int newState) {
        state = newState;
        handler.obtainMessage(MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
    }
}
