/*
 * Runs a screen that waits for a Bluetooth meter reading. initView binds the views, reads
 * deviceType from the intent, configures BaseBluetoothNew and shows the waiting image or
 * animation. BaseBluetoothNew reports back through onBackData with "key#value" strings. For a
 * glucose meter, "parseData" text is collected in stringBuffer and scanned for markers, and
 * resends of the DU2000 command go through sendHandler. A GLU= reading becomes a result intent
 * with RESULT_OK and the screen closes 650 ms later, while error markers show a toast and close it
 * at once.
 */
package com.alvatia.sufferer.ui.activity.bluetooth.yukangandjiakangnew;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;
import com.alvatia.sufferer.myinterface.OnBackInterface;
import com.alvatia.sufferer.ui.activity.bluetooth.order.BluetoothDeviceManager;
import com.alvatia.sufferer.ui.activity.bluetooth.order.OrderUtils;
import com.alvatia.sufferer.ui.base.BaseActivity;
import com.alvatia.sufferer.ui.utils.LocalUtils;
import com.alvatia.sufferer.ui.utils.LogUtil;
import com.alvatia.sufferer.ui.utils.MyTime;
import com.alvatia.sufferer.ui.utils.StringUtils;
import com.alvatia.sufferer.ui.utils.ToastShow;

import java.util.Date;

/**
 * PD5000血糖仪泰康
 *
 */

public class AddSugarPD5000BleActivity extends BaseActivity implements View.OnClickListener, OnBackInterface {
    public static final String TAG = "bluetoothConnect";
    public static final int TIME_WAITING = 1000;
    static final int REQUEST_ENABLE_BT = 2;
    /**
     * Stays null until startService runs, and sendHandler drops every message while it is null.
     */
    private BaseBluetoothNew baseBluetooth;

    ImageView ivGetData;
    TextView tvSugarData;
    Button btnRight;
    RelativeLayout rl_back;
    TextView tvTitleName;
    ImageButton ibtn_back;
    TextView tv_waiting;
    TextView tv_back;

    private static final int UART_PROFILE_CONNECTED = 20;
    private static final int UART_PROFILE_DISCONNECTED = 21;

    private int mState = UART_PROFILE_DISCONNECTED;
    public static final int OPENBLUETOOTH = 1001;
    private final int FINISH = 0x007;//结束界面
    private Intent intent_BloodGlucose = null;//返回数据
    private String deviceAddress;
    private int msysValue;
    private int mdiaValue;
    private int mpulseValue;
    private boolean isFind = false;
    private boolean isSendOPENBLUETOOTH = false;


    /**
     * Milliseconds between finishOk setting the result and the FINISH message closing the screen.
     */
    private final int Delayed = 650;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_yukang);
        // Must follow setContentView so that every id the binder requires is already in the view
        // tree.
        ButterKnife.bind(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        rl_back.setOnClickListener(this);
        ibtn_back.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        // Html.fromHtml turns the two font tags into styled text: the version code in one colour,
        // followed by the waiting text in grey.
        String data = "<font color=#ff0066>v" + LocalUtils.getCurrentVersionCode(this) + "</font><font color=#888E94>正在获取蓝牙数据，请稍后……</font>";
        tvSugarData.setText(Html.fromHtml(data));
        btnRight.setVisibility(View.GONE);

        String userName = getIntent().getStringExtra("userName");
        // A missing or empty userName gives the plain title with no dash.
        String titleName = TextUtils.isEmpty(userName) ? "数据采集" : "数据采集-" + userName;
        tvTitleName.setText(titleName);

        // startService has to come first, because startAnim branches on deviceType and only
        // startService reads it from the intent.
        startService();
        startAnim();

        LocalUtils.write(TAG, "蓝牙设备信息-血糖仪蓝牙地址:" + deviceAddress + ",Android版本:" + Build.VERSION.SDK_INT);
    }

    /**
     * 开始动画
     */
    private void startAnim() {
        // The thermometer and blood pressure types get a still image and skip the animation. Every
        // other type, the glucose meter included, plays the frame animation.
        if (deviceType == BluetoothDeviceManager.tiwenyi) {
            ivGetData.setImageResource(R.mipmap.tderwenqiang);
            return;
        }
        if (deviceType == BluetoothDeviceManager.xueyayi) {
            ivGetData.setImageResource(R.mipmap.xueyayi);
            return;
        }
//        等待动画
        ivGetData.setImageResource(R.drawable.ble_sugar_taidoc);
        final AnimationDrawable bluetoothAnimation = (AnimationDrawable) ivGetData.getDrawable();
        // The AnimationDrawable is started 200 ms later from a background thread.
        new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(200);
                bluetoothAnimation.start();
            }
        }.start();
    }

    private int deviceType;

    private void startService() {
        // Defaults to 0 when the extra is absent, and parseData only acts on the glucose meter
        // type.
        deviceType = getIntent().getIntExtra("deviceType", 0);
        baseBluetooth = new BaseBluetoothNew(this, this);
        baseBluetooth.setRaw(true);
        baseBluetooth.setWaitTime(30);
        baseBluetooth.setDelayed(350);
        // 1000 * 6 + 500 = 6500 ms, followed by 45000 ms and 15000 ms. All of these are set before
        // startService is called with the DU2000 UUID.
        baseBluetooth.setRequestJudgeDelayedTime(1000 * 6 + 500);
        baseBluetooth.setRequestIsGetDateDelayedTime(1000 * 45);
        baseBluetooth.setRequestOpenBlueToothDelayedTime(1000 * 15);
        baseBluetooth.startService(OrderUtils.du2000_UUID, deviceType);
    }

    @Override
    public void onClick(View view) {
        // The three back controls all close the screen, and any other id is ignored.
        switch (view.getId()) {
            case R.id.ibtn_back:
            case R.id.rl_back:
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public Object onBackData(Object object) {
        // Splitting on "#" turns "waiting#Connecting" into tv_waiting showing "Connecting". A
        // string without "#" gives one part, and of those only "finish" does anything; "makeText"
        // and unknown keys are ignored. The return value is always an empty string.
        String backdata = (String) object;
        Log.d(TAG, backdata);
        String[] split = backdata.split("#");
        String param = split[0];
        if (split.length > 1) {
            switch (param) {
                case "waiting":
                    tv_waiting.setText(split[1]);
                    break;
                case "makeText":
                    break;
                case "sendOrder":
                    // The ONE message, queued 350 ms later, writes the DU2000 command through
                    // sendHandler.
                    sendHandler.sendEmptyMessageDelayed(ONE, 350);
                    break;
                case "parseData"://解析数据
                    parseData(split[1]);
                    break;
                case "finish":
                    finish();
                    break;
            }
        } else if (split.length == 1) {
            switch (param) {
                case "finish":
                    finish();
                    break;
            }
        }
        return "";
    }

    /**
     * 解析数据
     *
     * @param data 接收的数据
     */
    private void parseData(String data) {
        // Exceptions thrown while parsing, such as a bad substring range or an unparsable number,
        // are logged and swallowed, so the screen stays open and keeps waiting.
        try {
            switch (deviceType) {
                //血糖仪
                case BluetoothDeviceManager.xuetangyi:
                    parseBloodGlucose(data);
                    break;

                default:
                    break;

            }
        } catch (Exception e) {
            LocalUtils.write(TAG, e);
            LogUtil.e(TAG, e.toString());
        }
    }

    private final int CLOSE = 4;//关闭血糖仪
    private final int CONFIRMCONNECTED = 5;//确认是否连接

    private void parseBloodGlucose(String data) {
        // 只保留最近的200个字符
        if (stringBuffer.length() > 200) {
            // The trim runs before the append, so the buffer can hold 200 characters plus the new
            // chunk. For example, 250 buffered characters lose the first 50.
            stringBuffer.delete(0, stringBuffer.length() - 200);
        }
        stringBuffer.append(data);

        // strBuffer is a snapshot. The marker checks below test it even after the live buffer has
        // been edited or cleared, while the index lookups read the live stringBuffer.
        String strBuffer = stringBuffer.toString();
        Log.i(TAG, strBuffer);

        // The search ignores case, removes only the last "USB" (three characters) and sends the
        // command at once. Later checks in this call still see the removed text through strBuffer.
        if (stringBuffer.toString().toUpperCase().contains("USB")) {
            int start = stringBuffer.toString().toUpperCase().lastIndexOf("USB");
            stringBuffer.delete(start, start + 3);
            sendHandler.sendEmptyMessage(ONE);
        }
        // GLU_i starts a measurement only when none is in progress. It clears the previous result
        // and the retry count, so a new GLU= can be accepted.
        if (!isStartM && strBuffer.contains("GLU_i")) {
            isStartM = true;
            resualt = null;
            resumeN = 0;
            Log.i(TAG, "正在测量");
        }
        if (!isStartM && (strBuffer.contains(".") || strBuffer.contains("C"))) {
        }
        // Wait_Blood clears the in-progress flag and empties the buffer.
        if (strBuffer.contains("Wait_Blood")) {
            isStartM = false;
            Log.i(TAG, "等待滴入血液");
            stringBuffer.delete(0, stringBuffer.length());
        }
        // The resualt == null guard means only the first GLU= of a measurement is used. Hi is
        // checked before Lo, and both are checked before mg/dL; Hi gives 35.5 and Lo gives 0.1.
        if (resualt == null && strBuffer.contains("GLU=")) {
            if (strBuffer.contains("Hi")) {
                resualt = "35.5";
            } else if (strBuffer.contains("Lo")) {
                resualt = "0.1";
            } else if (strBuffer.contains("mg/dL")) {
                // For a buffer of "GLU=126mg/dL", start is 0 and last is 7, so the substring is
                // "GLU=126" and the value is "126". 126 / 18 = 7.0 is then passed to
                // changeNumberTypeFLOOR with argument 1.
                int start = stringBuffer.lastIndexOf("GLU=");
                int last = stringBuffer.lastIndexOf("mg/dL");
                String value = stringBuffer.substring(start, last).replace("GLU=", "");
                // mg/dL 换算为 mmol/L
                resualt = StringUtils.changeNumberTypeFLOOR(Double.parseDouble(value) / 18, 1);
                Log.i(TAG, "测量结果：" + resualt + "mg/dL");
            }
            // The intent is created once and reused. It receives the result string and the current
            // time in milliseconds before finishOk.
            if (resualt != null) {
                stringBuffer.delete(0, stringBuffer.length());
                if (intent_BloodGlucose == null) {
                    intent_BloodGlucose = new Intent();
                }
                intent_BloodGlucose.putExtra("result", resualt);
                intent_BloodGlucose.putExtra("test_time", new Date().getTime());
                LocalUtils.write(TAG, "parseBloodGlucose" + "血糖监测结果:" + StringUtils.changeNumberTypeFLOOR(resualt + "", 1)
                        + ";血糖仪蓝牙地址:deviceAddress=" + deviceAddress + ";deviceType=" + deviceType +
                        ";手机型号:" + Build.MODEL + ";手机Android版本:" + Build.VERSION.SDK_INT +
                        ";手机序列号:" + Settings.Secure.getString(getContentResolver(), "android_id"));
                finishOk(intent_BloodGlucose);
            }
        }

        // The markers are tested in this order and only the first match runs. Each error clears
        // the buffer and calls finishOver.
        if (strBuffer.contains("E-b")) {
            Log.i(TAG, "电池电量不足，请更换电池");
            stringBuffer.delete(0, stringBuffer.length());
            finishOver("电池电量不足，请更换电池");
        } else if (strBuffer.contains("E-U")) {
            Log.i(TAG, "试纸已使用过，请更换试纸");
            stringBuffer.delete(0, stringBuffer.length());
            finishOver("试纸已使用过，请更换试纸");
        } else if (strBuffer.contains("E-t")) {
            Log.i(TAG, "温度超出的范围");
            stringBuffer.delete(0, stringBuffer.length());
            finishOver("温度超出的范围");
        } else if (strBuffer.contains("E-C")) {
            Log.i(TAG, "密码卡错误");
            stringBuffer.delete(0, stringBuffer.length());
            finishOver("密码卡错误");
        } else if (strBuffer.contains("E-8")) {
            Log.i(TAG, "血样不足");
            stringBuffer.delete(0, stringBuffer.length());
            finishOver("血样不足");
        } else if (strBuffer.contains("MB_END")) {
            Log.i(TAG, "试纸已拔出");
            stringBuffer.delete(0, stringBuffer.length());
        } else if (strBuffer.contains("Code_END")) {
            Log.i(TAG, "Code已拔出");
            stringBuffer.delete(0, stringBuffer.length());
        } else if (strBuffer.contains("GLU_code=") && strBuffer.contains("\r")) {
            int start = stringBuffer.lastIndexOf("GLU_code=");
            int last = stringBuffer.lastIndexOf("\r");
            String code = stringBuffer.substring(start, last).replace("GLU_code=", "");
            code = code.replace("\n", "");
            Log.i(TAG, "Code:" + code);
            stringBuffer.delete(0, stringBuffer.length());
        } else if (strBuffer.contains("END")) {
            Log.i(TAG, isStartM + "||" + resualt);
            if (isStartM && resualt == null) {
                if (resumeN > 2) {
                    Log.i(TAG, "测量出现错误");
                    finishOver("测量出现错误");
                    isStartM = false;
                    resualt = null;
                    resumeN = 0;
                    return;
                } else {
                    // 未得到结果，重新发送命令
                    sendHandler.sendEmptyMessageDelayed(ONE, 350);
                    resumeN++;
                }
            }
            // Reached for every END except the failure return.
            stringBuffer.delete(0, stringBuffer.length());
        }
    }

    /**
     * Measurement state read and written only by parseBloodGlucose.
     */
    boolean isStartM = false;
    String resualt = null;
    int resumeN = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity. Only
     * ONE and FINISH have handlers, and other what-codes fall through with no effect.
     */
    private Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (baseBluetooth == null) {
                return;
            }
            switch (msg.what) {
                //发送命令
                case ONE:
                    // Writes DU2000_buffer through baseBluetooth.mService.
                    OrderUtils.writeRXCharacteristic(baseBluetooth.mService, OrderUtils.DU2000_buffer);
                    LogUtil.d(TAG, "发送第一个命令");
                    LocalUtils.write(TAG, MyTime.getDateTime() + "发送第一个命令");
                    break;
                case FINISH:
                    LogUtil.d(TAG, "结束的时间:" + System.currentTimeMillis());
                    finish();
                    break;
            }
        }
    };
    /**
     * showDialog replaces this field on every call, so dissMissDialog only reaches the most recent
     * dialog.
     */
    AlertDialog dialog;
    StringBuffer stringBuffer = new StringBuffer();
    String dialogTxt = "问题处理中，请确保蓝牙已经开启，尽量使血糖仪和PDA靠近，大概10秒钟左右，请留意弹出框提示！";

    /**
     * 弹出对话框
     */
    public void showDialog() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("处理中");

        ad.setMessage(dialogTxt);
        dialog = ad.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 取消对话框
     */
    public void dissMissDialog() {
        // The dismissal is posted to the UI thread so it can be called from any thread. The null
        // check covers a dialog that was never shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 解析数据完后，关闭界面
     *
     * @param resultintent 回调intent
     */
    private void finishOk(Intent resultintent) {
        LogUtil.d(TAG, "finishOk方法,被调用了");
        LocalUtils.write(TAG, MyTime.getDateTime() + "finishOk方法,被调用了:");
        // The result is set before the delayed finish, so the caller receives RESULT_OK with
        // "result" and "test_time".
        setResult(RESULT_OK, resultintent);
        sendHandler.sendEmptyMessageDelayed(FINISH, Delayed);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending ONE or FINISH message so none runs after destruction, then releases
        // the Bluetooth helper.
        sendHandler.removeCallbacksAndMessages(null);
        if (baseBluetooth != null) {
            baseBluetooth.onDestroy();
        }
    }

    /**
     * The what-code that makes sendHandler write the DU2000 command.
     */
    private final int ONE = 1;//第一个命令
    private final int TWO = 2;//第二个命令
    private final int THREE = 3;//解析数据
    private final int againConnect = 8;//再次连接
    private final int startScan = 11;//开始扫描
    private final int stopScan = 12;//关闭扫描
    private final int judgeConnected = 13;//判断是否连接
    private final int GETDATA = 14;//是否获取到数据

    /**
     * Shows the toast and finishes at once without calling setResult.
     */
    private void finishOver(String msg) {
        ToastShow.toastShow(this, msg);
        finish();
    }

}
