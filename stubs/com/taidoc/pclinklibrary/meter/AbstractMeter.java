// Stand-in for the meter SDK's AbstractMeter: a connected meter, reading from the records that
// MeterManager.putMeter gave it.
package com.taidoc.pclinklibrary.meter;

import com.taidoc.pclinklibrary.connection.AndroidBluetoothConnection;
import com.taidoc.pclinklibrary.constant.PCLinkLibraryEnum;
import com.taidoc.pclinklibrary.meter.record.AbstractRecord;
import com.taidoc.pclinklibrary.meter.record.SerialNumberRecord;

import java.util.List;

public abstract class AbstractMeter {

    private final AndroidBluetoothConnection connection;
    private final List<AbstractRecord> records;
    private final SerialNumberRecord serialNumberRecord;

    protected AbstractMeter(AndroidBluetoothConnection connection, List<AbstractRecord> records, String serialNumber) {
        this.connection = connection;
        this.records = records;
        this.serialNumberRecord = new SerialNumberRecord(serialNumber);
    }

    /**
     * The stored record at this index (0 is the first); the meter keeps the current user's only.
     */
    public AbstractRecord getStorageDataRecord(int index, PCLinkLibraryEnum.User user) {
        return records.get(index);
    }

    public SerialNumberRecord getSerialNumberRecord() {
        return serialNumberRecord;
    }

    /**
     * Turns the meter (0) or its Bluetooth off; either way the link to it ends.
     */
    public void turnOffMeterOrBluetooth(int type) {
        connection.LeDisconnect();
    }
}
