// Stand-in for the meter SDK's MeterManager, which also holds the meters this stand-in plays.
// A run puts a meter in memory with
//     MeterManager.putMeter(String address, List<AbstractRecord> records, String serialNumber)
// (address: the meter's Bluetooth address as the app has it paired, e.g. "00:11:22:33:44:55";
// records: TemperatureRecord, BloodPressureRecord or BloodGlucoseRecord objects, index 0 first)
// and takes it away with MeterManager.removeMeter(address). A screen listening for a paired
// address then finds that meter, connects and, if the meter holds records, receives its data
// notification; with no meter at the address nothing is reported. Put the meter in before the
// screen starts listening (its onStart, or the close button of its help dialog).
package com.taidoc.pclinklibrary.meter.util;

import com.taidoc.pclinklibrary.connection.AndroidBluetoothConnection;
import com.taidoc.pclinklibrary.meter.AbstractMeter;
import com.taidoc.pclinklibrary.meter.record.AbstractRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeterManager {

    private static final Map<String, List<AbstractRecord>> RECORDS = new HashMap<String, List<AbstractRecord>>();
    private static final Map<String, String> SERIAL_NUMBERS = new HashMap<String, String>();

    public static synchronized void putMeter(String address, List<AbstractRecord> records, String serialNumber) {
        RECORDS.put(address, new ArrayList<AbstractRecord>(records));
        SERIAL_NUMBERS.put(address, serialNumber);
    }

    public static synchronized void removeMeter(String address) {
        RECORDS.remove(address);
        SERIAL_NUMBERS.remove(address);
    }

    /**
     * The records of the meter at this address, or null when there is no meter there.
     */
    public static synchronized List<AbstractRecord> getRecords(String address) {
        return RECORDS.get(address);
    }

    /**
     * The meter at the other end of the link, or null when the link is not connected or no meter
     * is at its address.
     */
    public static synchronized AbstractMeter detectConnectedMeter(AndroidBluetoothConnection connection) {
        String address = connection.getConnectedDeviceAddress();
        if (connection.getState() != AndroidBluetoothConnection.STATE_CONNECTED || !RECORDS.containsKey(address)) {
            return null;
        }
        return new AbstractMeter(connection, RECORDS.get(address), SERIAL_NUMBERS.get(address)) {
        };
    }
}
