/*
 * Holds nine values, every one a String, each read and written through its own getter and setter
 * with no validation or conversion. All fields are null until their setter runs, so a caller fills
 * the bean step by step and must set every value it later reads.
 */
package com.alvatia.sufferer.model;

public class AddBloodPressureBean {
    /**
     * sbpblood, dbpblood, pulse, valuetype, uploadtype and lrarm are Strings here but ints in
     * BloodPressEntity, so moving a value between the two classes needs parsing, which fails on
     * non-numeric or empty text.
     */
    private String sbpblood;
    private String dbpblood;
    private String valuetype;
    private String uploadtype;
    private String pulse;
    private String lrarm;
    /**
     * testtime and testdate are Strings here but Date objects in BloodPressEntity, and this class
     * fixes no date format for converting between them.
     */
    private String testtime;
    private String testdate;
    private String patientNumber;

    public String getSbpblood() {
        return sbpblood;
    }

    public void setSbpblood(String sbpblood) {
        this.sbpblood = sbpblood;
    }

    public String getDbpblood() {
        return dbpblood;
    }

    public void setDbpblood(String dbpblood) {
        this.dbpblood = dbpblood;
    }

    public String getValuetype() {
        return valuetype;
    }

    public void setValuetype(String valuetype) {
        this.valuetype = valuetype;
    }

    public String getUploadtype() {
        return uploadtype;
    }

    public void setUploadtype(String uploadtype) {
        this.uploadtype = uploadtype;
    }

    public String getPulse() {
        return pulse;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    public String getLrarm() {
        return lrarm;
    }

    public void setLrarm(String lrarm) {
        this.lrarm = lrarm;
    }

    public String getTesttime() {
        return testtime;
    }

    public void setTesttime(String testtime) {
        this.testtime = testtime;
    }

    public String getTestdate() {
        return testdate;
    }

    public void setTestdate(String testdate) {
        this.testdate = testdate;
    }

    public String getPatientNumber() {
        return patientNumber;
    }

    public void setPatientNumber(String patientNumber) {
        this.patientNumber = patientNumber;
    }
}
