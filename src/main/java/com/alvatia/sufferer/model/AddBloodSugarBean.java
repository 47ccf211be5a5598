/*
 * Holds a mix of String and int values, each exposed through a getter and setter with no checks or
 * conversion. String fields start null and int fields start 0, and the caller sets whichever
 * values it needs before reading them back.
 */
package com.alvatia.sufferer.model;

public class AddBloodSugarBean {

    private String addName;

    /**
     * The value is kept as text, so no numeric range or format is enforced here.
     */
    private String bloodSugarValue;

    /**
     * uid, hospitalid and ksid are Strings here, while ArchivesEntity stores uid, hospitalid and
     * ksid as ints, so copying between the two needs parsing.
     */
    private String uid;
    private String hospitalid;
    private String ksid;
    private String testday;
    /**
     * subtype, yytime, addsf, doctid and valuetype are ints that default to 0, so an unset value
     * cannot be told apart from an explicit 0.
     */
    private int subtype;
    private String testtime;
    private String addtime;
    private int yytime;
    private int addsf;
    private int doctid;
    /**
     * valuetype is an int here but a String in AddBloodPressureBean, so the two beans cannot share
     * a value without conversion.
     */
    private int valuetype;


    public String getAddName() {
        return addName;
    }

    public void setAddName(String addName) {
        this.addName = addName;
    }

    public String getBloodSugarValue() {
        return bloodSugarValue;
    }

    public void setBloodSugarValue(String bloodSugarValue) {
        this.bloodSugarValue = bloodSugarValue;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHospitalid() {
        return hospitalid;
    }

    public void setHospitalid(String hospitalid) {
        this.hospitalid = hospitalid;
    }

    public String getKsid() {
        return ksid;
    }

    public void setKsid(String ksid) {
        this.ksid = ksid;
    }

    public String getTestday() {
        return testday;
    }

    public void setTestday(String testday) {
        this.testday = testday;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public String getTesttime() {
        return testtime;
    }

    public void setTesttime(String testtime) {
        this.testtime = testtime;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getYytime() {
        return yytime;
    }

    public void setYytime(int yytime) {
        this.yytime = yytime;
    }

    public int getAddsf() {
        return addsf;
    }

    public void setAddsf(int addsf) {
        this.addsf = addsf;
    }

    public int getDoctid() {
        return doctid;
    }

    public void setDoctid(int doctid) {
        this.doctid = doctid;
    }

    public int getValuetype() {
        return valuetype;
    }

    public void setValuetype(int valuetype) {
        this.valuetype = valuetype;
    }

}
