package com.alvatia.sufferer.ui.utils;

import java.util.Comparator;
import java.util.Date;

/** Orders any bean with a Date getTesttime(), newest first; a missing time sorts last. */
public class ArrayComparator implements Comparator<Object> {

    @Override
    public int compare(Object lhs, Object rhs) {
        long l = time(lhs);
        long r = time(rhs);
        return l < r ? 1 : (l == r ? 0 : -1);
    }

    private static long time(Object bean) {
        try {
            Date date = (Date) bean.getClass().getMethod("getTesttime").invoke(bean);
            return date == null ? Long.MIN_VALUE : date.getTime();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
