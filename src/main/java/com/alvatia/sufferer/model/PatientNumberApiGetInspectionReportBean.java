/*
 * Holds four String values, each behind a getter and setter whose name keeps the upper-case field
 * spelling, for example getTEST_VALUE. There are no checks or conversions, and every field is null
 * until set.
 */
package com.alvatia.sufferer.model;

public class PatientNumberApiGetInspectionReportBean {

    /**
     * TEST_VALUE, TEXT_RANGE and CHECKTIM are all text, so any numeric or time use needs parsing
     * by the caller.
     */
    private String TEXT_RANGE;
    private String TEST_VALUE;
    private String CHECKTIM;
    private String ITEM_NAME;

    public String getTEXT_RANGE() {
        return TEXT_RANGE;
    }

    public void setTEXT_RANGE(String TEXT_RANGE) {
        this.TEXT_RANGE = TEXT_RANGE;
    }

    public String getTEST_VALUE() {
        return TEST_VALUE;
    }

    public void setTEST_VALUE(String TEST_VALUE) {
        this.TEST_VALUE = TEST_VALUE;
    }

    public String getCHECKTIM() {
        return CHECKTIM;
    }

    public void setCHECKTIM(String CHECKTIM) {
        this.CHECKTIM = CHECKTIM;
    }

    public String getITEM_NAME() {
        return ITEM_NAME;
    }

    public void setITEM_NAME(String ITEM_NAME) {
        this.ITEM_NAME = ITEM_NAME;
    }
}
