// Stand-in for the meter SDK's TemperatureRecord: a thermometer reading in degrees Celsius.
package com.taidoc.pclinklibrary.meter.record;

import java.util.Date;

public class TemperatureRecord extends AbstractRecord {

    private final Date measureTime;
    private final double objectTemperatureValue;

    public TemperatureRecord(Date measureTime, double objectTemperatureValue) {
        this.measureTime = measureTime;
        this.objectTemperatureValue = objectTemperatureValue;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public double getObjectTemperatureValue() {
        return objectTemperatureValue;
    }
}
