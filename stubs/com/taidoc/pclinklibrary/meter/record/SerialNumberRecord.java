// Stand-in for the meter SDK's serial number record of a meter.
package com.taidoc.pclinklibrary.meter.record;

public class SerialNumberRecord {

    private final String serialNumber;

    public SerialNumberRecord(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
