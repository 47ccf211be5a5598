package com.alvatia.sufferer.model;

import java.util.Date;

/**
 * One blood sugar reading of bloodSugarApi_searchBloodSugarByDateAndUidNew.
 */
public class SugarEntity {
    /** 1..8 meal slot; 0 is dropped. */
    private int subtype;
    private Date testtime;
    /** 1 high/low alert (red), 2 main colour, otherwise normal. */
    private int alerttype;
    private String bloodSugarValue;
    /** Kind of reading, 0..8. */
    private int description;

    public int getSubtype() {
        return subtype;
    }

    public Date getTesttime() {
        return testtime;
    }

    public int getAlerttype() {
        return alerttype;
    }

    public String getBloodSugarValue() {
        return bloodSugarValue;
    }

    public int getDescription() {
        return description;
    }
}
