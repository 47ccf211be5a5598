/*
 * Holds two fixed tables of string rows: sign pairs a field name with its display label, which
 * carries its unit in parentheses where one applies, and EVEN lists numbered events with name and
 * time slots.
 */
package com.alvatia.sufferer.ui.utils;

/**
 * Both arrays are shared static objects, so any change written into a row is seen by every later
 * reader of it.
 */
public class Constants {

    /** {field of SignSetApi_getSignSetBean, display name}. */
    public static final String[][] sign = {
            {"waistlineShow", "腰围(cm)"},
            {"heightShow", "身高(cm)"},
            {"weightShow", "体重(kg)"},
            {"shitShow", "大便(次)"},
            {"urineShow", "尿量(ml)"},
            {"qitaShow", "其他"},
            {"inputShow", "入量(ml)"},
            {"outputShow", "出量(ml)"},
            {"drainageShow", "引流量(ml)"},
            {"breathShow", "呼吸(次/分)"},
            {"bustShow", "胸围(cm)"},
            {"vomitAmountShow", "呕吐量(ml)"},
            {"bloodOxygenSaturationShow", "血氧饱和度(%)"},
            {"heartrateValue", "心率(次/分)"},
            {"bloodPressShow", "血压(mmHg)"},
            {"anaphylaxisShow", "过敏"},
            {"specialTreatmentShow", "特殊治疗"},
            {"sputumVolumeShow", "痰量(ml)"}
    };

    /** Events {code, name, time}: name becomes "true" and time "HH:mm" once the day has it. */
    public static final String[][] EVEN = {
            {"1", "入院", ""},
            {"2", "手术", ""},
            {"3", "分娩", ""},
            {"4", "转入", ""},
            {"5", "转出", ""},
            {"6", "出院", ""}
    };
}
