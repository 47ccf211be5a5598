package com.alvatia.sufferer.ui.activity.bluetooth.yukangandjiakangnew;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * One GATT link to a UART-like BLE device, driven by BaseBluetoothNew. Not a Service: it lives as
 * long as its owner. Events go out through LocalBroadcastManager. Services are discovered only
 * when the owner calls discoverServices2(), unless it is built with autoDiscover (as UartService
 * does): then discovery starts as soon as the link is up and status 133 is not singled out.
 */
public class UartServiceNew {
    private final static String TAG = "bluetoothConnect";

    public final static String ACTION_GATT_CONNECTING = "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTING";
    public final static String ACTION_GATT_CONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_CONNECTED_133 = "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED_133";
    public final static String ACTION_GATT_DISCONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_GATT_RESETGETSERVICE = "com.nordicsemi.nrfUART.ACTION_GATT_RESETGETSERVICE";
    public final static String ACTION_DATA_AVAILABLE = "com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.nordicsemi.nrfUART.EXTRA_DATA";
    public final static String DEVICE_DOES_NOT_SUPPORT_UART = "com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART";

    public static UUID CCCD;
    public static UUID RX_SERVICE_UUID;
    public static UUID RX_CHAR_UUID;
    public static UUID TX_CHAR_UUID;

    private Context context;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private String mBluetoothDeviceAddress;
    private BluetoothGatt mBluetoothGatt;
    private final boolean autoDiscover;

    public UartServiceNew(Context context) {
        this(context, false);
    }

    public UartServiceNew(Context context, boolean autoDiscover) {
        this.context = context;
        this.autoDiscover = autoDiscover;
    }

    /**
     * uuids in the order CCCD, service, RX characteristic, TX characteristic.
     */
    public static void initUUID(String[] uuids) {
        CCCD = UUID.fromString(uuids[0]);
        RX_SERVICE_UUID = UUID.fromString(uuids[1]);
        RX_CHAR_UUID = UUID.fromString(uuids[2]);
        TX_CHAR_UUID = UUID.fromString(uuids[3]);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange status=" + status + ";newState=" + newState);
            if (status == 133 && !autoDiscover) {
                broadcastUpdate(ACTION_GATT_CONNECTED_133);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                if (autoDiscover) {
                    gatt.discoverServices();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
                broadcastUpdate(ACTION_GATT_RESETGETSERVICE);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Intent intent = new Intent(ACTION_DATA_AVAILABLE);
            intent.putExtra(EXTRA_DATA, characteristic.getValue());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    };

    private void broadcastUpdate(String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    public BluetoothAdapter getmBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * Announces ACTION_GATT_CONNECTING, then opens a new link or reconnects the open one to the
     * same address. False without an adapter or address.
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        broadcastUpdate(ACTION_GATT_CONNECTING);
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        return true;
    }

    public void discoverServices2() {
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null || !gatt.discoverServices()) {
            broadcastUpdate(ACTION_GATT_RESETGETSERVICE);
        }
    }

    public void disconnect() {
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null) {
            Log.w(TAG, "BluetoothGatt not initialized");
            return;
        }
        gatt.disconnect();
    }

    public void close() {
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null) {
            return;
        }
        mBluetoothDeviceAddress = null;
        mBluetoothGatt = null;
        gatt.close();
    }

    /**
     * Switches on notifications of the TX characteristic and writes the CCCD descriptor.
     */
    public void enableTXNotification() {
        BluetoothGatt gatt = mBluetoothGatt;
        BluetoothGattCharacteristic txChar = uartCharacteristic(gatt, TX_CHAR_UUID);
        if (txChar == null) {
            return;
        }
        gatt.setCharacteristicNotification(txChar, true);
        BluetoothGattDescriptor descriptor = txChar.getDescriptor(CCCD);
        if (descriptor == null) {
            Log.e(TAG, "CCCD not found!");
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    /** The UART service's characteristic, or null (told as DEVICE_DOES_NOT_SUPPORT_UART when missing). */
    private BluetoothGattCharacteristic uartCharacteristic(BluetoothGatt gatt, UUID uuid) {
        if (gatt == null) {
            return null;
        }
        BluetoothGattService rxService = gatt.getService(RX_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = rxService == null ? null : rxService.getCharacteristic(uuid);
        if (characteristic == null) {
            Log.e(TAG, "UART service or characteristic " + uuid + " not found!");
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
        }
        return characteristic;
    }

    public void writeRXCharacteristic(byte[] value) {
        BluetoothGatt gatt = mBluetoothGatt;
        BluetoothGattCharacteristic rxChar = uartCharacteristic(gatt, RX_CHAR_UUID);
        if (rxChar == null) {
            return;
        }
        rxChar.setValue(value);
        boolean status = gatt.writeCharacteristic(rxChar);
        Log.d(TAG, "write TXchar - status=" + status);
    }

    /**
     * Asks the system to pair with the device at address, unless it is already bonded.
     */
    public void createBond(String address) {
        if (mBluetoothAdapter == null || address == null) {
            return;
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            device.createBond();
        }
    }

    /**
     * Clears the system's cached services of the open link through the hidden refresh().
     */
    public void refreshDeviceCache() {
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null) {
            return;
        }
        try {
            Method refresh = gatt.getClass().getMethod("refresh");
            refresh.invoke(gatt);
        } catch (Exception e) {
            Log.e(TAG, "refreshDeviceCache: " + e);
        }
    }

    public boolean isEnabled() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    public void openBlueTooth() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.enable();
        }
    }

    public void closeBlueTooth() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.disable();
        }
    }
}
