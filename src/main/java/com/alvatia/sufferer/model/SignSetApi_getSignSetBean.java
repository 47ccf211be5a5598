/*
 * Every field is a public String that stays null until assigned, and callers read and write the
 * fields directly because the class has no accessors or checks. Use equals for comparisons, since
 * nothing here converts the strings to other types.
 */
package com.alvatia.sufferer.model;

public class SignSetApi_getSignSetBean {

    public String id;
    public String waistlineShow;
    public String heightShow;
    public String weightShow;
    public String shitShow;
    public String urineShow;
    public String qitaShow;
    public String inputShow;
    public String outputShow;
    public String drainageShow;
    public String breathShow;
    public String bustShow;
    public String vomitAmountShow;
    public String bloodOxygenSaturationShow;
    public String heartrateValue;
    public String bloodPressShow;
    public String anaphylaxisShow;
    public String specialTreatmentShow;
    public String sputumVolumeShow;
}
