package com.alvatia.sufferer.config;

public class Constant {

    /** Blood-sugar meal slots: {subtype as decimal text, name}, as the lists show them. */
    public static final String[][] subtype = {
            {"1", "睡前"},
            {"2", "早餐前"},
            {"3", "早餐后"},
            {"4", "午餐前"},
            {"5", "午餐后"},
            {"6", "晚餐前"},
            {"7", "晚餐后"},
            {"8", "凌晨"}
    };

    /** Temperature testType labels, indexed by testType - 1 (6 is the self test). */
    public static final String[] twStr = {"早晨", "上午", "中午", "下午", "晚上", "自测"};
}
