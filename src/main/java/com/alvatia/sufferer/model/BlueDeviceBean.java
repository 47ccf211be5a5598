package com.alvatia.sufferer.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * A paired Bluetooth meter, kept as a LitePal row. isSelect 1 marks the device in use for its type.
 */
public class BlueDeviceBean extends DataSupport implements Serializable {
    /** 1 glucose, 2 blood pressure, 3 thermometer, 4 oximeter. */
    public int type;
    public String deviceName;
    /** The advertised name, upper-cased. */
    public String devicetype;
    public String address;
    public String nickName;
    private int isSelect;

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
