/*
 * Wraps a public list that starts empty rather than null, ready for adding.
 */
package com.alvatia.sufferer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BlueDeviceBeanList implements Serializable {
    public List<BlueDeviceBean> data = new ArrayList<>();
}
