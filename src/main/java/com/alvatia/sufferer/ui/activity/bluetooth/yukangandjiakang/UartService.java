package com.alvatia.sufferer.ui.activity.bluetooth.yukangandjiakang;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.alvatia.sufferer.ui.activity.bluetooth.yukangandjiakangnew.UartServiceNew;

/**
 * Bound service holding one GATT link to a UART-like BLE device. The GATT work is done by a
 * UartServiceNew built with autoDiscover, so services are discovered as soon as the link is up.
 * Events go out through LocalBroadcastManager under UartServiceNew's action names.
 */
public class UartService extends Service {
    private final UartServiceNew uart = new UartServiceNew(this, true);

    private final IBinder mBinder = new LocalBinder();

    /**
     * Sets the descriptor, service and characteristic UUIDs; call it before binding. They are
     * UartServiceNew's UUIDs, shared with its other users.
     */
    public static void initUUID(String cccd, String service, String rxChar, String txChar) {
        UartServiceNew.initUUID(new String[]{cccd, service, rxChar, txChar});
    }

    public class LocalBinder extends Binder {
        public UartService getService() {
            return UartService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    /**
     * Looks up the Bluetooth adapter; false when the device has none.
     */
    public boolean initialize() {
        return uart.initialize();
    }

    /**
     * Connects to the device at address; the same address with an open link reconnects it.
     */
    public boolean connect(String address) {
        return uart.connect(address);
    }

    public void disconnect() {
        uart.disconnect();
    }

    public void close() {
        uart.close();
    }

    /**
     * Switches on notifications of the TX characteristic and writes the CCCD descriptor.
     */
    public void enableTXNotification() {
        uart.enableTXNotification();
    }

    public void writeRXCharacteristic(byte[] value) {
        uart.writeRXCharacteristic(value);
    }
}
