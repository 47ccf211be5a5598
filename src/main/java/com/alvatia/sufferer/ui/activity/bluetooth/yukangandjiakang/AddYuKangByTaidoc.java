/*
 * Runs one Bluetooth data-collection screen: it picks the saved device for the requested type,
 * binds UartService, connects to that address, sends command bytes on a timed schedule and parses
 * a three-value reading out of the hex text it receives. Service callbacks, the broadcast receiver
 * and two handlers share state: mService, begin, startRecord, blueStr and the countdown fields.
 * The countdown starts once the service connects; if no reading ends the screen within it, a help
 * dialog appears. A complete reading is returned as sysValue, diaValue and pulseValue extras with
 * RESULT_OK before the screen finishes.
 */
package com.alvatia.sufferer.ui.activity.bluetooth.yukangandjiakang;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;
import com.alvatia.sufferer.model.BlueDeviceBean;
import com.alvatia.sufferer.ui.activity.HelpActivity;
import com.alvatia.sufferer.ui.activity.bluetooth.order.BluetoothDeviceManager;
import com.alvatia.sufferer.ui.base.BaseActivity;
import com.alvatia.sufferer.ui.utils.ToastUtil;

public class AddYuKangByTaidoc extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "nRFUART";

	/**
	 * Filled by the generated view binder when initView calls ButterKnife.bind, so these stay null
	 * until then and must not be private.
	 */
	ImageView ivGetData;
	TextView tvSugarData;
	Button btnRight;
	RelativeLayout rl_back;
	TextView tvTitleName;
	ImageButton ibtn_back;
	TextView tv_waiting;
	TextView tv_back;

	private static final int REQUEST_ENABLE_BT = 2;
	private static final int UART_PROFILE_CONNECTED = 20;
	private static final int UART_PROFILE_DISCONNECTED = 21;
	/**
	 * Used both as the countdown message code and as its delay in milliseconds, so each tick is
	 * one second.
	 */
	public static final int TIME_WAITING = 1000;
	private int deviceType;
	private String deviceAddress;
	private Context context;
	private AlertDialog helpDialog;
	private boolean flag;
	private boolean flag1;
	/**
	 * Last parsed reading; zero in any of them tells the help dialog's close button that no
	 * reading has been kept yet.
	 */
	private int msysValue;
	private int mdiaValue;
	private int mpulseValue;

	private UartService mService = null;
	private int mState = UART_PROFILE_DISCONNECTED;
	
	/**
	 * Counts down once per second on currWaitTime and shows the remaining seconds. Starting from
	 * 301, the first tick shows 300, and one second after the tick that shows 0 the help dialog
	 * opens, about 301 seconds after showTime. Once the dialog opens no tick is rescheduled, so
	 * the count stays stopped until the close button restarts it.
	 */
	private Handler meterCommuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case TIME_WAITING:
					if (currWaitTime > 0 && !flag) {
						currWaitTime--;
						tv_waiting.setText(String.valueOf(currWaitTime));
						meterCommuHandler.sendEmptyMessageDelayed(TIME_WAITING, TIME_WAITING);
					} else if (currWaitTime <= 0 && !flag) {
						if (!isFinishing()) {
							showHelpDialog();
						}
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Writes one of three fixed four-byte commands, chosen by msg.what, to the service; messages
	 * that arrive before the service is bound are dropped.
	 */
	private Handler sendHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (null == mService){

			}else {
				switch (msg.what){
					case 1:
						// A char array lets values above 0x7f be written without a cast on each;
						// the (byte) cast keeps the low eight bits, so 0xaa becomes -86 in the
						// byte array.
						char[] cc1 = {0x04, 0x55, 0xaa, 0x03};
						byte[] bb1 = new byte[cc1.length];
						for (int i = 0; i < bb1.length; i++) {
							bb1[i] = (byte) cc1[i];
						}
						com.alvatia.sufferer.ui.utils.Log.e("发送第一个命令");
						mService.writeRXCharacteristic(bb1);
						break;
					case 2:
						char[] cc2 = {0x04, 0xb0, 0xa0, 0x54};
						byte[] bb2 = new byte[cc2.length];
						for (int i = 0; i < bb2.length; i++) {
							bb2[i] = (byte) cc2[i];
						}
						com.alvatia.sufferer.ui.utils.Log.e("发送第二个命令");
						mService.writeRXCharacteristic(bb2);
						break;
					case 3:
						char[] cc3 = {0x04, 0xb0, 0xa1, 0x55};
						byte[] bb3 = new byte[cc3.length];
						for (int i = 0; i < bb3.length; i++) {
							bb3[i] = (byte) cc3[i];
						}
						com.alvatia.sufferer.ui.utils.Log.e("发送第三个命令");
						mService.writeRXCharacteristic(bb3);
				}
			}

		}
	};
	/**
	 * Runs after bindService in service_init. A service that fails to initialize ends the screen;
	 * otherwise it connects to the chosen address and starts the countdown, so the countdown only
	 * runs once a service is bound.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder rawBinder) {
			mService = ((UartService.LocalBinder) rawBinder).getService();
			Log.d(TAG, "onServiceConnected mService= " + mService);
			if (!mService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
				return;
			}
			
			mService.connect(deviceAddress);
			com.alvatia.sufferer.ui.utils.Log.e("service初始化成功!");
			showTime();
		}

		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};

	private boolean begin = false;
	private boolean startRecord = false;
	private String blueStr;

	/**
	 * Drives the exchange from the service's local broadcasts: a connection schedules the first
	 * command, discovered services turn on notifications, and each data chunk is converted to hex
	 * and appended until a full reading can be cut out.
	 */
	private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (intent != null) {
				if (intent.hasExtra("com.nordicsemi.nrfUART.EXTRA_DATA")) {
					byte[] txValue = intent
							.getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");
					Log.d(TAG, byteArr2HexStr(txValue));
				}
			}
			if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Log.d(TAG, "UART_CONNECT_MSG");
						com.alvatia.sufferer.ui.utils.Log.e("连接成功");
						ToastUtil.t("连接成功");
						mState = UART_PROFILE_CONNECTED;
						// The first command is queued twice, 5 and 6.5 seconds after connecting.
						sendHandler.sendEmptyMessageDelayed(1, 5000);
						sendHandler.sendEmptyMessageDelayed(1, 6500);
					}
				});
			}

			if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Log.d(TAG, "UART_DISCONNECT_MSG");
						com.alvatia.sufferer.ui.utils.Log.e("连接断开");
						mState = UART_PROFILE_DISCONNECTED;
						mService.close();
					}
				});
			}

			if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {
				mService.enableTXNotification();
			}

			if (action.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {
				final byte[] txValue = intent
						.getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");
				final String temp = byteArr2HexStr(txValue);

				// begin lets this fire only once per screen, so commands 2 and 3 go out only after
				// the first matching reply, 1.5 and 2.5 seconds later.
				if (temp.contains("05550bb015") && !begin){
					begin = true;
					sendHandler.sendEmptyMessageDelayed(2, 1500);
					sendHandler.sendEmptyMessageDelayed(3, 2500);
				}

				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// Recording starts at the first chunk whose hex contains 08 anywhere;
							// chunks before it are not kept.
							if (temp.contains("08")){
								startRecord = true;
							}

							if (!startRecord){
								return;
							}

							// blueStr starts null, so the first append produces text beginning
							// with "null"; the marker search below is not affected.
							blueStr = blueStr + temp;

							if (!blueStr.contains("080bb8")){
								return;
							}else {
								String reading;
								try {
									// The reading is the six hex characters that start eight
									// characters after the marker's start, two past its end. If
									// fewer than six have arrived yet, substring throws, the
									// method returns, and the next chunk retries on the longer
									// buffer.
									reading = blueStr.substring(blueStr.indexOf("080bb8") + 8, blueStr.indexOf("080bb8") + 8 + 6);
									com.alvatia.sufferer.ui.utils.Log.e("测量结果：" + reading);
								}catch (Exception e){
									return;
								}

								// Each pair of hex digits is one value: for example, reading
								// 785048 gives 0x78 = 120 as sysValue, 0x50 = 80 as diaValue and
								// 0x48 = 72 as pulseValue.
								if (reading.length() >= 6){
									String shigao = reading.substring(0,2);
									int sbp = Integer.parseInt(reading.substring(0, 2), 16);

									String shidi = reading.substring(2,4);
									int dbp = Integer.parseInt(reading.substring(2, 4), 16);

									String mo = reading.substring(4,6);
									int mop = Integer.parseInt(reading.substring(4, 6), 16);

									msysValue = sbp;
									mdiaValue = dbp;
									mpulseValue = mop;

									Intent intent = new Intent();
									intent.putExtra("sysValue", sbp);
									intent.putExtra("diaValue", dbp);
									intent.putExtra("pulseValue", mop);
									// setResult has to come before finish for the caller to
									// receive the values.
									AddYuKangByTaidoc.this.setResult(RESULT_OK, intent);

									mService.disconnect();
									finish();
								}

							}

						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}
					}
				});
			}
		}
	};

	/**
	 * Disconnects on a new thread; nothing happens when mService is null.
	 */
	private void disconnectMeter(boolean isDisconnect) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (mService != null) {
					mService.disconnect();
				}
			}
		}).start();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_yukang);
		ButterKnife.bind(this);

		// The UUIDs are set on UartService before service_init binds it, so they are in place when
		// the connection callback connects.
		UartService.initUUID("00002902-0000-1000-8000-00805f9b34fb",
				"0000fc00-0000-1000-8000-00805f9b34fb",
				"0000fca0-0000-1000-8000-00805f9b34fb", "0000fca1-0000-1000-8000-00805f9b34fb");

		context = this;
		BlueDeviceBean bean;
		try {
			// Only the first matching device is used. If anything fails, including an empty list,
			// the screen finishes with no service bound.
			int type = getIntent().getIntExtra("deviceType", 0);
			// The type is turned into a string key for the device lookup; with no extra it is 0.
			bean = BluetoothDeviceManager
					.querySelectDevice(type + "").get(0);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		deviceType = bean.type;
		deviceAddress = bean.address;

		service_init();

		rl_back.setOnClickListener(this);
		ibtn_back.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		tvSugarData.setText("正在获取蓝牙数据，请稍后……");
		btnRight.setVisibility(View.GONE);

		String userName = getIntent().getStringExtra("userName");
		String titleName = TextUtils.isEmpty(userName) ? "数据采集"
				: "数据采集-" + userName;
		tvTitleName.setText(titleName);
		showAnimation();
	}

	/*
	 * 根据不同的设备型号，加载不同的蓝牙连接动画
	 * */
	private void showAnimation() {
		// Only the xueyayi type sets an image here; other types keep whatever the layout shows.
		switch (deviceType) {
			case BluetoothDeviceManager.xueyayi:
				ivGetData.setImageResource(R.mipmap.bluetooth_img);
				break;
		}
	}

	private void service_init() {
		Intent bindIntent = new Intent(this, UartService.class);
		// BIND_AUTO_CREATE creates the service if needed, and mServiceConnection then initializes
		// and connects it. The receiver is registered on the local manager, so only broadcasts
		// sent through LocalBroadcastManager reach it.
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

		LocalBroadcastManager.getInstance(this).registerReceiver(
				UARTStatusChangeReceiver, makeGattUpdateIntentFilter());
	}

	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
		return intentFilter;
	}

	/**
	 * Turns each byte into two lowercase hex digits. A negative byte is raised by 256, so -86
	 * becomes 170 and prints aa, and values under 16 get a leading zero, so 5 prints 05. A null
	 * array throws NullPointerException.
	 */
	public String byteArr2HexStr(byte[] arrB) {
		int iLen = arrB.length;
		StringBuffer sb = new StringBuffer(iLen * 2);
		for (int i = 0; i < iLen; i++) {
			int intTmp = arrB[i];
			while (intTmp < 0) {
				intTmp = intTmp + 256;
			}
			if (intTmp < 16) {
				sb.append("0");
			}
			sb.append(Integer.toString(intTmp, 16));
		}
		return sb.toString();
	}

	/**
	 * Any earlier dialog is dismissed first so only one is shown. Tapping outside does not close
	 * it, and the help text opens HelpActivity over it.
	 */
	private void showHelpDialog() { // 提示框
		dialogDismiss(helpDialog);
		flag1 = true;
		helpDialog = new AlertDialog.Builder(context).create();
		helpDialog.setCanceledOnTouchOutside(false);
		View v = View.inflate(context, R.layout.dialog_help, null);
		TextView tvHelp = (TextView) v.findViewById(R.id.tv_help);
		Button btClose = (Button) v.findViewById(R.id.bt_close);
		v.setBackgroundColor(Color.TRANSPARENT);
		tvHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HelpActivity.class);
				startActivity(intent);
			}
		});
		// Closing resets the countdown to the full wait and restarts it. If a reading was already
		// parsed, it is returned and the screen finishes; otherwise the first command is sent
		// again after one second.
		btClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flag = false;
				flag1 = false;
				dialogDismiss(helpDialog);
				currWaitTime = waitTime;
				showTime();
				if (msysValue != 0 && mdiaValue != 0 && mpulseValue != 0){
					Intent intent = new Intent();
					intent.putExtra("sysValue", msysValue);
					intent.putExtra("diaValue", mdiaValue);
					intent.putExtra("pulseValue", mpulseValue);
					setResult(RESULT_OK, intent);

					mService.disconnect();
					finish();
				}else {
					sendHandler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		});
		helpDialog.setView(v, 0, 0, 0, 0);
		helpDialog.show();
	}

	private int waitTime = 301;
	private int currWaitTime = waitTime;

	/**
	 * Posts the first tick at once; each tick schedules the next while the count stays above zero.
	 */
	private void showTime() {
		meterCommuHandler.sendEmptyMessage(TIME_WAITING);
	}

	private void dialogDismiss(AlertDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * All three back controls simply finish; disconnecting and unbinding happen in onDestroy.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
	protected void onDestroy() {
		super.onDestroy();
		disconnectMeter(true);
		dialogDismiss(helpDialog);

		finish();
		// Removing pending ticks keeps the countdown from opening the help dialog after the screen
		// is gone.
		if (meterCommuHandler != null) {
			meterCommuHandler.removeMessages(TIME_WAITING);
		}
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					UARTStatusChangeReceiver);
			// Throws when initView found no device and so never bound the service.
			unbindService(mServiceConnection);
		} catch (Exception ignore) {
			Log.e(TAG, ignore.toString());
		}
		// Stops the service after unbinding and drops the reference, so later null checks on
		// mService see it as gone.
		if (mService != null) {
			mService.stopSelf();
			mService = null;
		}
	}

}
