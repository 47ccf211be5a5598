package com.alvatia.sufferer.ui.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class NumberUtils {
    /**
     * 利用正则表达式判断字符串是否是数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]+");
        if (!pattern.matcher(str).matches()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 利用正则表达式判断字符串是否以数字开头
     *
     * @param str
     * @return
     */
    public static boolean isPointNumeric(String str) {
        // Any string whose first character is a digit matches, for example "12abc".
        return str.matches("[0-9]+.*[0-9]*");
    }


    /**
     * Float类型两位小数
     *
     * @param value
     * @return
     */
    public static String getTwoPointString(float value) {
        // Always two decimals and at least one integer digit, so 0.5 gives "0.50" and 3 gives
        // "3.00".
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(value);
    }

    /**
     * double类型两位小数
     *
     * @param value
     * @return
     */
    public static String getTwoPointString(double value) {
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(value);
    }

    /**
     * 身份证正则表达式
     *
     * @param idCard
     * @return
     */
    public static boolean isIdCard(String idCard) {
        if (!TextUtils.isEmpty(idCard)) {
            // Only the shape is checked: 18 characters made of a six-digit code, a year, a month
            // from 01 to 12, a day, three more digits and a check character, a digit or X.
            String regex = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[0-9Xx]$";
            Pattern pattern = Pattern.compile(regex);
            pattern.matcher(idCard);
            return pattern.matcher(idCard).matches();
        }
        return false;

    }


    /**
     * 正则表达式 判断手机号是否合法
     *
     * @return true 合法 false 非法号码或为空
     */
    public static boolean isMobileNO(String Mobile) {
        if (TextUtils.isEmpty(Mobile)) return false;
        // Accepts exactly 11 digits starting with 13 to 19, so 13800000000 and 19900000000 pass
        // and 12800000000 fails.
        String expression = "[1][3-9]\\d{9}";
        if (Mobile.matches(expression)) {
            return true;
        }
        return false;

    }
}
