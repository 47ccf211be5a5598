// Stand-in for the meter SDK's BloodPressureRecord: systolic and diastolic pressure in mmHg and
// the pulse per minute.
package com.taidoc.pclinklibrary.meter.record;

public class BloodPressureRecord extends AbstractRecord {

    private final int systolicValue;
    private final int diastolicValue;
    private final int pulseValue;

    public BloodPressureRecord(int systolicValue, int diastolicValue, int pulseValue) {
        this.systolicValue = systolicValue;
        this.diastolicValue = diastolicValue;
        this.pulseValue = pulseValue;
    }

    public int getSystolicValue() {
        return systolicValue;
    }

    public int getDiastolicValue() {
        return diastolicValue;
    }

    public int getPulseValue() {
        return pulseValue;
    }
}
