package com.alvatia.sufferer.ui.utils;

import com.alvatia.sufferer.model.XueYangEntity;

import java.util.Comparator;

/** Orders oximeter readings by getTestTime(), newest first; a missing time sorts last. */
public class ArrayComparator2 implements Comparator<XueYangEntity> {

    @Override
    public int compare(XueYangEntity lhs, XueYangEntity rhs) {
        long l = lhs.getTestTime() == null ? Long.MIN_VALUE : lhs.getTestTime().getTime();
        long r = rhs.getTestTime() == null ? Long.MIN_VALUE : rhs.getTestTime().getTime();
        return l < r ? 1 : (l == r ? 0 : -1);
    }
}
