/*
 * Connects over Bluetooth LE to one selected meter, reads its stored record 0 and returns the
 * values as the activity result. onStart creates a connection, starts a 30-second countdown on
 * meterCommuHandler and runs connectMeter, whose thread registers the device address and puts the
 * connection in listen mode. Connection callbacks and mBTConnectionHandler drive the LE connect. A
 * notification triggers meter detection and a record read, posted as MESSAGE_STATE_SUCCESS, which
 * sets the result and finishes. disconnectMeter runs on success, back and onStop; a countdown that
 * runs out shows a retry dialog.
 */
package com.alvatia.sufferer.ui.activity.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;
import com.alvatia.sufferer.model.BlueDeviceBean;
import com.alvatia.sufferer.ui.activity.HelpActivity;
import com.alvatia.sufferer.ui.activity.bluetooth.order.BluetoothDeviceManager;
import com.alvatia.sufferer.ui.pickerview.MyTimePicker;
import com.alvatia.sufferer.ui.utils.AppManager;
import com.alvatia.sufferer.ui.utils.DensityUtil;
import com.taidoc.pclinklibrary.android.bluetooth.util.BluetoothUtil;
import com.taidoc.pclinklibrary.connection.AndroidBluetoothConnection;
import com.taidoc.pclinklibrary.connection.util.ConnectionManager;
import com.taidoc.pclinklibrary.constant.PCLinkLibraryEnum;
import com.taidoc.pclinklibrary.exceptions.CommunicationTimeoutException;
import com.taidoc.pclinklibrary.exceptions.ExceedRetryTimesException;
import com.taidoc.pclinklibrary.exceptions.NotConnectSerialPortException;
import com.taidoc.pclinklibrary.exceptions.NotSupportMeterException;
import com.taidoc.pclinklibrary.meter.AbstractMeter;
import com.taidoc.pclinklibrary.meter.record.AbstractRecord;
import com.taidoc.pclinklibrary.meter.record.BloodGlucoseRecord;
import com.taidoc.pclinklibrary.meter.record.BloodPressureRecord;
import com.taidoc.pclinklibrary.meter.record.TemperatureRecord;
import com.taidoc.pclinklibrary.meter.util.MeterManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AddSugarByTaidoc extends Activity implements View.OnClickListener {

    private static final String TAG = "AddSugarByTaidoc";
    private static final boolean DEBUG = true;
    /**
     * Set to this activity in onCreate; the handlers and dialogs use it as their Context, so they
     * depend on onCreate having run.
     */
    private Context context;
    /**
     * Message codes for meterCommuHandler. TIME_WAITING (1000) is also one of its codes, next to
     * MESSAGE_STATE_CONNECTING (1), so all these values have to stay distinct.
     */
    public static final int MESSAGE_STATE_CHECK_METER_BT_DISTENCE = 7;
    public static final int MESSAGE_STATE_CHECK_METER_BT_DISTENCE_FAIL = 8;
    public static final int MESSAGE_STATE_CHECK_METER_INFORMATION = 6;
    Button btnRight;
    ImageButton ibtnBack;
    ImageView ivGetData;
    RadioGroup radio_title;
    RelativeLayout rl_back;
    TextView tvBack;
    TextView tvSugarData;
    TextView tvTitleName;
    TextView tv_nick_name;
    ImageView iv_home;
    RelativeLayout rl_home;
    LinearLayout ll_testtime;
    TextView tv_testtime;
    Button btn_testtime;

    TextView tv_waiting;
    /**
     * True while the countdown and reconnects are stopped. Back and onStop set it; each
     * TIME_WAITING tick and onStart check it; onStart (unless flag1 is set) and the help dialog's
     * close button clear it.
     */
    private boolean flag = false;
    /**
     * True while the help dialog is up. It keeps onStart from clearing flag, so returning to the
     * screen starts no new connect until that dialog is closed.
     */
    private boolean flag1 = false;

    /**
     * Message types handled by meterCommuHandler
     */
    public static final int MESSAGE_STATE_CONNECTING = 1;
    public static final int MESSAGE_STATE_CONNECT_FAIL = 2;
    public static final int MESSAGE_STATE_CONNECT_DONE = 3;
    public static final int MESSAGE_STATE_CONNECT_NONE = 4;
    public static final int MESSAGE_STATE_CONNECT_METER_SUCCESS = 5;
    public static final int MESSAGE_STATE_DISCONNECT_METER_SUCCESS = 2000;
    public static final int MESSAGE_STATE_ERROR = 100;
    public static final int MESSAGE_STATE_SUCCESS = 200;
    public static final int MESSAGE_STATE_NOT_CONNECT_SERIAL_PORT = 10;
    public static final int MESSAGE_STATE_NOT_SUPPORT_METER = 9;
    public static final int MESSAGE_STATE_SCANED_DEVICE = 11;
    private ProgressDialog mProcessDialog = null;
    /**
     * Meter found by MeterManager.detectConnectedMeter. It is written from the notify thread and
     * from mBTConnectionHandler, and disconnectMeter reads it to power the meter off.
     */
    private AbstractMeter mTaiDocMeter = null;
    /**
     * Last reading as text. It stays empty until a record is read, and btn_right returns no result
     * while it is empty.
     */
    private String bgValue = "";

    /**
     * Copied from the selected BlueDeviceBean; it chooses which record type is read and which
     * extras the result carries.
     */
    private int deviceType;
    /**
     * Set to 6 only when rb_test_self is checked; otherwise it keeps its default 0.
     */
    private int testType;
    private AlertDialog helpDialog;
    private String mDeviceAddress;
    private String mDeviceName;
    private String mNickName;
    /**
     * Countdown length in ticks of about one second. currWaitTime counts down from it and is reset
     * to it only by the help dialog's close button, so a stop and restart resumes where it left
     * off.
     */
    private int waitTime = 30;
    private int currWaitTime = waitTime;
    /**
     * Used as a message code, not as a delay; the tick delay is the literal 1000 ms.
     */
    public static final int TIME_WAITING = 1000;
    public static final int TIMEBEGIN = 31;
    // 三种不同蓝牙的动画
    private AnimationDrawable bluetoothAnimation;

    /**
     * Created as a field on the main thread, so it handles messages there. It turns worker-thread
     * results into UI changes, dialogs and finishing.
     */
    private Handler meterCommuHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_STATE_CONNECTING:
                    tvSugarData.setText("正在获取蓝牙数据，请稍后……");
                    break;
                case MESSAGE_STATE_CONNECT_FAIL:
                    dimissProcessDialog();
                    showAlertDialog(2, true);
                    break;
                case MESSAGE_STATE_CONNECT_DONE:
                    dimissProcessDialog();
                    break;
                case MESSAGE_STATE_CONNECT_NONE:
                    dimissProcessDialog();
                    finish();
                    break;
                case MESSAGE_STATE_SCANED_DEVICE:
                    // Looks up the paired device for the address the connection reports and starts
                    // the LE connect from the main thread. Failures are only logged.
                    BluetoothDevice device = BluetoothUtil.getPairedDevice(mConnection.getConnectedDeviceAddress());
                    try {

                        mConnection.LeConnect(context, device);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                    break;
                case MESSAGE_STATE_CONNECT_METER_SUCCESS:
                    // Shows a message without finishing; OK just closes it.
                    showAlertDialog(3, false);
                    break;
                case MESSAGE_STATE_NOT_SUPPORT_METER:
                    finish();
                    break;
                case MESSAGE_STATE_NOT_CONNECT_SERIAL_PORT:
                    showAlertDialog(4, true);
                    break;
                case MESSAGE_STATE_DISCONNECT_METER_SUCCESS:
                    // Clearing mConnection makes later disconnectMeter calls skip the disconnect.
                    // onStart builds a new connection, which a late message for the old one keeps.
                    if (mConnection == msg.obj) {
                        mConnection = null;
                    }
                    break;
                case MESSAGE_STATE_ERROR:
                    finish();
                    break;
                case MESSAGE_STATE_SUCCESS:
                    // Each branch reads the bundle keys that the notify listener wrote for the
                    // same deviceType. The meter is then powered off and disconnected before the
                    // screen finishes.
                    Intent intent = new Intent();
                    if (deviceType == BluetoothDeviceManager.tiwenyi) {
                        Bundle bd = (Bundle) msg.obj;
                        String result = bd.getString("key_value");
                        long time = bd.getLong("key_time");
                        intent.putExtra("result", result);
                        intent.putExtra("test_time", time);
                        Log.d(TAG, "---handler: result--------- " + result);

                    } else if (deviceType == BluetoothDeviceManager.xueyayi) {
                        Bundle bd = (Bundle) msg.obj;
                        int sysValue = bd.getInt("sysValue");
                        int diaValue = bd.getInt("diaValue");
                        int pulseValue = bd.getInt("pulseValue");
                        intent.putExtra("sysValue", sysValue);
                        intent.putExtra("diaValue", diaValue);
                        intent.putExtra("pulseValue", pulseValue);
                    } else {
                        Bundle bd = (Bundle) msg.obj;
                        String result = bd.getString("key_value");
                        long time = bd.getLong("key_time");
                        String serialNumber = bd.getString("serial_number");
                        intent.putExtra("result", result);
                        intent.putExtra("test_time", time);
                        intent.putExtra("serial_number", serialNumber);
                        Log.d(TAG, "---handler: result--------- " + result);

                    }
                    // Example: a glucose record gives the extras result "5.5", test_time in epoch
                    // milliseconds from the record's measure time, and the meter's serial_number.
                    setResult(Activity.RESULT_OK, intent);
                    disconnectMeter(true);
                    finish();
                    break;
                case MESSAGE_STATE_CHECK_METER_BT_DISTENCE:
                    // 显示相关信息
                    ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setCancelable(false);
                    dialog.setMessage("send ba command");
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "cancel",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                    break;
                case MESSAGE_STATE_CHECK_METER_BT_DISTENCE_FAIL:
                    showAlertDialog(2, true);
                    break;
                case TIME_WAITING://30s判断
                    Log.i(TAG, "走数");
                    // Each tick lowers currWaitTime by one, shows it and schedules the next tick
                    // in 1000 ms. Example: the first tick arrives at once and shows 29, the tick
                    // at about 29 s shows 0, and the one at about 30 s finds 0, then disconnects
                    // and shows help. Setting flag stops the chain.
                    if (currWaitTime > 0 && !flag) {
                        currWaitTime--;
                        tv_waiting.setText(String.valueOf(currWaitTime));
                        meterCommuHandler.sendEmptyMessageDelayed(TIME_WAITING, 1000);
                    } else if (currWaitTime <= 0 && !flag) {
                        // The help dialog is skipped when the activity is already finishing.
                        disconnectMeter(true);
                        if (!isFinishing()) {
                            showHelpDialog();
                        }
                    }
                    break;
            }

        }
    };


    /**
     * Current connection. Each setupAndroidBluetoothConnection replaces it, and only the
     * DISCONNECT message for this same instance clears it. Callbacks and handlers read it when
     * they run, so they act on whichever connection is current at that moment.
     */
    private AndroidBluetoothConnection mConnection;
    /**
     * Loopers of the connect and notify threads. disconnectMeter quits them once the link is down,
     * so those threads end.
     */
    private final List<Looper> meterLoopers = Collections.synchronizedList(new ArrayList<Looper>());
    /**
     * Null when onCreate returned before the adapter lookup, which makes onResume skip the enable
     * request.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Hour and minute last saved in the time picker; both stay 0 until the user saves one.
     */
    private int tempHour1;
    private int tempMinute1;
    private AlertDialog timerDialog;

    /**
     * Starts a thread with its own Looper, which it registers in meterLoopers so disconnectMeter
     * can end it. The library exceptions listed below become meterCommuHandler messages. Errors
     * from LeListen are only logged and leave the thread without a loop. It has to run after
     * setupAndroidBluetoothConnection, since it uses mConnection.
     */
    private void connectMeter() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // Registered before any other work, so a disconnectMeter call during the connect
                // steps also quits this looper.
                meterLoopers.add(Looper.myLooper());
                try {
                    // Sent before the slow steps, so the status text changes at once.
                    meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_CONNECTING);
                    updatePairedList();
                    // The listener is set on each new connection; disconnectMeter removes it again
                    // before LeDisconnect.
                    mConnection.setLeConnectedListener(mLeConnectedListener);
                    // register listen function
                    if (mConnection.getState() == 0) {
                        try {
                            mConnection.LeListen();
                            Log.i(TAG, "into listen mode");
                            // Blocks this thread in the loop until disconnectMeter quits the looper.
                            Looper.loop();
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }

                } catch (CommunicationTimeoutException e) {
                    Log.e(TAG, e.getMessage(), e);
                    meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_CONNECT_FAIL);
                } catch (NotSupportMeterException e) {
                    Log.e(TAG, "not support meter", e);
                    meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_NOT_SUPPORT_METER);
                } catch (NotConnectSerialPortException e) {
                    meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_NOT_CONNECT_SERIAL_PORT);
                } catch (ExceedRetryTimesException e) {
                    meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_NOT_SUPPORT_METER);
                }
            }
        }).start();

    }

    /**
     * Null-safe; clearing the field makes a repeated call do nothing.
     */
    private void dimissProcessDialog() {
        if (mProcessDialog != null) {
            mProcessDialog.dismiss();
            mProcessDialog = null;
        }
    }

    /**
     * Runs off the UI thread and may be called several times (success, back, onStop). The meter is
     * powered off first, while the connection is still open. The listener is removed before
     * LeDisconnect, so the disconnect callback below is no longer wired to this planned
     * disconnect. It acts on the meter and connection of the moment it is called, so a connection
     * that onStart builds meanwhile is left alone. All failures are only logged.
     */
    private void disconnectMeter(final boolean isNeedPowerOff) {
        // Snapshots taken on the calling thread, so a later onStart that replaces mConnection does
        // not redirect this disconnect.
        final AbstractMeter meter = mTaiDocMeter;
        final AndroidBluetoothConnection connection = mConnection;
        final List<Looper> loopers;
        // The copy-and-clear runs under the list's own lock because copying iterates a
        // synchronized list. A looper added after this point is left for the next disconnect.
        synchronized (meterLoopers) {
            loopers = new ArrayList<Looper>(meterLoopers);
            meterLoopers.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isNeedPowerOff && meter != null) {
                        meter.turnOffMeterOrBluetooth(0);
                    }
                    if (connection != null) {
                        connection.setLeConnectedListener(null);
                        connection.LeDisconnect();
                        meterCommuHandler.obtainMessage(MESSAGE_STATE_DISCONNECT_METER_SUCCESS, connection).sendToTarget();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                // Loopers are quit even when the disconnect threw, because this loop sits outside
                // the try. quitSafely lets messages that are already due run, then loop returns
                // and the thread ends.
                for (Looper looper : loopers) {
                    looper.quitSafely();
                }
            }
        }).start();
    }

    /**
     * Receives the connection's LE events; each callback reads mConnection at the moment it runs.
     */
    private AndroidBluetoothConnection.LeConnectedListener mLeConnectedListener = new AndroidBluetoothConnection.LeConnectedListener() {

        @Override
        public void onCharacteristicChanged_Notify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

            // Meter detection runs on a new thread. The record read and the bundle building are
            // posted to the UI thread. Any exception thrown during detection or the record read
            // posts ERROR, which finishes the screen.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    meterLoopers.add(Looper.myLooper());
                    try {
                        mTaiDocMeter = MeterManager.detectConnectedMeter(mConnection);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    dimissProcessDialog();
                                    AbstractRecord record;
                                    // A null meter means detection found no meter; that case
                                    // finishes through NOT_SUPPORT_METER.
                                    if (mTaiDocMeter == null) {
                                        meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_NOT_SUPPORT_METER);
                                    } else {
                                        // Reads stored record 0 of the current user.
                                        record = mTaiDocMeter.getStorageDataRecord(0, PCLinkLibraryEnum.User.CurrentUser);
                                        Message msg = meterCommuHandler.obtainMessage();
                                        Bundle bundle = new Bundle();
                                        if (deviceType == BluetoothDeviceManager.tiwenyi) {
                                            // A meter of another kind than deviceType fails these
                                            // casts, which posts ERROR.
                                            TemperatureRecord temperatureRecord = (TemperatureRecord) record;
                                            long tt = temperatureRecord.getMeasureTime().getTime();
                                            // The temperature value is sent in its plain string
                                            // form, with no rounding.
                                            bgValue = temperatureRecord.getObjectTemperatureValue() + "";
                                            bundle.putLong("key_time", tt);
                                            bundle.putString("key_value", bgValue);

                                        } else if (deviceType == BluetoothDeviceManager.xueyayi) {
                                            // 血压计
                                            BloodPressureRecord bloodPressureRecord = (BloodPressureRecord) record;
                                            int sysValue = bloodPressureRecord.getSystolicValue();
                                            int diaValue = bloodPressureRecord.getDiastolicValue();
                                            int pulseValue = bloodPressureRecord.getPulseValue();
                                            bundle.putInt("sysValue", sysValue);
                                            bundle.putInt("diaValue", diaValue);
                                            bundle.putInt("pulseValue", pulseValue);

                                        } else {
                                            BloodGlucoseRecord glucoseRecord = (BloodGlucoseRecord) record;
                                            long tt = glucoseRecord.getMeasureTime().getTime();
                                            // The glucose value is divided by 18, then cut to one
                                            // decimal, not rounded, by keeping the text up to one
                                            // digit after the point. Example: 100 gives
                                            // 5.555555555555555; the index of '.' is 1, so
                                            // substring(0, 3) gives "5.5". 126 gives 7.0 and stays
                                            // "7.0".
                                            bgValue = ((Double) ((double) (glucoseRecord.getGlucoseValue()) / 18)).toString();
                                            Log.d(TAG, "run: -----" + bgValue);
                                            int index = 0;
                                            if (bgValue.indexOf(".") > 0) {
                                                index = bgValue.indexOf(".");
                                            }
                                            bgValue = bgValue.substring(0, index + 2);
                                            bundle.putLong("key_time", tt);
                                            bundle.putString("key_value", bgValue);
                                            // Only glucose results carry the meter's serial
                                            // number.
                                            bundle.putString("serial_number", mTaiDocMeter.getSerialNumberRecord().getSerialNumber());
                                        }

                                        msg.obj = bundle;
                                        msg.what = MESSAGE_STATE_SUCCESS;
                                        meterCommuHandler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_ERROR);
                                }
                            }
                        });
                        // Keeps this thread alive in its looper until disconnectMeter quits it.
                        Looper.loop();
                    } catch (Exception e) {
                        // Covers failures during detection only; errors in the posted UI-thread
                        // block are caught inside that block.
                        meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_ERROR);
                    }
                }
            }).start();
        }

        @Override
        public void onConnectionStateChange_Disconnect(BluetoothGatt gatt, int status, int newState) {
            try {
                // Closes the current connection and shows a message whose OK finishes the screen.
                mConnection.LeDisconnect();
                showAlertDialog(1, true);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        @Override
        public void onConnectionTimeout() {
            dimissProcessDialog();
            // A timeout finishes the screen the same way an unsupported meter does.
            meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_NOT_SUPPORT_METER);
        }

        @Override
        public void onDescriptorWrite_Complete(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            try {
                // Once the descriptor write completes, the device of that GATT is reported to the
                // connection as connected.
                mConnection.LeConnected(gatt.getDevice());
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        }
    };

    /**
     * Pads the dialog's decor view at top and bottom by the height from DensityUtil.setMHeight2
     * and sizes the window to wrap its content.
     */
    private void setDialogHeight(AlertDialog timerDialog) {
        Window window = timerDialog.getWindow();
        int dialogHeight2 = DensityUtil.setMHeight2(this);
        window.getDecorView().setPadding(0, dialogHeight2, 0, dialogHeight2);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    /**
     * Uses the dialogWindowAnim style as the dialog window's enter and exit animation.
     */
    public void windowAnim(AlertDialog timerDialog) {
        Window window = timerDialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
    }

    /**
     * Creates a new connection on every call and replaces mConnection; the new connection's state
     * messages go to mBTConnectionHandler. If creation fails, the screen finishes.
     */
    private void setupAndroidBluetoothConnection() {
        if (mConnection == null) {
            Log.i(TAG, "setupAndroidBluetoothConnection()");
        }
        try {
            mConnection = ConnectionManager.createAndroidBluetoothConnection(mBTConnectionHandler);
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Handles the connection's state messages on the main thread. For what 1, arg1 4 detects the
     * meter and arg1 6 asks meterCommuHandler to start the LE connect; every other code is
     * ignored.
     */
    private Handler mBTConnectionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                switch (msg.what) {
                    // connection state changed
                    case 1:
                        switch (msg.arg1) {
                            // meter connected
                            case 4:
                                mTaiDocMeter = MeterManager.detectConnectedMeter(mConnection);
                                dimissProcessDialog();
                                if (mTaiDocMeter == null) {
                                    // A missing meter becomes NotSupportMeterException, so it
                                    // reaches the same message dialog, whose OK finishes the
                                    // screen.
                                    throw new NotSupportMeterException();
                                }
                                break;
                            case 6:
                                meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_SCANED_DEVICE);
                                break;
                        }
                        break;
                }
            } catch (NotSupportMeterException e) {
                Log.e(TAG, "not support meter", e);
                showAlertDialog(1, true);
            }
        }

        ;
    };


    /**
     * With finishOnOk true, OK finishes the screen; with false it only closes the dialog. If
     * building or showing the dialog throws, the screen finishes at once.
     */
    private void showAlertDialog(int messageId, final boolean finishOnOk) {
        try {
            new AlertDialog.Builder(context).setMessage(messageId)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (finishOnOk) {
                                finish();
                            }
                        }
                    }).show();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Binds the views, shows the current time, loads the selected device and checks Bluetooth; the
     * connecting itself starts in onStart.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_addsugarbyble);
        ButterKnife.bind(this);
        context = this;
        // Example: 9:05 shows as "9:05" and 14:30 as "14:30"; the minute gets a leading zero but
        // the hour does not.
        String timeStr="";
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        if (hour < 10) {
            timeStr += hour;
        } else {
            timeStr += hour;// 时
        }
        if (minute < 10) {
            timeStr = timeStr + ":0" + minute;
        } else {
            timeStr = timeStr + ":" + minute;//分
        }
        tv_testtime.setText(timeStr);
        // 获取传递过来的蓝牙选项
        BlueDeviceBean blueDeviceBean = null;
        List<BlueDeviceBean> blueDeviceList = null;
        try {
            // The device type from the intent is looked up as a string, default "0". Only the
            // first match is used. An empty result or any exception finishes the screen.
            blueDeviceList = BluetoothDeviceManager.querySelectDevice(getIntent().getIntExtra("deviceType", 0) + "");
            blueDeviceBean = blueDeviceList.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        // blueDeviceBean is non-null here because a failed lookup already returned above.
        deviceType = blueDeviceBean.type;
        mDeviceAddress = blueDeviceBean.address;
        mDeviceName = blueDeviceBean.deviceName;
        mNickName = blueDeviceBean.nickName;
        // userName is optional; without it the title has no suffix.
        String userName = getIntent().getStringExtra("userName");
        if (TextUtils.isEmpty(userName)) {
            tvTitleName.setText("数据采集");
        } else {
            tvTitleName.setText("数据采集" + "-" + userName);
        }
        ibtnBack.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        // The right button is hidden on this screen.
        btnRight.setVisibility(View.GONE);
        // 4.0跟针对android设备
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "此设备不支持蓝牙4.0", Toast.LENGTH_SHORT).show();
            meterCommuHandler.sendEmptyMessageDelayed(MESSAGE_STATE_ERROR, 2000);
            return;
        }
        // 初始化蓝牙适配器
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "此设备不支持蓝牙功能", Toast.LENGTH_SHORT).show();
            meterCommuHandler.sendEmptyMessageDelayed(MESSAGE_STATE_ERROR, 2000);
            return;
        }
        // Both address and name are required; the address is the one later put into the paired
        // list.
        if (TextUtils.isEmpty(mDeviceAddress) || TextUtils.isEmpty(mDeviceName)) {
            Toast.makeText(this, "您没有选择任何蓝牙设备，请先选择后进行操作", Toast.LENGTH_SHORT).show();
            meterCommuHandler.sendEmptyMessageDelayed(MESSAGE_STATE_ERROR, 2000);
            return;
        }
        // Without a nickname, the label keeps its layout text.
        if (!TextUtils.isEmpty(mNickName)) {
            tv_nick_name.setText(mNickName);
        }
        //标注方式
        radio_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only rb_test_self changes testType; other buttons leave its last value.
                switch (checkedId) {
                    case R.id.rb_test_self:
                        testType = 6;
                        break;
                }
            }
        });
        showAnimation();
    }

    /**
     * The tiwenyi and xueyayi types show a static image. Every other type gets ble_sugar_taidoc,
     * which has to be an AnimationDrawable for the cast; a background thread starts that animation
     * 200 ms later.
     */
    private void showAnimation() {
        if (deviceType == BluetoothDeviceManager.tiwenyi) {
            ivGetData.setImageResource(R.mipmap.bluetooth_img);
        } else if (deviceType == BluetoothDeviceManager.xueyayi) {
            ivGetData.setImageResource(R.mipmap.bluetooth_img);
        } else {
            ivGetData.setImageResource(R.drawable.ble_sugar_taidoc);
            // 通过Drawable获取系带图片
            bluetoothAnimation = (AnimationDrawable) ivGetData.getDrawable();
            new Thread() {
                public void run() {
                    SystemClock.sleep(200);
                    bluetoothAnimation.start();
                }
            }.start();
        }
    }

    /**
     * Builds a one-entry map keyed BLE_PAIRED_METER_ADDR_0 that holds the selected address and
     * passes count 1, so the connection is given only that meter. It runs on the connectMeter
     * thread before listen mode starts.
     */
    private void updatePairedList() {
        HashMap<String, String> pairedMeterList = new HashMap<String, String>();
        String key = "BLE_PAIRED_METER_ADDR_" + String.valueOf(0);
        pairedMeterList.put(key, mDeviceAddress);
        Log.d(TAG, "updatePairedList:mDeviceAddress--- " + mDeviceAddress);
        mConnection.updatePairedList(pairedMeterList, 1);
    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ibtn_back:
            case R.id.tv_back:
            case R.id.rl_back:
                // Setting flag first stops the countdown before the disconnect starts.
                flag = true;
                disconnectMeter(true);
                dialogDismiss(helpDialog);
                finish();
                break;
            case R.id.rl_home:
                // Home only finishes; the disconnect then comes from onStop.
                finish();
                break;
            case R.id.btn_right:
                // Returns result code MESSAGE_STATE_SUCCESS (200) with the text reading,
                // deviceType, testType and testTime.
                if (TextUtils.isEmpty(bgValue)) {
                    Toast.makeText(context, "没有获取到蓝牙数据", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent();
                    intent.putExtra("result", bgValue);
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("testType", testType);
                    // testTime is the picked time in milliseconds since midnight. Example: 8:30
                    // gives 8*3600000 + 30*60000 = 30600000; with no time picked it is 0.
                    int testTime=tempHour1*60*60*1000+tempMinute1*60*1000;
                    intent.putExtra("testTime", testTime);
                    setResult(MESSAGE_STATE_SUCCESS, intent);
                    finish();
                }
                break;
            case R.id.btn_testtime:
                showTimePicker();
                break;
        }
    }

    //测量时间
    private void showTimePicker() {
        // Any earlier picker is closed first, so only one is open at a time.
        dialogDismiss(timerDialog);
        timerDialog = new AlertDialog.Builder(context).create();
        View outerView = View.inflate(context, R.layout.tow_timer_picker, null);
        final MyTimePicker timePicker1 = (MyTimePicker) outerView.findViewById(R.id.timePicker1);
        Button save_btn = (Button) outerView.findViewById(R.id.save_btn);
        Button cancel_btn = (Button) outerView.findViewById(R.id.cancel_btn);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timePicker1 != null) {
                    tempHour1 = timePicker1.getCurrentHour();
                    tempMinute1 = timePicker1.getCurrentMinute();
                    String timeStr = "";
                    // Here both parts are zero-padded. Example: 8:05 shows "08:05".
                    if (tempHour1 < 10) {
                        timeStr += "0" + tempHour1;
                    } else {
                        timeStr += tempHour1;// 时
                    }
                    if (tempMinute1 < 10) {
                        timeStr = timeStr + ":0" + tempMinute1;
                    } else {
                        timeStr = timeStr + ":" + tempMinute1;//分
                    }
                    tv_testtime.setText(timeStr);
                }
                timerDialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerDialog.dismiss();
            }
        });
        outerView.setBackgroundColor(Color.WHITE);
        timerDialog.setView(outerView, 0, 0, 0, 0);
        windowAnim(timerDialog);
        timerDialog.show();
    }

    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    protected void onResume() {
        super.onResume();
        // The system enable prompt appears only when the adapter exists but is off, with request
        // code 1. It repeats on every resume while Bluetooth stays off.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, 1);
        }

    }

    protected void onStart() {
        super.onStart();
        // flag is cleared only when no help dialog is up; otherwise the screen waits for that
        // dialog's close button. Example: after an onStop mid-countdown with 15 left, onStart
        // resumes from 15, because currWaitTime is not reset here.
        if (!flag1) {
            flag = false;
        }
        if (!flag) {
            showTime();
            setupAndroidBluetoothConnection();
            connectMeter();
        }
    }

    protected void onStop() {
        super.onStop();
        flag = true;
        // Pending ticks are removed and flag is set, so the countdown freezes where it is; every
        // stop powers the meter off and disconnects.
        meterCommuHandler.removeMessages(TIME_WAITING);
        disconnectMeter(true);
        dimissProcessDialog();
    }

    //30S过后显示帮助
    private void showHelpDialog() {
        // flag1 makes onStart skip reconnecting while this dialog exists, and an outside touch
        // cannot close the dialog.
        dialogDismiss(helpDialog);
        flag1 = true;
        helpDialog = new AlertDialog.Builder(context).create();
        helpDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.dialog_help, null);
        TextView tv_help = (TextView) view.findViewById(R.id.tv_help);
        Button bt_close = (Button) view.findViewById(R.id.bt_close);
        view.setBackgroundColor(Color.TRANSPARENT);
        tv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HelpActivity.class);
                startActivity(intent);
            }
        });
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close restarts the full cycle: it clears both flags, resets the countdown to
                // waitTime, and builds a new connection and a new connect thread.
                flag = false;
                flag1 = false;
                dialogDismiss(helpDialog);
                currWaitTime = waitTime;
                showTime();
                setupAndroidBluetoothConnection();
                connectMeter();
            }
        });
        helpDialog.setView(view, 0, 0, 0, 0);
        helpDialog.show();
    }

    //关闭dialog
    private void dialogDismiss(AlertDialog dialog) {
        // Null-safe; it dismisses the dialog only when it is showing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private void showTime() {
        // The first tick is sent with no delay, so the countdown shows waitTime - 1 at once.
        meterCommuHandler.sendEmptyMessage(TIME_WAITING);
    }
}
