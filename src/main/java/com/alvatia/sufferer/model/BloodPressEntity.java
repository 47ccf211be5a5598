/*
 * Holds one stored entry with typed values: ints for sbpblood, dbpblood, pulse and several codes,
 * Date objects for testdate and testtime, a String addtime, and paired int status and text fields.
 * It has only plain getters and setters with no checks, so consistency between related fields is
 * up to the caller. Compared with AddBloodPressureBean, the same names here carry numbers and
 * dates instead of text.
 */
package com.alvatia.sufferer.model;

import java.util.Date;

public class BloodPressEntity {

    /**
     * All int fields, delflag included, default to 0, so an unset reading or flag cannot be told
     * apart from an explicit 0.
     */
    private int bpid;
    private int sbpblood;
    private int dbpblood;
    private int pulse;
    private int valuetype;
    private int lrarm;
    private int uploadtype;
    /**
     * testdate and testtime are stored by reference and the getters return that same Date, so
     * mutating the returned object changes this entity.
     */
    private Date testdate;
    private Date testtime;
    /**
     * addtime stays a String while the test fields are Dates, so comparing or sorting across them
     * needs a conversion the caller supplies.
     */
    private String addtime;
    private int delflag;
    /**
     * sbpstatus with sbpcankao and dbpstatus with dbpcankao are set independently, and nothing
     * here keeps a status in step with its text.
     */
    private int sbpstatus;
    private String sbpcankao;
    private int dbpstatus;
    private String dbpcankao;

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getBpid() {
        return bpid;
    }

    public void setBpid(int bpid) {
        this.bpid = bpid;
    }

    public int getDbpblood() {
        return dbpblood;
    }

    public void setDbpblood(int dbpblood) {
        this.dbpblood = dbpblood;
    }

    public String getDbpcankao() {
        return dbpcankao;
    }

    public void setDbpcankao(String dbpcankao) {
        this.dbpcankao = dbpcankao;
    }

    public int getDbpstatus() {
        return dbpstatus;
    }

    public void setDbpstatus(int dbpstatus) {
        this.dbpstatus = dbpstatus;
    }

    public int getDelflag() {
        return delflag;
    }

    public void setDelflag(int delflag) {
        this.delflag = delflag;
    }


    public int getLrarm() {
        return lrarm;
    }

    public void setLrarm(int lrarm) {
        this.lrarm = lrarm;
    }


    public int getPulse() {
        return pulse;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    public int getSbpblood() {
        return sbpblood;
    }

    public void setSbpblood(int sbpblood) {
        this.sbpblood = sbpblood;
    }

    public String getSbpcankao() {
        return sbpcankao;
    }

    public void setSbpcankao(String sbpcankao) {
        this.sbpcankao = sbpcankao;
    }

    public int getSbpstatus() {
        return sbpstatus;
    }

    public void setSbpstatus(int sbpstatus) {
        this.sbpstatus = sbpstatus;
    }

    public int getUploadtype() {
        return uploadtype;
    }

    public void setUploadtype(int uploadtype) {
        this.uploadtype = uploadtype;
    }

    public int getValuetype() {
        return valuetype;
    }

    public void setValuetype(int valuetype) {
        this.valuetype = valuetype;
    }

    public Date getTestdate() {
        return testdate;
    }

    public void setTestdate(Date testdate) {
        this.testdate = testdate;
    }

    public Date getTesttime() {
        return testtime;
    }

    public void setTesttime(Date testtime) {
        this.testtime = testtime;
    }


}
