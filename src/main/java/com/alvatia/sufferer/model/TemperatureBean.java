/*
 * Holds one temperature reading together with the patient, doctor, department and hospital details
 * it belongs to, as a LitePal-persisted record. Most fields are public and also have plain getters
 * and setters, so callers may use either. Only valuetype, doctid, testdate and uploadtype lack
 * accessors and are reached as fields.
 */
package com.alvatia.sufferer.model;

import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * Extending DataSupport lets instances be saved to and queried from the LitePal database, with
 * fields mapped to columns.
 */
public class TemperatureBean extends DataSupport {

    public String testType;//测量类型

    /**
     * As a primitive long it reads 0 until setTid is called, so a zero here cannot be told apart
     * from an unset id.
     */
    public long tid;
    public String uid;//用户id
    /**
     * Kept as text, so any numeric comparison or averaging needs parsing first, and a non-numeric
     * string is not rejected here.
     */
    public String value;//温度的值
    public String valuetype;//是否佩戴设备
    public Date addtime;//数据存储时间
    public Date testtime;//测量时间
    public String datatype;//数据类型
    public String subtype;
    public String username;//用户名
    public String doctid;//医生id
    public String doctname;//医生名
    public String ksid;//科室id
    public String name;//姓名
    /**
     * Both testdate and testday carry a day-level date as a string. Only testday has accessors, so
     * code going through getTestday never sees testdate.
     */
    public String testdate;//日期，只取到天
    public String uploadtype;//数据上传类型
    public String uhid;
    public String sex;//男或女
    public String email;//用户邮箱
    /**
     * The only private field, so updateState is reachable solely through getUpdateState and
     * setUpdateState, and it reads 0 until set.
     */
    private int updateState;//更新状态
    public String inhosnumber;//住院号
    public String bednumber;//床号
    public String testday;//日期（精确到天）
    public String hospitalid;//医院id

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Date getTesttime() {
        return testtime;
    }

    public void setTesttime(Date testtime) {
        this.testtime = testtime;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getTestday() {
        return testday;
    }

    public void setTestday(String testday) {
        this.testday = testday;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public Date getAddtime() {
        return addtime;
    }

    public void setAddtime(Date addtime) {
        this.addtime = addtime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDoctname() {
        return doctname;
    }

    public void setDoctname(String doctname) {
        this.doctname = doctname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getUpdateState() {
        return updateState;
    }

    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }

    public String getUhid() {
        return uhid;
    }

    public void setUhid(String uhid) {
        this.uhid = uhid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getInhosnumber() {
        return inhosnumber;
    }

    public void setInhosnumber(String inhosnumber) {
        this.inhosnumber = inhosnumber;
    }

    public String getBednumber() {
        return bednumber;
    }

    public void setBednumber(String bednumber) {
        this.bednumber = bednumber;
    }

    public String getKsid() {
        return ksid;
    }

    public void setKsid(String ksid) {
        this.ksid = ksid;
    }

    public String getHospitalid() {
        return hospitalid;
    }

    public void setHospitalid(String hospitalid) {
        this.hospitalid = hospitalid;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }
}
