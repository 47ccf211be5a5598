/*
 * Holds one blood-oxygen and heart-rate reading with its test and save times, and is Serializable
 * so instances can be written with Java serialization.
 */
package com.alvatia.sufferer.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 血氧心率表字段
 */
public class XueYangEntity implements Serializable {

    //血氧饱和度
    private String bloodOxygenSaturation;
    //测量时间
    private Date testTime;
    //保存时间
    private Date saveTime;
    //心率
    private String heartrateValue;

    /**
     * Saturation is kept as a string, so callers must parse it before comparing readings.
     */
    public String getBloodOxygenSaturation() {
        return bloodOxygenSaturation;
    }

    public void setBloodOxygenSaturation(String bloodOxygenSaturation) {
        this.bloodOxygenSaturation = bloodOxygenSaturation;
    }

    public Date getTestTime() {
        return testTime;
    }

    public void setTestTime(Date testTime) {
        this.testTime = testTime;
    }

    public Date getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(Date saveTime) {
        this.saveTime = saveTime;
    }

    /**
     * Also stored as text, like saturation, so any range check needs a numeric conversion first.
     */
    public String getHeartrateValue() {
        return heartrateValue;
    }

    public void setHeartrateValue(String heartrateValue) {
        this.heartrateValue = heartrateValue;
    }
}
