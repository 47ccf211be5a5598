/*
 * Screen that waits for a blood-oxygen device over Bluetooth and returns its two readings to the
 * calling activity. initView binds the views, builds the title and starts BaseBluetoothNew. That
 * helper calls back into onBackData with "order#payload" strings. onBackData turns each string
 * into a message for sendHandler, so the UI work and the device writes run there. A parsed reading
 * is returned through setResult before finish. onDestroy sends a stop command and clears pending
 * messages before releasing the Bluetooth helper.
 */
package com.alvatia.sufferer.ui.activity.bluetooth.yukangandjiakangnew;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.alvatia.sufferer.ui.utils.ToastShow;

/**
 * 添加血氧仪
 */
public class AddXueYangActivity extends BaseActivity implements View.OnClickListener, OnBackInterface {
    String TAG = "nRFUART";
    BaseBluetoothNew baseBluetooth;
    ImageView ivGetData;
    TextView tvSugarData;
    Button btnRight;
    RelativeLayout rl_back;
    TextView tvTitleName;
    ImageButton ibtn_back;
    TextView tv_waiting;
    TextView tv_back;

    private final int FINISH = 7;
    private Intent intent_BloodGlucose = null;
    private final int ONE = 1;
    private final int TWO = 2;
    private final int THREE = 3;
    private final int FOUR = 4;
    private final int FIVE = 5;
    private final int SIX = 6;

    int deviceType;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_yukang);
        // Binding must follow setContentView so the views exist, and precede the listener calls
        // below, which would otherwise hit null fields.
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        rl_back.setOnClickListener(this);
        ibtn_back.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tvSugarData.setText("正在获取蓝牙数据，请稍后……");
        btnRight.setVisibility(View.GONE);

        // The user's name is appended only when the extra is non-empty. For example, "Ann" gives
        // the title "数据采集xyy-Ann".
        String title = "数据采集xyy";
        String userName = getIntent().getStringExtra("userName");
        if (!TextUtils.isEmpty(userName)) {
            title += "-" + userName;
        }
        tvTitleName.setText(title);

        deviceType = BluetoothDeviceManager.xueyangyi;

        showAnimation();
        startService();

    }


    /**
     * 开启服务
     */
    private void startService() {

        // The activity is passed twice. It is also the OnBackInterface whose onBackData handles
        // the strings sent back to it.
        baseBluetooth = new BaseBluetoothNew(this, this);
        baseBluetooth.setWaitTime(60);
        baseBluetooth.setDelayed(350);
        baseBluetooth.setRequestJudgeDelayedTime(1000 * 1000);
        baseBluetooth.setRequestOpenBlueToothDelayedTime(1500 * 1000);
        baseBluetooth.startService(OrderUtils.xueyangyi_UUID, deviceType);
    }

    /**
     * 展示动画
     */
    private void showAnimation() {
        ivGetData.setImageResource(R.mipmap.bluetooth_img);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
            case R.id.rl_back:
            case R.id.tv_back:
                finish();
                break;
        }

    }

    /**
     * Runs on the main thread. ONE shows a toast, TWO sets the waiting text, THREE parses a
     * reading, FOUR writes the first device command once, and FIVE writes another command every
     * 5000 ms.
     */
    private Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast runs for every message. FOUR and FIVE come from sendEmptyMessageDelayed, so
            // their obj is null.
            String obj = (String) msg.obj;
            switch (msg.what) {
                case ONE:
                    ToastShow.toastShow(AddXueYangActivity.this, obj);
                    break;
                case TWO:
                    tv_waiting.setText(obj);
                    break;
                case THREE:
                    parseData(obj);
                    break;

                case FOUR:

                    if (baseBluetooth != null && baseBluetooth.mService != null) {
                        baseBluetooth.mService.writeRXCharacteristic(OrderUtils.convertToArray(OrderUtils.xyy_ssxj));
                        LocalUtils.write(TAG, MyTime.getDateTime() + "发送第一个命令");
                    }
                    break;

                case FIVE:

                    // Stops the repeating FIVE chain once the activity is finishing. The chain
                    // also stops if the service is gone, since no next FIVE is then scheduled.
                    if (isFinishing()) {
                        return;
                    }
                    if (baseBluetooth != null && baseBluetooth.mService != null) {
                        baseBluetooth.mService.writeRXCharacteristic(OrderUtils.convertToArray(OrderUtils.xyy_lj));
                        LocalUtils.write(TAG, MyTime.getDateTime() + "发送命令1");
                        sendHandler.sendEmptyMessageDelayed(FIVE, 5000);
                    }
                    break;
            }
        }
    };

    @Override
    public Object onBackData(Object o) {

        String data = (String) o;
        Log.d("bluetoothConnect", data);

        // Only the first two "#" fields are used. "parseData#AABB" gives the order "parseData"
        // with obj "AABB". Text without "#", including an empty string, yields one field, and only
        // "finish" acts on it.
        String[] split = data.split("#");
        String order = split[0];
        int what = -1;
        Message msg = sendHandler.obtainMessage();
        if (split.length > 1) {
            msg.obj = split[1];
        } else if (split.length == 1) {
            switch (order) {
                case "finish":
                    finish();
                    return "";
            }
            return "";
        }
        // An order that matches none of these cases leaves what at -1, so nothing is posted.
        switch (order) {
            case "waiting":
                what = ONE;
                break;
            case "makeText":
                what = TWO;
                break;
            case "parseData":
                what = THREE;
                break;
            case "sendOrder":
                what = FOUR;
                break;
            case "finish":
                finish();
                break;
        }

        // The codes are swapped when posting. "waiting" becomes TWO, which fills tv_waiting, and
        // "makeText" becomes ONE, which shows a toast.
        switch (what) {
            case ONE:
                msg.what = TWO;
                sendHandler.sendMessage(msg);
                break;
            case TWO:
                msg.what = ONE;
                sendHandler.sendMessage(msg);
                break;
            case THREE:
                msg.what = THREE;
                sendHandler.sendMessage(msg);
                break;
            case FOUR:

                // Both messages are queued at the same time. The single first command goes out at
                // 3000 ms, and the repeating command starts at 5000 ms.
                sendHandler.sendEmptyMessageDelayed(FOUR, 3000);
                sendHandler.sendEmptyMessageDelayed(FIVE, 5000);
                break;

        }
        return "";
    }

    private void parseData(String data) {

        LogUtil.d(TAG, "temp=" + data);
        try {
            // Input of any other length, or null, is ignored.
            if (data.length() == 16) {

                String mlHex = data.substring(6, 8);
                String xyHex = data.substring(8, 10);

                // A "00" in either byte is treated as no reading yet, so the screen keeps waiting
                // for the next data.
                if (mlHex.equals("00") || xyHex.equals("00")) {
                    return;
                }

                // "xyNum" = chars 8-10 and "mlNum" = chars 6-8. For example, "AABBCC5062DDEEFF"
                // gives mlNum 80 (0x50) and xyNum 98 (0x62).
                int xy = Integer.parseInt(xyHex, 16);
                // A non-hex pair throws NumberFormatException here. The catch below only logs it
                // and the screen stays open.
                int ml = Integer.parseInt(mlHex, 16);

                LogUtil.d(TAG,  xyHex + "|" + mlHex);
                Intent intent = new Intent();
                // The readings are returned as decimal strings, not ints.
                intent.putExtra("xyNum",xy+"");
                intent.putExtra("mlNum",ml+"");
                setResult(RESULT_OK, intent);
                finish();

                return;
            }

        } catch (Exception e) {
            LogUtil.d(TAG, "Exception");
            LocalUtils.write(TAG, e);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (baseBluetooth != null) {
            // The stop command is written while mService is still reachable, before
            // baseBluetooth.onDestroy runs.
            if (baseBluetooth != null && baseBluetooth.mService != null) {
                baseBluetooth.mService.writeRXCharacteristic(OrderUtils.convertToArray(OrderUtils.xyy_jsssxj));
                LocalUtils.write(TAG, MyTime.getDateTime() + "发送命令2");
            }
            // Clearing all messages ends the 5000 ms FIVE loop and drops any delayed FOUR, so no
            // command is written after teardown.
            sendHandler.removeCallbacksAndMessages(null);
            baseBluetooth.onDestroy();
        }

    }

}
