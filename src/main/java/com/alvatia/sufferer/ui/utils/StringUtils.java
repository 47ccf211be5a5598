package com.alvatia.sufferer.ui.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtils {

    /** "" for null, otherwise the same text. */
    public static String getString(String text) {
        return text == null ? "" : text;
    }

    /** The value cut down (floor) to scale decimals, e.g. 126/18 with 1 gives "7.0". */
    public static String changeNumberTypeFLOOR(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.FLOOR).toString();
    }

    public static String changeNumberTypeFLOOR(String value, int scale) {
        return new BigDecimal(value).setScale(scale, RoundingMode.FLOOR).toString();
    }
}
