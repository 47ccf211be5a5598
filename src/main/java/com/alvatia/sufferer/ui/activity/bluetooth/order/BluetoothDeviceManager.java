/*
 * Stores saved Bluetooth device records as BlueDeviceBean rows through LitePal's DataSupport,
 * alongside device name constants and four int type codes. Selection lives in each row's isSelect
 * column. querySelectDevice reads rows of one type with isSelect = 1, updateDeviceAll writes
 * isSelect = 0 for every row of a type, and update writes it for rows with a given address. The
 * type text is pasted unquoted into where clauses. refreshDeviceCache works on a live
 * BluetoothGatt instead of the database.
 */
package com.alvatia.sufferer.ui.activity.bluetooth.order;

import android.bluetooth.BluetoothGatt;
import android.content.ContentValues;
import android.util.Log;

import com.alvatia.sufferer.model.BlueDeviceBean;

import java.lang.reflect.Method;
import java.util.List;

import org.litepal.crud.DataSupport;

public class BluetoothDeviceManager {

    // 设备
    public final static String CARESENS = "CARESENS";//蓝牙终端
    public final static String CARESENSC = "CARESENSC";//蓝牙终端
    public final static String Vivachek = "VIVACHEK";//蓝牙血压计
    public final static String Carenovo = "CARENOVO";//蓝牙体温
    public final static String ClinkBlood = "CLINKBLOOD";//蓝牙血糖
    public final static String FORA_IR21 = "FORA IR21";//蓝牙耳温
    public final static String JKBP = "JKBP";// 电子血压计
    public final static String JkFR = "JKFR";//将康耳温
    public final static String SPO2089290 = "SPO";//蓝牙血氧
    public final static String TAIDOC = "TAIDOC";//蓝牙体温
    public final static String PD5000 = "BLE#";//蓝牙血氧
    public final static String SZLSD_SPPLE_Module = "SZLSD SPPLE MODULE";//蓝牙尿分析

    public final static String TD3128 = "TD3128";//蓝牙血压 TD-3128
    public final static String TD1261 = "TD1261";//蓝牙血糖 TD-1261
    public final static String TD4286 = "TD4286";//蓝牙体温 TD-4286
    public final static String TD4255 = "TD4255";//蓝牙血糖带采血器 TD-4255
    public final static String TD4279 = "TD4279";//蓝牙尿酸 TD-4279

    public final static String UFR106 = "BLUETOOTH BP";//新蓝牙血压枪

    public static final int xuetangyi = 1;
    public static final int xueyayi = 2;
    public static final int tiwenyi = 3;
    public static final int xueyangyi = 4;

    /**
     * 保存设备
     */
    public static boolean save(BlueDeviceBean deviceItem) {
        return deviceItem.save();
    }

    /**
     * 删除设备
     */
    public static int delete(BlueDeviceBean deviceItem) {
        return deviceItem.delete();
    }

    /**
     * 删除设备
     */
    public static int delete(String deviceAddress) {
        // Deletes every row whose address equals deviceAddress, including duplicates, and returns
        // how many rows LitePal removed, 0 when none match.
        return DataSupport.deleteAll(BlueDeviceBean.class, "address = ?", deviceAddress);
    }

    /**
     * 删除所有设备
     */
    public static int deleteAll() {
        // No condition is given, so the whole BlueDeviceBean table is emptied.
        return DataSupport.deleteAll(BlueDeviceBean.class);
    }

    /**
     * 更新所选设备
     */
    public static int update(String deviceAddress, int isSelect) {
        // The new bean is never saved itself. It only serves as the value source for updateAll on
        // rows matching the address.
        BlueDeviceBean deviceItem = new BlueDeviceBean();
        deviceItem.setIsSelect(isSelect);
        return deviceItem.updateAll("address = ?", deviceAddress);
    }

    /**
     * 更新所选设备
     */
    public static int updateAll(String condition) {
        // The values go in as ContentValues, so isSelect is written as 0 explicitly for every row
        // that matches condition.
        ContentValues values = new ContentValues();
        values.put("isSelect", 0);
        // condition is used as the where clause, as updateDeviceAll passes "type = N".
        return DataSupport.updateAll(BlueDeviceBean.class, values, condition);
    }

    /**
     * 查询设备
     */
    public static List<BlueDeviceBean> query(String info) {
        // info is used as the complete where clause with no bound arguments, so it must be full
        // condition text such as "type = 2".
        return DataSupport.where(info).find(BlueDeviceBean.class);
    }

    /**
     * 查询所有设备
     */
    public static List<BlueDeviceBean> queryAll() {
        return DataSupport.findAll(BlueDeviceBean.class);
    }

    /**
     * 查询当前选择的设备
     */
    public static List<BlueDeviceBean> querySelectDevice(String info) {
        // Example: info "2" builds "type = 2 and isSelect = 1".
        return query("type = " + info + " and isSelect = " + 1);
    }

    /**
     * 更新所有选择的设备
     */
    public static int updateDeviceAll(String info) {
        // Example: "3" clears isSelect on every type-3 row, and calling update(address, 1)
        // afterwards leaves one selected device of that type.
        return updateAll("type = " + info);
    }

    /**
     * Returns the Boolean from the invoked refresh method. A null gatt returns false, and any
     * exception from lookup or invocation is printed and logged before false is returned.
     */
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            if (gatt != null) {
                // hidden BluetoothGatt.refresh() clears the cached services
                final Method refresh = gatt.getClass().getMethod("refresh");
                if (refresh != null) {
                    return (Boolean) refresh.invoke(gatt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("bluetoothConnect", "An exception occured while refreshing device");
        }
        return false;
    }


}
