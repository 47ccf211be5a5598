/*
 * Gathers small device and app helpers, file logging and Bluetooth bonding. Error reports pass the
 * ReqUrl.printErrorLog check, then a new thread picks a dated file under "/sufferer/Log/" through
 * getPrintFile and appends the time, app version, model, SDK level and stack trace. Text messages
 * pass the LogUtil.isSaveRiZhi check, pick a file the same way, and are handed to write(String,
 * File), which appends on its own thread through LogUtil.write. The Bluetooth helpers call
 * BluetoothDevice methods by reflection through invokeBluetoothDevice and send failures to the
 * error log.
 */
package com.alvatia.sufferer.ui.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alvatia.sufferer.httpUtils.ReqUrl;
import com.alvatia.sufferer.ui.app.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * 工具类
 *
 */
public class LocalUtils {
    /** 判断机型是否和传入的一致*/
    public static boolean judgeMODEL(String model){
        // Only the device side is upper-cased; the argument is compared as StringUtils.getString
        // returns it.
        if(Build.MODEL.toUpperCase().equals(StringUtils.getString(model))){
            return true;
        }
        return false;
    }

    /**获取当前版本号*/
    public static int getCurrentVersionCode(Context context){
        // Stays 0 when the package lookup throws NameNotFoundException.
        int version=0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version=packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) { }
        return version;
    }

    /** 异常信息写入日志 */
    public static void write(Throwable throwable){ write("",throwable);}
    public static void write(final String className, final Throwable throwable) {
        // Returns before any thread starts when error logging is switched off.
        if(!ReqUrl.printErrorLog)return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = getPrintFile(className,"/sufferer/Log/");
                if (file == null)return;
                try {
                    // The true flag opens the file in append mode, so each report is added to the
                    // end of that day's file.
                    PrintStream ps = new PrintStream(new FileOutputStream(file, true));
                    ps.print("\n"+MyTime.getDateTime()+"\n");
                    // The version line is skipped while the application context is not yet set.
                    if(App.getContext()!=null){
                        ps.println("-----------current app version:"+getCurrentVersionCode(App.getContext()));
                    }
                    ps.println("-----------current phone model:" + Build.MODEL);
                    ps.println("-----------current phone sdk_version:" + Build.VERSION.SDK_INT);
                    throwable.printStackTrace(ps);
                    ps.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private static File getPrintFile(final String className,String path){
        String current_class="";
        // Only a name exactly equal to "bluetoothConnect" goes into the file name:
        // "bluetoothConnect" gives date + "-bluetoothConnect.txt", any other name gives date +
        // "-.txt".
        current_class = (StringUtils.getString(className).equals("bluetoothConnect"))?className:"";
        File head = new File(FileUtils.getApkFile(path) + MyTime.getDate()+"-" + current_class.replace(".class","") +".txt");//创建文件
        if(head.toString()=="")return null;
        if (!head.exists()){
            // A failed create is only printed; the File is still returned, and the writer then
            // meets FileNotFoundException.
            try { head.createNewFile();//在指定的文件夹中创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return head;
    }

    private static File getPrintFile(String path){
        return getPrintFile("",path);
    }

    public static void write(final String temp, final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The timestamp is taken when the worker thread runs, not when write was called.
                String tempTime= MyTime.getDateTime();
                if(file==null)return;
                LogUtil.write(file,"\n\n"+tempTime+"----"+temp+"\n");
            }
        }).start();
    }

    /** 将日志写入手机本地,蓝牙日志单独成文件*/
    public static void write(String className, String data) {
        if(!LogUtil.isSaveRiZhi)return;
        // Checks contains, but getPrintFile checks equals, so "bluetoothConnect2" still lands in
        // the shared date file.
        File head = className.contains("bluetoothConnect")?getPrintFile(className,"/sufferer/Log/"):getPrintFile("/sufferer/Log/");
        write(className+"000"+data,head);
    }

    public static void write(String data) { write("",data);}

    /** 主动去配对指定地址的设备*/
    public static boolean createBond(String address){
        boolean b = false;
        try {
            BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice mDevice = mAdapter.getRemoteDevice(address);
            // A device that is already bonded returns true without a new bond request.
            if (mDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                b = true;
            }else {
                b = invokeBluetoothDevice(mDevice,"createBond");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LocalUtils.write(e);
        }
        return b;
    }

    /** 清除已配对设备列表,主要是系统连接相关的 */
    public static void removeAllDevice(BluetoothAdapter mAdapter) {
        if(mAdapter!=null){
            Set<BluetoothDevice> devices = mAdapter.getBondedDevices();
            // Every bonded device gets removeBond, and each outcome goes to logcat and the
            // Bluetooth log file.
            for (BluetoothDevice device : devices) {
                boolean isRemove = invokeBluetoothDevice(device,"removeBond");
                String msg = "BluetoothDevice的名字:" + device.getName() + "BluetoothDevice的蓝牙地址:" + device.getAddress() + "清除:" + isRemove;
                android.util.Log.d("bluetoothConnect", msg);
                LocalUtils.write("bluetoothConnect",msg);
            }
        }
    }

    /** 反射操作蓝牙相关方法*/
    public static boolean invokeBluetoothDevice(BluetoothDevice device,String methodName){
        boolean isOK = false;
        try{
            // getMethod finds only public methods with no parameters; the result is cast to
            // Boolean, and any reflection failure returns false.
            Method method = BluetoothDevice.class.getMethod(methodName);
            isOK = (Boolean) method.invoke(device);
        }catch (NoSuchMethodException e){
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return isOK;
    }
}
