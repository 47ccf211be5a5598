// Stand-in for the meter SDK's AbstractRecord: one stored measurement of a meter.
package com.taidoc.pclinklibrary.meter.record;

public abstract class AbstractRecord {
}
