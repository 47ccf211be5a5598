/*
 * Runs one Bluetooth session with a stored meter. It registers broadcast receivers, connects a
 * UartServiceNew to the stored address, and reports progress to the OnBackInterface as
 * "tag#payload" strings: "waiting#", "sendOrder#", "parseData#", "makeText#" and "finish#". Three
 * Handlers drive the session: meterTimerHandlerTimer runs the per-second countdown, the
 * CLOSE/CLOSE2 data check and the OPENBLUETOOTH watchdog; meterCommuHandler starts, stops and
 * retries scans; sendHandler delays the notice that follows service discovery. The GATT receiver
 * sets the flags isConnectSuccess and isGetDate, doubleIsFalse clears them, and every check reads
 * them to decide whether to tear the link down and rescan. A caller starts with startService and
 * ends with onDestroy.
 */
package com.alvatia.sufferer.ui.activity.bluetooth.yukangandjiakangnew;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatia.sufferer.R;
import com.alvatia.sufferer.model.BlueDeviceBean;
import com.alvatia.sufferer.myinterface.OnBackInterface;
import com.alvatia.sufferer.ui.activity.HelpActivity;
import com.alvatia.sufferer.ui.activity.bluetooth.taidoc.MyBluetoothLeScanner;
import com.alvatia.sufferer.ui.utils.CommonUtils;
import com.alvatia.sufferer.ui.utils.LocalUtils;
import com.alvatia.sufferer.ui.utils.LogUtil;
import com.alvatia.sufferer.ui.utils.MyTime;
import com.alvatia.sufferer.ui.utils.NativeMethodUtils;
import com.alvatia.sufferer.ui.utils.SharedPreferencesUtils;
import com.alvatia.sufferer.ui.utils.StringUtils;
import com.alvatia.sufferer.ui.utils.SystemUtil;

/**
 * Every Handler field uses the no-argument constructor, so it binds to the Looper of the thread
 * that builds this object; build it on the main thread, because the dialogs and Toasts it shows
 * need that thread as well.
 */
public class BaseBluetoothNew {
	/**
	 * Created lazily by initBluetoothLeScanner, and only on API 21 and up; on older systems it
	 * stays null and classic discovery through mIntentReceiver is used instead.
	 */
	private MyBluetoothLeScanner bluetoothLeScanner = null;
	/**
	 * When true, incoming data bytes become a String in the platform default charset; otherwise
	 * they are reported as lowercase hex.
	 */
	private boolean isRaw = false;
	/**
	 * Created on the first bindService and reused after that; closeMeter closes it but keeps the
	 * reference, so a later bindService calls connectV17 on the same instance.
	 */
	public UartServiceNew mService = null;
	public int mState = UART_PROFILE_DISCONNECTED;
	/**
	 * The timer handler also uses TIME_WAITING (1000), so the two codes must stay distinct.
	 */
	public static final int OPENBLUETOOTH = 1001;// 打开蓝牙
	public final int FINISH = 7;
	public final static String TAG = "bluetoothConnect";
	/**
	 * 倒计时消息
	 */
	public final static int TIME_WAITING = 1000;
	public final static int UART_PROFILE_CONNECTED = 20;
	public final static int UART_PROFILE_DISCONNECTED = 21;
	private Context context;
	public AlertDialog helpDialog;
	public OnBackInterface onBackInterface;
	public boolean isConnectSuccess;
	/**
	 * Set by scanLeDevice(true) and cleared by scanLeDevice(false); the stopScan message acts only
	 * while it is true.
	 */
	private boolean isScan = false;

	public BaseBluetoothNew(Context context, OnBackInterface onBackInterface) {
		this.context = context;
		this.onBackInterface = onBackInterface;
	}

	public void setRaw(boolean isRaw) {
		this.isRaw = isRaw;
	}

	/**
	 * Timer messages: CLOSE waits and then queues CLOSE2; CLOSE2 tears down and rescans if no data
	 * arrived; OPENBLUETOOTH is the watchdog that cycles the adapter; TIME_WAITING is the
	 * countdown tick.
	 */
	@SuppressLint("HandlerLeak")
	public Handler meterTimerHandlerTimer = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSE: {
				LogUtil.d(TAG,
						"已经获取到数据;isGetDate=" + isGetDate + ";isConnectSuccess=" + isConnectSuccess);
				LocalUtils.write(TAG,
						MyTime.getDateTime() + "已经获取到数据;isGetDate=" + isGetDate + ";isConnectSuccess=" + isConnectSuccess);
				// A connected link gets requestIsGetDateDelayedTime (4500 ms by default) to
				// deliver data before CLOSE2 looks; an unconnected one gets only Delayed (650 ms).
				if (isConnectSuccess) {
					meterTimerHandlerTimer.sendEmptyMessageDelayed(CLOSE2, requestIsGetDateDelayedTime);
				} else {
					meterTimerHandlerTimer.sendEmptyMessageDelayed(CLOSE2, Delayed);
				}
				break;
			}
			case CLOSE2: {
				LogUtil.d(TAG,
						"CLOSE2已经获取到数据;isGetDate=" + isGetDate + ";isConnectSuccess=" + isConnectSuccess);
				LocalUtils.write(TAG,
						MyTime.getDateTime() + "CLOSE2已经获取到数据;isGetDate=" + isGetDate + ";isConnectSuccess=" + isConnectSuccess);
				if (!isGetDate) {
					// closeService empties meterCommuHandler, so the startScan message has to be
					// queued after it; in the reverse order the new message would be removed at
					// once.
					closeService();
					sendStartScanMessage(0);
				}
				break;
			}
			case OPENBLUETOOTH: {
				// 判断是否已经获取到数据了
				LogUtil.d(TAG,
						"OPENBLUETOOTH;isGetDate=" + isGetDate + ";isConnectSuccess=" + isConnectSuccess);
				LocalUtils.write(TAG,
						MyTime.getDateTime() + "OPENBLUETOOTH;isGetDate=" + isGetDate + ";isConnectSuccess=" + isConnectSuccess);
				// 停止扫描（无论是否连接成功）
				meterCommuHandler.removeCallbacksAndMessages(null);
				meterCommuHandler.sendEmptyMessage(stopScan);
				// When data has already arrived, the watchdog stops here without re-arming, so no
				// further adapter cycles happen.
				if (isGetDate) {
					// 此时已经获取到值,不需要发送重启蓝牙命令
				} else {
					// closeService keeps mService, so startScan(0) can still read the adapter
					// state; re-arming the watchdog repeats this cycle every
					// requestOpenBlueToothDelayedTime until data arrives.
					closeService();
					startScan(0);
					sendOPENBLUETOOTH();
				}
				break;
			}
			case TIME_WAITING: {
				// With waitTime 30 and earlyDisconnect 2, the ticks report 30, 29 and so on down
				// to 2 (29 callbacks over about 28 s), and only the tick at 2 reaches the decision
				// below.
				onBackInterface.onBackData("waiting#" + currWaitTime);
				if (currWaitTime > earlyDisconnect) {
					currWaitTime--;
					meterTimerHandlerTimer.sendEmptyMessageDelayed(TIME_WAITING, 1000);
				} else {
					// 判断是否该断开：还没有连接成功且时间到了则断开
					if (getCountDown()) {
						// 停止扫描
						meterCommuHandler.sendEmptyMessage(stopScan);
						// Clearing the timer also drops any pending CLOSE2 and OPENBLUETOOTH, so
						// no retries run while the help dialog is shown.
						meterTimerHandlerTimer.removeCallbacksAndMessages(null);
						closeService();
						showHelpDialog();
					} else {
						// While connected, the countdown restarts from waitTime, so it keeps
						// running for as long as the link holds.
						showTime();
					}
				}
				break;
			}

			}
		}
	};

	public void setRequestIsGetDateDelayedTime(int requestIsGetDateDelayedTime) {
		this.requestIsGetDateDelayedTime = requestIsGetDateDelayedTime;
	}

	/**
	 * Scan messages: startScan decides whether to scan now, later or not at all; stopScan ends a
	 * running scan; judgeConnected hands off to CLOSE; againConnect rebinds after the target
	 * device is seen; atOnceStartScan scans immediately.
	 */
	@SuppressLint("HandlerLeak")
	public Handler meterCommuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case startScan: {
				LogUtil.d(TAG,
						"startScan=11;isConnectSuccess=" + isConnectSuccess);
				LocalUtils.write(TAG,
						MyTime.getDateTime() + "startScan=11;isConnectSuccess=" + isConnectSuccess);
				// True in the last three seconds before the disconnect decision; with
				// earlyDisconnect 2 that means currWaitTime of 5 or less.
				boolean isg = currWaitTime <= earlyDisconnect + 3;
				LogUtil.d(TAG, "走了startScan；isg=" + isg);
				if (isConnectSuccess) {
				} else {
					// 快要断开
					if (isg) {
						// This close to the deadline no new attempt is made; cancelling
						// judgeConnected leaves the TIME_WAITING tick to decide.
						meterCommuHandler.removeMessages(judgeConnected);
						meterCommuHandler.sendEmptyMessage(stopScan);
					} else {
						// A scan starts at once only after requestJudgeDelayedTime has passed
						// since the last GATT connecting event. Example: connecting began 1000 ms
						// ago and the window is 4500 ms, so timeD is 3500 and startScan is checked
						// again in 3.5 s.
						if (judgeJianLiTongDaoShiJian()) {
							meterCommuHandler.sendEmptyMessage(atOnceStartScan);
						} else {
							long timeD = getJianLiLianJieShiJian();
							LogUtil.d(TAG, "timeD=" + timeD);
							LocalUtils.write(TAG, "timeD=" + timeD);
							if (timeD >= 0) {
								sendStartScanMessage(timeD);
							} else {
								// The clock is read again inside getJianLiLianJieShiJian, so the
								// remainder can turn negative between the two calls; a negative
								// value becomes zero delay.
								sendStartScanMessage(0);
							}
						}
					}
				}
				break;
			}
			case stopScan: {
				LogUtil.d(TAG,
						"stopScan=12;isScan=" + isScan + ";isConnectSuccess=" + isConnectSuccess);
				LocalUtils.write(TAG,
						MyTime.getDateTime() + "stopScan=12;isScan=" + isScan + ";isConnectSuccess=" + isConnectSuccess);
				// 如果扫描中是true那么走
				if (isScan) {
					scanLeDevice(false);
				}
				break;
			}
			case judgeConnected: {
				LogUtil.d(TAG,
						"judgeConnected=13;isConnectSuccess=" + isConnectSuccess);
				LocalUtils.write(TAG,
						MyTime.getDateTime() + "judgeConnected=13;isConnectSuccess=" + isConnectSuccess);
				// The delay before CLOSE2 is chosen in the CLOSE case from isConnectSuccess.
				meterTimerHandlerTimer.sendEmptyMessage(CLOSE);
				break;
			}
			case againConnect: {
				// 停止扫描并清空扫描要执行的message
				removeMessagesMy();
				meterCommuHandler.sendEmptyMessage(stopScan);
				meterCommuHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Runs Delayed ms after the scan stop; bindService resets the flags,
						// reconnects and re-arms judgeConnected and the watchdog.
						bindService();
					}
				}, Delayed);
				break;
			}
			case FINISH: {
				LogUtil.d(TAG, "结束的时间:" + System.currentTimeMillis());
				finish();
				break;
			}
			case atOnceStartScan: {
				// Clears every pending scan message before scanning directly, bypassing the
				// adapter cycle that startScan(0) does.
				meterCommuHandler.removeCallbacksAndMessages(null);
				startScan(1);
				break;
			}
			}
		}
	};

	public void removeMessagesMy() {
		// Removes only pending startScan messages; other scan messages stay queued.
		meterCommuHandler.removeMessages(startScan);
	}

	public void sendStartScanMessage(long delayMillis) {
		// Keeps at most one startScan pending; a new call replaces the earlier one and its delay.
		meterCommuHandler.removeMessages(startScan);
		meterCommuHandler.sendEmptyMessageDelayed(startScan, delayMillis);
	}

	@SuppressLint("HandlerLeak")
	protected Handler sendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// closeService drops queued messages; any still arriving without a service are skipped.
			if (mService == null)
				return;
			int type = msg.what;
			switch (type) {
			case CONFIRMCONNECTED: {
				// 通知发送获取数据的命令
				onBackInterface.onBackData("sendOrder#" + CONFIRMCONNECTED);
				break;
			}
			}
		}
	};
	/**
	 * Default 10000 ms; used both as the watchdog delay and as the minimum gap checked by
	 * isGapOPENBLUETOOTH.
	 */
	public int requestOpenBlueToothDelayedTime = 10 * 1000;
	/**
	 * Delay from bindService to the first judgeConnected, and also the hold-off window after a
	 * connecting event in getJianLiLianJieShiJian.
	 */
	public int requestJudgeDelayedTime = 4500;
	public int requestIsGetDateDelayedTime = 4500;
	/**
	 * Set when a data packet arrives; CLOSE2 and OPENBLUETOOTH skip the teardown while it is true.
	 */
	public boolean isGetDate;
	/**
	 * Set when a scan sees the stored address; if discovery finishes while it is still false,
	 * judgeConnected is queued after Delayed.
	 */
	public boolean isFind = false;// 是否找到查询到的设备
	/**
	 * Latch that lets sendEmptyMessageOPENBLUETOOTH fire at most once per scan; startScanLeDevice
	 * resets it.
	 */
	public boolean isSendOPENBLUETOOTH = false;

	/**
	 * 向血糖仪发送命令
	 */
	public void senCONFIRMCONNECTED() {
		LogUtil.d(TAG,
				"刚走到mService.enableTXNotification()，isConnectSuccess还未获取到数据所以是false；senCONFIRMCONNECTED;isConnectSuccess=" + isConnectSuccess);
		LocalUtils.write(TAG,
				MyTime.getDateTime() + "刚走到mService.enableTXNotification()，isConnectSuccess还未获取到数据所以是false；" + "senCONFIRMCONNECTED;isConnectSuccess="
						+ isConnectSuccess);
		// The notice is sent only for a connected link; sendHandler drops it again if mService has
		// become null by the time it fires.
		if (!isConnectSuccess) {
			return;
		}
		sendHandler.sendEmptyMessageDelayed(CONFIRMCONNECTED, Delayed);
	}

	/**
	 * 6.5f * 100 gives 650 ms; used for the rebind, the unconnected CLOSE2 wait, the scan after
	 * the adapter turns on, the confirm notice and judgeConnected after a discovery miss.
	 */
	public int Delayed = (int) (6.5f * 100);
	/**
	 * Countdown length in one-second ticks; currWaitTime counts down from it and earlyDisconnect
	 * is the tick at which the decision is made.
	 */
	public int waitTime = 30;
	public int currWaitTime = waitTime;
	public int connectTime = 1;
	public int currConnectTime = connectTime;
	public int earlyDisconnect = 2;
	public final int ONE = 1;
	public final int TWO = 2;
	public final int THREE = 3;
	/**
	 * Codes 4, 15, 1000 and 1001 go to the timer handler; 7, 8 and 11–14 go to meterCommuHandler;
	 * 5 goes to sendHandler; codes must stay unique within each handler.
	 */
	public final int CLOSE = 4;
	public final int CLOSE2 = 15;
	public final int CONFIRMCONNECTED = 5;
	public final int againConnect = 8;
	public final int startScan = 11;
	public final int stopScan = 12;
	public final int judgeConnected = 13;
	public final int atOnceStartScan = 14;

	/**
	 * True only when the countdown has reached earlyDisconnect and no link exists; this triggers
	 * the help dialog and stops the scan that would follow STATE_ON.
	 */
	public boolean getCountDown() {
		return countDown() && !isConnectSuccess;
	}

	public boolean countDown() {
		return currWaitTime <= earlyDisconnect;
	}

	public int getWaitTime() {
		return waitTime;
	}

	/**
	 * Changes every use of Delayed listed above, including delays already computed for messages
	 * queued later.
	 */
	public void setDelayed(int Delayed) {
		this.Delayed = Delayed;
	}

	/**
	 * Does not reset currWaitTime; the new length takes effect on the next showTime.
	 */
	public void setWaitTime(int waitTime) {
		this.waitTime = waitTime;
	}

	public void setRequestJudgeDelayedTime(int requestJudgeDelayedTime) {
		this.requestJudgeDelayedTime = requestJudgeDelayedTime;
	}

	public void setRequestOpenBlueToothDelayedTime(int requestOpenBlueToothDelayedTime) {
		this.requestOpenBlueToothDelayedTime = requestOpenBlueToothDelayedTime;
	}

	private void doubleIsFalse() {
		// Called by closeService, by bindService and on GATT disconnect, so every new attempt
		// starts with neither flag set.
		isConnectSuccess = false;
		isGetDate = false;
	}

	public void offMeter() {
		// Stops the countdown and the watchdog before closing, so that neither can restart a scan
		// afterwards.
		meterTimerHandlerTimer.removeCallbacksAndMessages(null);
		closeService();
	}

	public String deviceAddress;
	public int deviceType;// 仪器类型（分辨不同仪器连接服务）

	/**
	 * Queued scans and a queued CONFIRMCONNECTED are cancelled first so none fire on a closing
	 * service. Disconnect comes before close, and the flags are reset last so CLOSE2 and
	 * OPENBLUETOOTH treat the session as empty.
	 */
	private void closeService() {
		meterCommuHandler.removeCallbacksAndMessages(null);
		sendHandler.removeCallbacksAndMessages(null);
		LogUtil.d(TAG, "closeService()");
		LocalUtils.write(TAG, "closeService()");
		disconnectMeter();
		closeMeter();
		doubleIsFalse();
	}

	public void closeMeter() {
		LogUtil.d(TAG, "serviceCloseMeter();mService=" + mService);
		if (mService != null) {
			mService.close();
		}
	}

	/**
	 * 断开Bluetooth
	 */
	public void disconnectMeter() {
		LogUtil.d(TAG, "是否已经连接:" + isConnectSuccess);
		LocalUtils.write(TAG, MyTime.getDateTime() + "是否已经连接:" + isConnectSuccess + ";mService=" + mService);
		if (mService != null) {
			LogUtil.d(TAG, "servicedDisconnectMeter()");
			LocalUtils.write(TAG, MyTime.getDateTime() + "servicedDisconnectMeter()");
			mService.disconnect();
		}
	}

	/**
	 * Type 0 cycles the adapter: if it is on and the countdown has not ended, it is switched off,
	 * STATE_OFF switches it back on, and STATE_ON starts the scan; if it is off, it is switched
	 * on. Type 1 scans directly. Other values do nothing, and without mService every branch does
	 * nothing.
	 */
	private void startScan(int type) {
		if (type == 0) {
			LogUtil.d(TAG, "startScan-1;isConnectSuccess=" + isConnectSuccess);
			if (isEnabled()) {
				LogUtil.d(TAG, "startScan-2;isConnectSuccess=" + isConnectSuccess);
				if (!countDown()) {
					LogUtil.d(TAG, "startScan-3;isConnectSuccess=" + isConnectSuccess);
					closeBlueTooth();
				}
			} else {
				LogUtil.d(TAG, "startScan-4;isConnectSuccess=" + isConnectSuccess);
				openBlueTooth();
			}
		} else if (type == 1) {
			LogUtil.d(TAG, "startScan-5;isConnectSuccess=" + isConnectSuccess);
			startScanLeDevice();
		}
	}

	private void startScanLeDevice() {
		isFind = false;
		isSendOPENBLUETOOTH = false;
		// Dropping queued scan messages here also cancels a pending judgeConnected, so the scan
		// result alone decides the next step.
		meterCommuHandler.removeCallbacksAndMessages(null);
		scanLeDevice(true);
	}

	public void scanLeDevice(boolean isTrue) {
		LogUtil.d(TAG,
				"scanLeDevice；mService=" + mService + ";isConnectSuccess=" + isConnectSuccess);
		LocalUtils.write(TAG,
				MyTime.getDateTime() + "scanLeDevice；mService=" + mService + ";isConnectSuccess=" + isConnectSuccess);
		// Without a service there is no adapter to scan with, so the call does nothing and isScan
		// keeps its value.
		if (mService != null) {
			if (isTrue) {
				isScan = true;
				if (SystemUtil.isVersion21Up()) {
					// On API 21 and up, a scan is started only with GPS on; otherwise the screen
					// is told to finish and a Toast asks for location.
					if (CommonUtils.isGpsEnable(context)) {
						scanLeDevice21Up(mService.getmBluetoothAdapter(),
								isTrue);
					} else {
						finish();
						Toast.makeText(context, "请打开GPS定位功能,再进行蓝牙传输",
								Toast.LENGTH_LONG).show();
					}
				} else {
					scanLeDevice(mService.getmBluetoothAdapter(), isTrue);
				}
			} else {
				isScan = false;
				if (SystemUtil.isVersion21Up()) {
					scanLeDevice21Up(mService.getmBluetoothAdapter(), isTrue);
				} else {
					scanLeDevice(mService.getmBluetoothAdapter(), isTrue);
				}
			}
		}
	}

	/**
	 * 绑定蓝牙设备
	 */
	public void createBond() {
		LogUtil.d(TAG, "createBond()");
		LocalUtils.write(TAG, "createBond()");
		if (mService != null)
			mService.createBond(deviceAddress);
	}

	public void refreshDeviceCache() {
		if (mService != null)
			mService.refreshDeviceCache();
	}

	public void startService(String[] uuids, int deviceType,
			String deviceAddress) {
		// All three queues are emptied first, so that messages from a previous session cannot act
		// on the new address.
		meterTimerHandlerTimer.removeCallbacksAndMessages(null);
		meterCommuHandler.removeCallbacksAndMessages(null);
		sendHandler.removeCallbacksAndMessages(null);
		// The UUIDs are set statically on UartServiceNew before service_init creates or connects
		// an instance.
		UartServiceNew.initUUID(uuids);
		this.deviceType = deviceType;
		this.deviceAddress = deviceAddress;
		service_init();
		showTime();
	}

	/**
	 * 开启数据通信服务
	 */
	public void startService(String[] uuids, int deviceType) {
		BlueDeviceBean bean = NativeMethodUtils.findBlueDevice(deviceType);
		// No stored device: nothing is registered or connected, and the screen is told to finish.
		if (bean == null) {
			finish();
			return;
		}
		startService(uuids, deviceType, bean.address);
	}

	protected void reStartService() {
		// The timer queue is left as it is; the help-dialog path calls this only after the timer
		// has already been cleared.
		meterCommuHandler.removeCallbacksAndMessages(null);
		sendHandler.removeCallbacksAndMessages(null);
		showTime();
	}

	public void service_init() {
		// Receivers are registered before binding, so broadcasts caused by the connection attempt
		// are received.
		registerReceiver();
		bindService();
	}

	public void initUartServiceNew() {
		mService = new UartServiceNew(context);
		LogUtil.d(TAG, "onServiceConnected mService= " + mService);
		LocalUtils.write(TAG, MyTime.getDateTime() + "onServiceConnected mService= " + mService);
		// A failed initialize reports finish, but connectV17 still runs afterwards.
		if (!mService.initialize()) {
			LogUtil.e(TAG, "Unable to initialize Bluetooth");
			LocalUtils.write(TAG, MyTime.getDateTime() + "Unable to initialize Bluetooth");
			finish();
		}
		connectV17();
	}

	/**
	 * Timeline from a call at t=0 with defaults: judgeConnected at 4.5 s queues CLOSE; CLOSE2
	 * follows at 9 s if connected or at 5.15 s if not; without data it then closes and rescans.
	 * The watchdog fires at 10 s unless re-armed.
	 */
	public synchronized void bindService() {
		LogUtil.d(TAG,
				"bindService方法;isConnectSuccess=" + isConnectSuccess + ";isGetDate=" + isGetDate);
		LocalUtils.write(TAG,
				MyTime.getDateTime() + "bindService方法;isConnectSuccess=" + isConnectSuccess + ";isGetDate=" + isGetDate);
		doubleIsFalse();
		if (mService == null) {
			initUartServiceNew();
		} else {
			connectV17();
		}
		sendEmptyMessageJudgeConnected(null);
		sendOPENBLUETOOTH();
	}

	public void sendEmptyMessageJudgeConnected(Integer delayMillis) {
		meterCommuHandler.removeMessages(judgeConnected);
		// Null selects requestJudgeDelayedTime; any pending judgeConnected is replaced either way.
		if (delayMillis == null) {
			meterCommuHandler.sendEmptyMessageDelayed(judgeConnected,
					requestJudgeDelayedTime);
		} else {
			meterCommuHandler.sendEmptyMessageDelayed(judgeConnected,
					delayMillis);
		}
	}

	private void sendOPENBLUETOOTH() {
		LogUtil.d(TAG,
				"sendOPENBLUETOOTH()-isGetDate=" + isGetDate + ";isConnectSuccess=" + isConnectSuccess);
		LocalUtils.write(TAG,
				"sendOPENBLUETOOTH()-isGetDate=" + isGetDate + ";isConnectSuccess=" + isConnectSuccess);
		// Replaces a pending watchdog, so each bind restarts the full delay.
		meterTimerHandlerTimer.removeMessages(OPENBLUETOOTH);
		meterTimerHandlerTimer.sendEmptyMessageDelayed(OPENBLUETOOTH,
				requestOpenBlueToothDelayedTime);
	}

	public void sendEmptyMessageOPENBLUETOOTH() {
		// Fires the watchdog at once, instead of after its delay, but only when enough time has
		// passed since the stored adapter timestamp, the link is down and this scan has not fired
		// it yet.
		boolean isOpen = isGapOPENBLUETOOTH() && !isConnectSuccess;
		LogUtil.d(TAG, "isOpen=" + isOpen);
		LocalUtils.write(TAG, "isOpen=" + isOpen);
		if (isOpen && !isSendOPENBLUETOOTH) {
			isSendOPENBLUETOOTH = true;
			meterTimerHandlerTimer.removeMessages(OPENBLUETOOTH);
			meterTimerHandlerTimer.sendEmptyMessage(OPENBLUETOOTH);
		}
	}

	public boolean isGapOPENBLUETOOTH() {
		long currentTime = System.currentTimeMillis();
		// With nothing saved, the default is the current time, so the gap is 0 and the result is
		// false for any positive delay. Example: saved 12000 ms ago gives 12000 ≥ 10000, so true.
		long timeScan = SharedPreferencesUtils.getLong(context, "openBlueTooth", currentTime);
		LogUtil.d(TAG,
				"currentTime=" + currentTime
						+ ";timeScan=" + timeScan + ";currentTime-timeScan="
						+ (currentTime - timeScan));
		LocalUtils.write(TAG,
				"currentTime=" + currentTime
						+ ";timeScan=" + timeScan + ";currentTime-timeScan="
						+ (currentTime - timeScan));
		return (currentTime - timeScan) >= requestOpenBlueToothDelayedTime;
	}

	/**
	 * 启动连接
	 */
	public void connectV17() {
		LogUtil.d(TAG, "connectV17()" + deviceAddress);
		LocalUtils.write(TAG, MyTime.getDateTime() + "connectV17()" + deviceAddress + ";mService=" + mService);
		// Failure covers a missing service or a connect call that returns false; the adapter is
		// switched on if it is off, then the screen is told to finish.
		if (mService != null && mService.connect(deviceAddress)) {
			LogUtil.d(TAG, "service初始化成功!");
		} else {
			if (!isEnabled()) {
				openBlueTooth();
			}
			LogUtil.d(TAG, "service初始化失败!");
			finish();
		}
	}

	/**
	 * These actions are received through LocalBroadcastManager, so only broadcasts sent within
	 * this process arrive.
	 */
	public static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTING");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED_133");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_RESETGETSERVICE");
		return intentFilter;
	}

	public static IntentFilter makeFilterBlueToothStatus() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		return intentFilter;
	}

	public boolean isEnabled() {
		// Reports false when there is no service, which makes startScan(0) take the switch-on
		// branch.
		return mService != null ? mService.isEnabled() : false;
	}

	public void openBlueTooth() {
		if (mService != null)
			mService.openBlueTooth();
	}

	public void closeBlueTooth() {
		if (mService != null)
			mService.closeBlueTooth();
	}

	/**
	 * arr must be non-null. Example: {0x0A, -1} gives "0a" (10 < 16, so a 0 is added) and then
	 * "ff" (-1 + 256 = 255), which makes "0aff"; digits are lowercase.
	 */
	public String byteArr2HexStr(byte[] arr) {
		int iLen = arr.length;
		// 每个byte用两个字符才能表示，所以字符串的长度是数组长度的两倍
		StringBuffer sb = new StringBuffer(iLen * 2);
		for (int i = 0; i < iLen; i++) {
			int intTmp = arr[i];
			// 把负数转换为正数
			while (intTmp < 0) {
				intTmp = intTmp + 256;
			}
			// 小于0F的数需要在前面补0
			if (intTmp < 16) {
				sb.append("0");
			}
			sb.append(Integer.toString(intTmp, 16));
		}
		return sb.toString();
	}

	/**
	 * Holds only the most recent dialog from showDialog; dissMissDialog dismisses only that one.
	 */
	AlertDialog dialog;

	@SuppressLint("InflateParams")
	public void showHelpDialog() {
		dialogDismiss(helpDialog);
		helpDialog = new AlertDialog.Builder(context).create();
		helpDialog.setCanceledOnTouchOutside(false);
		View v = View.inflate(context, R.layout.dialog_help, null);
		TextView tv_help = (TextView) v.findViewById(R.id.tv_help);
		Button bt_close = (Button) v.findViewById(R.id.bt_close);
		v.setBackgroundColor(Color.TRANSPARENT);
		tv_help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HelpActivity.class);
				context.startActivity(intent);
			}
		});
		bt_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDismiss(helpDialog);
				reStartService();
				bindService();
			}
		});
		helpDialog.setView(v, 0, 0, 0, 0);
		helpDialog.show();
	}

	public void showTime() {
		// Sends an immediate tick without removing pending ones. Callers reach it with the timer
		// queue empty, so a single tick chain runs at a time.
		currWaitTime = waitTime;
		meterTimerHandlerTimer.sendEmptyMessage(TIME_WAITING);
		connectTime();
	}

	public void connectTime() {
		currConnectTime = connectTime;
	}

	public void dialogDismiss(AlertDialog mDialog) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void saveopenBlueToothCurrentTime() {
		// Writes the current time under the key that isGapOPENBLUETOOTH reads.
		SharedPreferencesUtils.saveLong(context, "openBlueTooth", System.currentTimeMillis());
	}

	public void addBluetoothDevice(BluetoothDevice device) {
		// Devices without a name are ignored; once connected, any scan result only stops the scan.
		if (device != null && device.getName() != null && !isConnectSuccess) {// 连接成功不再搜索
			LogUtil.d(TAG,
					"是否连接isConnectSuccess:" + isConnectSuccess + ";搜索到的设备mac地址："
							+ device.getAddress() + ";name：" + device.getName()
							+ ";deviceAddress="
							+ StringUtils.getString(deviceAddress));
			LocalUtils.write(TAG,
					"是否连接isConnectSuccess:" + isConnectSuccess + ";搜索到的设备mac地址："
							+ device.getAddress() + ";name：" + device.getName()
							+ ";deviceAddress="
							+ StringUtils.getString(deviceAddress));
			// The match is an exact, case-sensitive string comparison with the stored address.
			if (!isConnectSuccess && StringUtils
					.getString(deviceAddress).equals(device.getAddress())) {
				LogUtil.d(TAG, "已匹配的mac地址：" + device.getAddress() + ";name："
						+ device.getName());
				// 已经找到该设备了，先取消之前发送的消息
				isFind = true;
				// Clears pending startScan and judgeConnected so they cannot interrupt the
				// reconnect.
				meterCommuHandler.removeCallbacksAndMessages(null);
				// 重新连接
				meterCommuHandler.sendEmptyMessage(againConnect);
			}
		} else if (isConnectSuccess) {
			// 连接成功后尝试停止扫描
			LogUtil.d(TAG,
					"addBluetoothDevice();isConnectSuccess=" + isConnectSuccess);
			LocalUtils.write(TAG, "addBluetoothDevice();isConnectSuccess=" + isConnectSuccess);
			meterCommuHandler.sendEmptyMessage(stopScan);
		}
	}

	public void initBluetoothLeScanner() {
		// API 21 and up gets its results through MYOnBackInterface; older systems register
		// mIntentReceiver for found and discovery-finished broadcasts.
		if (SystemUtil.isVersion21Up()) {
			if (bluetoothLeScanner == null) {
				bluetoothLeScanner = new MyBluetoothLeScanner(new MYOnBackInterface());
			}
		} else {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);// 搜索完成
			filter.addAction(BluetoothDevice.ACTION_FOUND);// 找到设备
			context.registerReceiver(mIntentReceiver, filter);
		}
	}

	class MYOnBackInterface implements OnBackInterface {
		@Override
		public Object onBackData(Object object) {
			// Any object that is not a BluetoothDevice throws ClassCastException here.
			BluetoothDevice device = (BluetoothDevice) object;
			addBluetoothDevice(device);
			return null;
		}
	}

	public void registerReceiver() {
		initBluetoothLeScanner();
		// The adapter-state receiver goes to the Context, and the GATT receiver goes to
		// LocalBroadcastManager; unregisterReceiver undoes both.
		context.registerReceiver(BluetoothStatusChangeReceiver,
				makeFilterBlueToothStatus());
		LocalBroadcastManager.getInstance(context).registerReceiver(
				UARTStatusChangeReceiver, makeGattUpdateIntentFilter());
	}

	public void unregisterReceiver() {
		// On API 21 and up there is no scan receiver to remove, so the running scan is only
		// stopped.
		if (SystemUtil.isVersion21Up()) {
			meterCommuHandler.sendEmptyMessage(stopScan);
		} else {
			context.unregisterReceiver(mIntentReceiver);
		}
		context.unregisterReceiver(BluetoothStatusChangeReceiver);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(UARTStatusChangeReceiver);
	}

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("处理中");
		builder.setMessage(dialogTxt);
		dialog = builder.create();
		// Each call builds a new dialog and replaces the reference to the earlier one.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public void dissMissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	String dialogTxt = "问题处理中，请确保蓝牙已经开启，尽量使血糖仪和PDA靠近，大概10秒钟左右，请留意弹出框提示！";

	public void onDestroy() {
		duankailianjie();
	}

	protected void duankailianjie() {
		// offMeter runs first, so the link is closed even if unregistering throws, for example for
		// a receiver that was never registered; the exception is logged and not rethrown.
		try {
			offMeter();
			dialogDismiss(helpDialog);
			unregisterReceiver();
		} catch (Exception e) {
			LocalUtils.write(TAG, e);
			LogUtil.e(TAG, e.toString());
		}
	}

	public final BroadcastReceiver BluetoothStatusChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case BluetoothAdapter.ACTION_STATE_CHANGED:
				LogUtil.w(TAG,
						"BluetoothAdapter.ACTION_STATE_CHANGED");
				switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
				case BluetoothAdapter.STATE_ON:
					LogUtil.w(TAG, "BluetoothAdapter.STATE_ON");
					// The scan waits Delayed ms and is skipped once the countdown has expired
					// without a link.
					meterCommuHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (!getCountDown()) {
								startScanLeDevice();
							}
						}
					}, Delayed);
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					LogUtil.w(TAG,
							"BluetoothAdapter.STATE_TURNING_OFF");
					break;
				case BluetoothAdapter.STATE_OFF:
					LogUtil.w(TAG,
							"BluetoothAdapter.STATE_OFF");
					// While this receiver is registered, an adapter that goes off is always
					// switched back on; this completes the cycle started by startScan(0).
					openBlueTooth();
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					LogUtil.w(TAG,
							"BluetoothAdapter.STATE_TURNING_ON");
					break;
				}
				break;
			}
		}
	};

	public final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
		public byte[] txValue;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.w(TAG, action);
			LocalUtils.write(TAG,
					MyTime.getDateTime() + "BroadcastReceiver: " + action);
			// Every broadcast that carries the data extra is logged as hex before the action is
			// checked.
			if (intent != null && intent.hasExtra("com.nordicsemi.nrfUART.EXTRA_DATA")) {
				byte[] b = intent
						.getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");
				LogUtil.d(TAG, byteArr2HexStr(b));
			}
			if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTING")) {
				// The attempt time is stored under "jltdsj", which getJianLiLianJieShiJian reads
				// to hold off rescans for requestJudgeDelayedTime.
				SharedPreferencesUtils.saveLong(context, "jltdsj",
						System.currentTimeMillis());
				LogUtil.d(TAG, "ACTION_GATT_CONNECTING");
				LogUtil.d(TAG,
						"建立通道");
				LocalUtils.write(TAG, MyTime.getDateTime() + "建立通道");
			}
			if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED_133")) {
				LogUtil.d(TAG, "ACTION_GATT_CONNECTED_133_257");
				LogUtil.d(TAG, "报133错误");
				LocalUtils.write(TAG, MyTime.getDateTime() + "报133错误");
				// Handled like an unsupported device: the CLOSE path decides whether to tear down.
				meterTimerHandlerTimer.sendEmptyMessage(CLOSE);
			}

			if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED")) {
				// Repeated connected broadcasts are only logged; the first one sets the flag and
				// starts service discovery.
				if (isConnectSuccess) {
					LogUtil.d(TAG,
							"已经连接成功");
					LocalUtils.write(TAG, MyTime.getDateTime() + "已经连接成功");
				} else {
					LogUtil.d(TAG, "连接成功");
					LogUtil.d(TAG,
							"连接成功的时间:" + System.currentTimeMillis());
					LocalUtils.write(TAG, MyTime.getDateTime() + "连接成功");
					isConnectSuccess = true;
					mState = UART_PROFILE_CONNECTED;
					// 发现服务
					if (mService != null) {
						mService.discoverServices2();
					}
				}
			}
			if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")) {
				// Clearing both flags means a later CLOSE2 will tear down and rescan.
				doubleIsFalse();
				LogUtil.d(TAG,
						"UART_DISCONNECT_MSG;isConnectSuccess=" + isConnectSuccess);
				LocalUtils.write(TAG, MyTime.getDateTime() + "连接取消");
				mState = UART_PROFILE_DISCONNECTED;
			}

			if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {
				LogUtil.d(TAG, "可以发送命令了");
				LocalUtils.write(TAG, MyTime.getDateTime() + "可以发送命令了");
				if (mService != null) {
					mService.enableTXNotification();
					// The Toast appears only on the first transition to connected; then the
					// delayed confirm notice is queued.
					if (!isConnectSuccess) {
						makeText("连接成功");
					}
					isConnectSuccess = true;
					senCONFIRMCONNECTED();
				} else {
					LocalUtils.write(TAG, MyTime.getDateTime() + "mService为null");
					LogUtil.d(TAG, "mService为null");
				}
			}
			if (action.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {
				byte[] data = intent
						.getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");
				String text;
				if (isRaw) {
					text = new String(data);
				} else {
					text = byteArr2HexStr(data);
				}
				LogUtil.d(TAG, text);
				// Set before the callback, so CLOSE2 and the watchdog leave the link alone from
				// now on.
				isGetDate = true;
				onBackInterface.onBackData("parseData#"+text);
			}
			if (action.equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART")) {
				LogUtil.d(TAG,
						"Device doesn't support UART. Disconnecting");
				LocalUtils.write(TAG, MyTime.getDateTime() + "Device doesn't support UART. Disconnecting");
				meterTimerHandlerTimer.sendEmptyMessage(CLOSE);
			}
		}
	};

	public BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(BluetoothDevice.ACTION_FOUND)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				addBluetoothDevice(device);
			} else {
				LogUtil.d(TAG,
						"onReceive:未扫描到;isFind=" + isFind);
				LocalUtils.write(TAG, "onReceive:未扫描到;isFind=" + isFind + ";action=" + action);
				// 未找到设备则认为设备不存在或者命令失效
				if (!isFind) {
					sendEmptyMessageJudgeConnected(Delayed);
				}
			}
		}
	};

	public void finish() {
		// The owner is expected to close the screen; this class performs no teardown itself.
		onBackInterface.onBackData("finish#");
	}

	public void makeText(String text) {
		onBackInterface.onBackData("makeText#" + text);
	}

	public void scanLeDevice(final BluetoothAdapter mBluetoothAdapter,boolean enable) {
		Log.d(TAG, "scanLeDevice:" + enable);
		LocalUtils.write(TAG, "scanLeDevice:" + enable);
		if (mBluetoothAdapter == null) {
			Log.d(TAG, "scanLeDevice时mBluetoothAdapter为null");
			LocalUtils.write(TAG, "scanLeDevice时mBluetoothAdapter为null");
			return;
		}
		if (enable) {
			// The state checks avoid restarting a discovery that is already running and cancelling
			// one that is not.
			if (!mBluetoothAdapter.isDiscovering()){
                mBluetoothAdapter.startDiscovery();
            }
		} else {
            if (mBluetoothAdapter.isDiscovering()){
                mBluetoothAdapter.cancelDiscovery();
            }
		}
	}

	public void scanLeDevice21Up(BluetoothAdapter mBluetoothAdapter,boolean enable) {
		Log.d(TAG, "scanLeDevice21Up:" + enable+";bluetoothLeScanner=" + bluetoothLeScanner);
		LocalUtils.write(TAG, "scanLeDevice21Up:" + enable+";bluetoothLeScanner=" + bluetoothLeScanner);
		if (mBluetoothAdapter == null) {
			Log.d(TAG, "scanLeDevice时mBluetoothAdapter为null");
			LocalUtils.write(TAG, "scanLeDevice时mBluetoothAdapter为null");
			return;
		}
		if (enable) {
			// Does nothing until initBluetoothLeScanner has created the scanner.
			if (bluetoothLeScanner != null) {
				bluetoothLeScanner.startScan(mBluetoothAdapter);
			}
		} else {
			if (bluetoothLeScanner != null) {
				bluetoothLeScanner.stopScan(mBluetoothAdapter);
			}
		}
	}

	public void removeDevice() {
	}

	public long getJianLiLianJieShiJian() {
		long curentTime = System.currentTimeMillis();
		long jianLiTongDaoShiJian = SharedPreferencesUtils.getLong(context, "jltdsj", 0);
		LogUtil.d(TAG,
				"curentTime:" + curentTime + ";jianLiTongDaoShiJian:" + jianLiTongDaoShiJian);
		LocalUtils.write(TAG, "curentTime:" + curentTime + ";jianLiTongDaoShiJian:" + jianLiTongDaoShiJian);
		// Milliseconds left in the window after the last connecting event. With no stored time,
		// the default 0 gives a large negative value, so scanning starts at once.
		return requestJudgeDelayedTime - (curentTime - jianLiTongDaoShiJian);
	}

	public boolean judgeJianLiTongDaoShiJian() {
		// True once the window has fully passed, including an exact 0 remainder.
		boolean isJLLJSJ = getJianLiLianJieShiJian() <= 0;
		LogUtil.d(TAG, "isJLLJSJ:" + isJLLJSJ);
		LocalUtils.write(TAG, "isJLLJSJ:" + isJLLJSJ);
		return isJLLJSJ;
	}

}
