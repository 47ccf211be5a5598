/*
 * Holds GATT UUID strings and command frames for several Bluetooth device families and turns
 * frames into the bytes sent to the UART services. Frames are int arrays, so values above 0x7f can
 * be written directly. writeRXCharacteristic logs a frame, then convertArray appends a one-byte
 * sum of all values and narrows each value to a byte, and the result is written to UartService or
 * UartServiceNew. convertArrayXor and convertToArray instead append an XOR check byte or no check
 * byte, and only return the bytes.
 */
package com.alvatia.sufferer.ui.activity.bluetooth.order;

import android.util.Log;

import com.alvatia.sufferer.ui.activity.bluetooth.yukangandjiakang.UartService;
import com.alvatia.sufferer.ui.activity.bluetooth.yukangandjiakangnew.UartServiceNew;
import com.alvatia.sufferer.ui.utils.LocalUtils;
import com.alvatia.sufferer.ui.utils.LogUtil;

import java.util.Arrays;

public class OrderUtils {

    public enum BluetoothV {
        V3, V4
    }

    /* 蓝牙3.0蓝牙 设备id */
    public static final String GENERAL_UUID = "00001101-0000-1000-8000-00805F9B34FB";

    public static final String jiakang_CCCD = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String jiakang_RX_CHAR_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String jiakang_RX_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String jiakang_TX_CHAR_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    /**
     * Each *_UUID array lists CCCD, service, RX characteristic and TX characteristic in that
     * order, and code that reads them by index depends on this order.
     */
    public static final String[] jiakang_UUID = {jiakang_CCCD,
            jiakang_RX_SERVICE_UUID,
            jiakang_RX_CHAR_UUID,
            jiakang_TX_CHAR_UUID};

    public static final String taidoc_CCCD = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String taidoc_RX_CHAR_UUID = "00001524-1212-EFDE-1523-785FEABCD123";
    public static final String taidoc_RX_SERVICE_UUID = "00001523-1212-EFDE-1523-785FEABCD123";
    /**
     * The RX and TX characteristic strings are identical, so both name one characteristic.
     */
    public static final String taidoc_TX_CHAR_UUID = "00001524-1212-EFDE-1523-785FEABCD123";
    public static final String[] taidoc_UUID = {taidoc_CCCD,
            taidoc_RX_SERVICE_UUID,
            taidoc_RX_CHAR_UUID,
            taidoc_TX_CHAR_UUID};

    public static final String yijianshi_CCCD = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Uses the same service as jiakang with the RX and TX characteristic UUIDs swapped. Like
     * luoshi, qiangsheng and yukang, it has no combined array.
     */
    public static final String yijianshi_RX_CHAR_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String yijianshi_RX_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String yijianshi_TX_CHAR_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";

    public static final String luoshi_CCCD = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String luoshi_RX_CHAR_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String luoshi_RX_SERVICE_UUID = "00001808-0000-1000-8000-00805f9b34fb";
    public static final String luoshi_TX_CHAR_UUID = "00002a18-0000-1000-8000-00805f9b34fb";

    public static final String qiangsheng_CCCD = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String qiangsheng_RX_CHAR_UUID = "00002a52-0000-1000-8000-00805f9b34fb";
    /**
     * luoshi and qiangsheng share the service and TX UUIDs and differ only in the RX
     * characteristic.
     */
    public static final String qiangsheng_RX_SERVICE_UUID = "00001808-0000-1000-8000-00805f9b34fb";
    public static final String qiangsheng_TX_CHAR_UUID = "00002a18-0000-1000-8000-00805f9b34fb";

    public static final String youruien_CCCD = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String youruien_RX_CHAR_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String youruien_RX_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String youruien_TX_CHAR_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String[] youruien_UUID = {youruien_CCCD,
            youruien_RX_SERVICE_UUID,
            youruien_RX_CHAR_UUID,
            youruien_TX_CHAR_UUID};

    public static final String yukang_CCCD = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String yukang_RX_CHAR_UUID = "0000fca0-0000-1000-8000-00805f9b34fb";
    public static final String yukang_RX_SERVICE_UUID = "0000fc00-0000-1000-8000-00805f9b34fb";
    public static final String yukang_TX_CHAR_UUID = "0000fca1-0000-1000-8000-00805f9b34fb";

    public static final String xueyangyi_CCCD = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String xueyangyi_RX_CHAR_UUID = "0000ff01-0000-1000-8000-00805f9b34fb";
    public static final String xueyangyi_RX_SERVICE_UUID = "0000ff12-0000-1000-8000-00805f9b34fb";
    public static final String xueyangyi_TX_CHAR_UUID = "0000ff02-0000-1000-8000-00805f9b34fb";
    public static final String[] xueyangyi_UUID = {xueyangyi_CCCD,
            xueyangyi_RX_SERVICE_UUID,
            xueyangyi_RX_CHAR_UUID,
            xueyangyi_TX_CHAR_UUID};
    /* 康友 DU2000 血氧仪 */
    public static final String du2000_CCCD = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String du2000_RX_CHAR_UUID = "00001001-0000-1000-8000-00805f9b34fb";
    public static final String du2000_RX_SERVICE_UUID = "00001000-0000-1000-8000-00805f9b34fb";
    public static final String du2000_TX_CHAR_UUID = "00001002-0000-1000-8000-00805f9b34fb";
    public static final String[] du2000_UUID = {du2000_CCCD,
            du2000_RX_SERVICE_UUID,
            du2000_RX_CHAR_UUID,
            du2000_TX_CHAR_UUID};

    /**
     * When sent through writeRXCharacteristic, each seven-value taidoc frame gains an eighth sum
     * byte. For taidoc_buffer, 0x51 + 0x26 + 0xa3 = 282, and 282 & 0xff = 0x1A.
     */
    public static final int[] taidoc_buffer = {0x51, 0x26, 0x00, 0x00, 0x00, 0x00, 0xa3};
    public static final int[] taidoc_buffer_close = {0x51, 0x50, 0x00, 0x00, 0x00, 0x00, 0xa3};
    public static final int[] taidoc_buffer_read_device1 = {0x51, 0x28, 0x00, 0x00, 0x00, 0x00, 0xa3};
    public static final int[] taidoc_buffer_read_device2 = {0x51, 0x27, 0x00, 0x00, 0x00, 0x00, 0xa3};

    /**
     * When sent, this becomes fe 81 00 00 00 01 82 02, since 0xfe + 0x81 + 0x01 + 0x82 = 514 and
     * 514 & 0xff = 2.
     */
    public static final int[] jiakang_buffer = {0xfe, 0x81, 0x00, 0x00, 0x00, 0x01, 0x82};

    public static final int[] yukang_getTheVendorCode = {0x04, 0x55, 0xAA, 0x03};//获取版本厂商代码
    /**
     * yukang_SendConnectCord and yukang_StartMeasure hold the same four values, so both produce
     * the same frame.
     */
    public static final int[] yukang_SendConnectCord = {0x04, 0xB0, 0xA1, 0x55};//连接命令测量仪器
    public static final int[] yukang_StartMeasure = {0x04, 0xB0, 0xA1, 0x55};//发送开始测量的命令

    /* 电子血压计  bp88a*/
    public static final int[] bp88a_connect = {-52, -128, 0x02, 0x03, 0x01, 0x01, 0x00};
    /**
     * bp88a frames start with -52 and -128, which narrow to bytes 0xCC and 0x80. The sum check
     * keeps only the low 8 bits, so the negatives give the same check byte as the unsigned values.
     * For example, bp88a_start sums to -172, and -172 & 0xff = 0x54.
     */
    public static final int[] bp88a_start = {-52, -128, 0x02, 0x03, 0x01, 0x02, 0x00};
    public static final int[] bp88a_stop = {-52, -128, 0x02, 0x03, 0x01, 0x03, 0x00};
    public static final int[] bp88a_close = {-52, -128, 0x02, 0x03, 0x01, 0x04, 0x00};

    /*血氧仪（本共科技）*/
    public static final int[] xyy_lj = {0x9a, 0x1a};//连接发送
    public static final int[] xyy_ssxj = {0x9b, 0x01, 0x1c};//实时血氧下降
    public static final int[] xyy_jsssxj = {0x9b, 0x7f, 0x1a};//结束实时血氧下降
    /*康友 DU2000 血氧仪*/
    public static final int[] DU2000_buffer ={0x55,0x55,-16,0x55,0x0d,0x0a};

    /**
     * With a null service, the frame is only logged and nothing is written. Either way, the log
     * shows the int frame before its check byte is added.
     */
    public static void writeRXCharacteristic(UartService mService, int[] tximg) {
        if (mService == null) {
            LocalUtils.write("UartService mService==null" + Arrays.toString(tximg));
            Log.d("bluetoothConnect", "UartService mService==null" + Arrays.toString(tximg));
            return;
        }
        LocalUtils.write("发送过的命令:" + Arrays.toString(tximg));
        Log.d("bluetoothConnect", Arrays.toString(tximg));
        mService.writeRXCharacteristic(convertArray(tximg));
    }

    /**
     * Follows the same steps as the UartService overload, targeting UartServiceNew.
     */
    public static void writeRXCharacteristic(UartServiceNew mService, int[] tximg) {
        if (mService == null) {
            LocalUtils.write("UartServiceNew mService==null" + Arrays.toString(tximg));
            Log.d("bluetoothConnect", "UartServiceNew mService==null" + Arrays.toString(tximg));
            return;
        }
        LocalUtils.write("发送过的命令:" + Arrays.toString(tximg));
        Log.d("bluetoothConnect", Arrays.toString(tximg));
        mService.writeRXCharacteristic(convertArray(tximg));
    }

    /**
     * 追加和校验字节
     */
    private static byte[] convertArray(int[] buffer) {
        // The output is one slot longer than the input. Every slot but the last copies the input,
        // and the last holds the sum, so an empty frame yields the single byte 0.
        int[] buffers = new int[buffer.length + 1];
        for (int i = 0; i < buffers.length; i++) {
            if (i == buffers.length - 1) {
                buffers[i] = calculateOneByteCheckSum(buffer);
            } else {
                buffers[i] = buffer[i];
            }
        }
        // The cast keeps the low 8 bits, so 0xfe becomes -2 as a Java byte but is still sent as
        // 0xFE.
        byte[] writeBuffer = new byte[buffers.length];
        for (int i = 0; i < buffers.length; i++) {
            writeBuffer[i] = (byte) buffers[i];
        }
        return writeBuffer;
    }

    /**
     * 异或校验
     */
    public static byte[] convertArrayXor(int[] buffer) {
        // The check byte skips the first two values. For example, DU2000_buffer would end with
        // 0xA2 (0xF0 ^ 0x55 ^ 0x0D ^ 0x0A), and any frame of two values or fewer gets 0.
        byte[] writeBuffer = new byte[buffer.length + 1];
        for (int i = 0; i < writeBuffer.length; i++) {
            if (i == writeBuffer.length - 1) {
                writeBuffer[i] = calculateOneByteCheckXor(buffer);
            } else {
                writeBuffer[i] = (byte) buffer[i];
            }
        }
        return writeBuffer;
    }

    /**
     * Narrows each value to a byte with no check byte added, then logs the bytes through LogUtil.
     */
    public static byte[] convertToArray(int[] buffer) {
        byte[] writeBuffer = new byte[buffer.length ];
        for (int i = 0; i < buffer.length ; i++) {
            writeBuffer[i]= (byte) buffer[i];
        }
        LogUtil.d("bluetoothConnect","convertToArray:" + Arrays.toString(writeBuffer));
        return writeBuffer;
    }

    private static int calculateOneByteCheckSum(int[] buffer) {
        int check = 0;
        for (int i = 0; i < buffer.length; i++) {
            check += buffer[i];
        }
        // The sum is kept as an int, and the mask keeps its low 8 bits, e.g. 282 gives 26.
        return check & 0xff;
    }

    private static int calculateTwoByteCheckSum(int[] buffer) {
        int check = 0;
        for (int i = 0; i < buffer.length; i++) {
            check += buffer[i];
        }

        // Masking to 7 bits limits the result to 0–127, so a sum of 180 gives 52.
        return check & 0x7f;
    }

    /**
     * 从第三个字节起异或
     */
    private static byte calculateOneByteCheckXor(int[] buffer) {
        int check = 0;
        for (int i = 0; i < buffer.length; i++) {
            // Indices 0 and 1 are left out, and each value from index 2 on is XORed in.
            if (i != 0 && i != 1) {
                check ^= buffer[i];
            }
        }
        // Only the low 8 bits of the int XOR survive the cast.
        return (byte) check;
    }

}
