// Stand-in for the meter SDK's BloodGlucoseRecord: a glucose reading in mg/dL.
package com.taidoc.pclinklibrary.meter.record;

import java.util.Date;

public class BloodGlucoseRecord extends AbstractRecord {

    private final Date measureTime;
    private final int glucoseValue;

    public BloodGlucoseRecord(Date measureTime, int glucoseValue) {
        this.measureTime = measureTime;
        this.glucoseValue = glucoseValue;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public int getGlucoseValue() {
        return glucoseValue;
    }
}
