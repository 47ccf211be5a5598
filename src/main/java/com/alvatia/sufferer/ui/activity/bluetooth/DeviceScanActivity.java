/*
 * Lists Bluetooth LE measuring devices in two lists on one screen: devices stored as paired, read
 * back through BluetoothDeviceManager, and devices found by a scan that the user can pair. A tap
 * on the search button empties the found list and starts a timed scan. Each scan result is matched
 * by name substring to a device type and display name, and only recognised devices that are in
 * neither list are appended. Both adapters read the outer fields listItem and pairDeviceList
 * directly, and setAdapterOrNotify reloads the paired list from storage before it refreshes both
 * lists, so every change goes through that method. Pairing or using a device marks it selected,
 * stores it and shows the paired list again.
 */
package com.alvatia.sufferer.ui.activity.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.alvatia.sufferer.R;
import com.alvatia.sufferer.model.BlueDeviceBean;
import com.alvatia.sufferer.model.BlueDeviceBeanList;
import com.alvatia.sufferer.ui.activity.bluetooth.order.BluetoothDeviceManager;
import com.alvatia.sufferer.ui.utils.AppManager;
import com.alvatia.sufferer.ui.utils.CommonUtils;
import com.alvatia.sufferer.ui.utils.SharedPreferencesUtils;
import com.alvatia.sufferer.ui.utils.SharedPreferencesUtils2;
import com.alvatia.sufferer.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备扫描
 */
public class DeviceScanActivity extends Activity implements OnClickListener {

    private final String TAG = "DeviceScanActivity";
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True from startLeScan until the delayed stop or scanLeDevice(false); onDestroy reads it to
     * decide whether a scan is still running and must be stopped.
     */
    private boolean mScanning;
    /**
     * Created in onCreate before any early finish, so onDestroy can always clear it; it carries
     * only the delayed scan stop.
     */
    private Handler mHandler;

    private Context context;
    /**
     * Found-device adapter, created on the first setAdapterOrNotify call and only notified after
     * that.
     */
    private MyAdapter adapter;
    private PairedAdapter pairedAdapter;
    /**
     * Devices seen in the current scan that are not paired; emptied at the start of each scan and
     * shrunk when one of them is paired.
     */
    private ArrayList<BlueDeviceBean> listItem;
    private BlueDeviceBeanList blueDeviceBeanList;
    private List<String> mDeviceAddress;
    /**
     * Reassigned on every setAdapterOrNotify to whatever BluetoothDeviceManager.queryAll returns,
     * so a reference to an older list goes stale; read it through the field.
     */
    private List<BlueDeviceBean> pairDeviceList;

    /**
     * The last alias prompt toast, kept so a repeated tap can cancel it before showing the next
     * one, and cancelled in onDestroy.
     */
    private Toast ts;

    /**
     * Both request codes are 1, but one goes to onActivityResult and the other to
     * onRequestPermissionsResult, so they do not clash.
     */
    private final int REQUEST_CODE_BLUETOOTH_ON = 1;
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;

    /**
     * These view fields are package-private so the generated binder can assign them; they are null
     * until ButterKnife.bind runs in onCreate.
     */
    Button btnRight;
    ImageButton ibtnBack;
    RelativeLayout rl_back;
    TextView tvBack;
    TextView tvTitleName;
    ListView unPairedList;
    ProgressBar progressBar;
    ListView pairedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_scan_bluetooth);
        // Binding must follow setContentView, because the binder looks the views up in the
        // inflated layout, and must precede the first field access below.
        ButterKnife.bind(this);
        context = this;
        // From API 23 an LE scan returns results only with location permission granted at runtime;
        // the request is asynchronous, so setup carries on without waiting for the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
            }
            CommonUtils.toGoGPS(this);
        }
        tvTitleName.setText("设备管理");
        btnRight.setText("搜索");
        ibtnBack.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        progressBar.setVisibility(View.GONE);
        // Both lists must exist before setAdapterOrNotify or a scan callback touches them.
        listItem = new ArrayList<BlueDeviceBean>();
        pairDeviceList = new ArrayList<BlueDeviceBean>();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 不自动弹出软键盘
        mHandler = new Handler();
        // Without the LE feature or a Bluetooth adapter the activity finishes and returns before
        // setAdapterOrNotify, so no adapter is ever attached.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "设备不支持蓝牙4.0", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            // 初始化蓝牙适配器
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();

            // 检查蓝牙是否被支持
            if (mBluetoothAdapter == null) {
                Toast.makeText(this, "设备不支持蓝牙功能", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        // The first call creates and attaches both adapters; the found list is still empty here,
        // and the paired list holds whatever storage returns.
        setAdapterOrNotify();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_COARSE_LOCATION:
                // An interrupted request delivers empty arrays.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                }
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scan with the same callback instance, so no results are posted after the
        // activity is gone, and drops the pending stop.
        if (mScanning) {
            scanLeDevice(false);
        }
        mHandler.removeCallbacksAndMessages(null);

        // Cancels an alias toast that is still showing so it does not outlive the screen.
        if (null != ts) {
            ts.cancel();
            ts = null;
        }
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 蓝牙未开启时请求开启
        if (!mBluetoothAdapter.isEnabled()) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_CODE_BLUETOOTH_ON);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refusing to turn Bluetooth on closes the screen; any other result, including success,
        // leaves it open.
        if (REQUEST_CODE_BLUETOOTH_ON == requestCode) {
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    finish();
                    return;
            }
        }
    }

    /**
     * The adapter may call this off the main thread and for the same device many times during one
     * scan, so all list work is posted to the UI thread, the only thread that touches listItem and
     * the adapters.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (device == null) {
                        return;
                    }

                    // Upper-casing makes every substring test below case-insensitive.
                    String deviceName = StringUtils.getString(device.getName()).toUpperCase();
                    BlueDeviceBean bean = new BlueDeviceBean();
                    // Branches are tested in order and the first match wins; a name that matches
                    // none of them, or that matches the branch with no assignments, leaves
                    // deviceName null, and the bean is then dropped at the null check further
                    // down.
                    if (device != null && deviceName != null && deviceName.contains("CARENOVO")) {
                        bean.type = BluetoothDeviceManager.xuetangyi;
                        bean.deviceName = "科诺血糖仪";
                    } else if (device != null && deviceName != null && deviceName.contains("VIVACHEK")) {
                        bean.type = BluetoothDeviceManager.xuetangyi;
                        bean.deviceName = "微测血糖仪";
                    } else if (deviceName.contains("TD4286")) {
                        bean.type = BluetoothDeviceManager.xuetangyi;
                        bean.deviceName = "艾瑞血糖仪";
                    } else if (deviceName.contains("TD4279")) {
                        bean.type = BluetoothDeviceManager.xuetangyi;
                        bean.deviceName = "TD4279";
                    } else if (deviceName.contains("TD4255")) {
                        bean.type = BluetoothDeviceManager.xuetangyi;
                        bean.deviceName = "TD4255";
                    } else if (deviceName.contains("BLE#")) {
                        bean.type = BluetoothDeviceManager.xuetangyi;
                        bean.deviceName = "PD5000";
                    } else if (device != null && deviceName != null && deviceName.contains("TD3128")) {
                        bean.type = BluetoothDeviceManager.xueyayi;
                        bean.deviceName = "泰博血压仪";
                    } else if (device != null && deviceName != null && (deviceName.contains("TD1261") || deviceName.contains("FORA IR21"))) {
                        bean.type = BluetoothDeviceManager.tiwenyi;
                        bean.deviceName = "泰博体温仪";
                    } else if ((device != null && deviceName != null && deviceName.contains("CARESENSC")) || (device != null && deviceName != null && deviceName.contains("CARESENS"))) {
                        // CARESENS 设备不加入列表
                    } else if (device != null && deviceName != null && deviceName.contains("CLINKBLOOD")) {
                        bean.type = BluetoothDeviceManager.xueyayi;
                        bean.deviceName = "誉康血压仪";
                    } else if (device != null && deviceName != null && deviceName.contains("SZLSD SPPLE MODULE")) {
                        bean.type = BluetoothDeviceManager.xueyayi;
                        bean.deviceName = "家康血压仪";
                    } else if (device != null && deviceName != null && deviceName.contains("JKBP")) {
                        bean.type = BluetoothDeviceManager.xueyayi;
                        bean.deviceName = "家康血压仪2";
                    } else if (device != null && deviceName != null && deviceName.contains("JKFR")) {
                        bean.type = BluetoothDeviceManager.tiwenyi;
                        bean.deviceName = "家康体温仪";
                    } else if (deviceName.contains("BLUETOOTH BP")) {
                        bean.type = BluetoothDeviceManager.tiwenyi;
                        bean.deviceName = "优瑞恩UFR106";
                    } else if (deviceName.contains("SPO")) {
                        bean.type = BluetoothDeviceManager.xueyangyi;
                        bean.deviceName = "脉搏血氧仪";
                    }

                    // devicetype keeps the raw upper-cased name, which initDeviceImage matches
                    // again later to pick a picture, so it must stay upper-cased.
                    bean.devicetype = deviceName;
                    bean.address = device.getAddress();
                    Log.i(TAG, "getAddress:" + device.getAddress());
                    Log.i(TAG, "getName:" + device.getName());
                    Log.i(TAG, "devicetype:" + StringUtils.getString(device.getName()).toUpperCase());
                    // Both loops compare MAC addresses, so a device is added once per scan; for
                    // example, a second advertisement from a device already in listItem sets
                    // isListExist and adds nothing.
                    if (null != bean.deviceName) {
                        boolean isExist = false;
                        boolean isListExist = false;
                        // 查找 配对的设备中,是否包含设备
                        for (int i = 0; i < pairDeviceList.size(); i++) {
                            BlueDeviceBean mBean = pairDeviceList.get(i);
                            if (mBean.address.equals(bean.address)) {
                                isExist = true;
                                break;
                            }
                        }
                        // 查找搜索到的设备中,是否已包含该设备
                        for (int i = 0; i < listItem.size(); i++) {
                            BlueDeviceBean mBean = listItem.get(i);
                            if (mBean.address.equals(bean.address)) {
                                isListExist = true;
                                break;
                            }
                        }

                        // 如果不存在,那么则添加到搜索到的设备列表中
                        if (!isListExist && !isExist) {
                            listItem.add(bean);
                            // Each addition also reloads the paired list from storage through
                            // setAdapterOrNotify.
                            setAdapterOrNotify();
                        }
                    }
                }
            });
        }
    };

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ibtn_back:
            case R.id.rl_back:
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_right:
                // Clearing before the scan means a rescan lists only devices seen this time.
                listItem.clear();
                setAdapterOrNotify();
                scanLeDevice(true);
                break;
        }
    }

    /**
     * Creates each adapter once and only notifies it afterwards; because the adapters read the
     * outer fields rather than their constructor argument, notifying is enough to show the newly
     * loaded paired list.
     */
    private void setAdapterOrNotify() {
        // 显示配对的设备
        showSugarYiqi();
        if (pairedAdapter == null) {
            pairedAdapter = new PairedAdapter(pairDeviceList);
            pairedList.setAdapter(pairedAdapter);
        } else {
            pairedAdapter.notifyDataSetChanged();
        }
        // 显示搜索到的设备
        if (adapter == null) {
            adapter = new MyAdapter(listItem);
            unPairedList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_LOW)) {
                Toast.makeText(context, "当前设备处于低电量模式，可能影响蓝牙的连接", Toast.LENGTH_SHORT).show();
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
            }

        }
    };

    /**
     * One holder per inflated row, stored as the row's tag so a recycled row reuses its bound
     * views; both adapters share it with the same row layout.
     */
    class ViewHolder {

        ImageView ivDevice;
        TextView tvDeviceAddress;
        EditText evDeviceName;
        TextView btPair;
        TextView btUse;
        Button btnEdit;


        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    // 分配为蓝牙扫描的显示
    private class MyAdapter extends BaseAdapter {

        /**
         * Rows come from the outer listItem, not from the argument, so the adapter always shows
         * the current contents of that field.
         */
        public MyAdapter(List<BlueDeviceBean> mList) {
        }

        @Override
        public int getCount() {
            return listItem.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means a new row, which is inflated and given a holder; a recycled
            // row brings its holder back through the tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_device, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Recycled rows keep earlier state, so each view is set again here; a found device can
            // only be paired, so the use button is hidden.
            holder.btUse.setVisibility(View.INVISIBLE);
            holder.btPair.setText("配对");
            BlueDeviceBean bean = listItem.get(position);
            String mac = "";
            // The shown address drops its colons, e.g. "00:11:22:33:44:55" becomes "001122334455";
            // an empty address shows as empty text.
            if (!TextUtils.isEmpty(bean.address)) {
                mac = bean.address.replace(":", "");
            }

            initDeviceImage(bean, holder.ivDevice);
            holder.evDeviceName.setClickable(true);
            holder.evDeviceName.setFocusable(true);
            holder.evDeviceName.setText(bean.deviceName);
            final ViewHolder vh = holder;
            // Focusing the name field clears it, so an alias is typed from scratch.
            holder.evDeviceName.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        vh.evDeviceName.setText("");
                    }
                }
            });


            holder.tvDeviceAddress.setText(mac);
            holder.btPair.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Text that differs from the detected name becomes nickName before saving; the
                    // bean is removed from the found list and stored as the selected device, and
                    // saveSeletedDevice then refreshes both lists.
                    BlueDeviceBean bean = listItem.get(position);
                    String nickname = vh.evDeviceName.getText().toString().trim();
                    if (!TextUtils.isEmpty(nickname)) {
                        if (bean.deviceName.equals(nickname)) {
                        } else {
                            bean.nickName = nickname;
                            Toast.makeText(context, "设备别名修改成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                    listItem.remove(bean);
                    saveSeletedDevice(bean);
                }
            });
            // 别名修改
            holder.btnEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the in-memory bean changes here; the alias is written to storage when
                    // the device is paired. Typing the detected name back counts as no alias: the
                    // field is cleared and highlighted.
                    BlueDeviceBean bean = listItem.get(position);
                    String nickname = vh.evDeviceName.getText().toString().trim();
                    if (!TextUtils.isEmpty(nickname)) {
                        if (null != bean && bean.deviceName.equals(nickname)) {
                            vh.evDeviceName.setText("");
                            vh.evDeviceName.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_blue));
                            Toast.makeText(context, "请输入设备别名", Toast.LENGTH_SHORT).show();
                        } else {
                            bean.nickName = nickname;
                            Toast.makeText(context, "设备别名修改成功", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The previous prompt is cancelled first so repeated taps do not queue up
                        // toasts.
                        if (null != ts) {
                            ts.cancel();
                            ts = null;
                        }
                        ts = Toast.makeText(context, "请输入设备别名", Toast.LENGTH_SHORT);
                        ts.show();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * 已配对设备的显示
     */
    private class PairedAdapter extends BaseAdapter {

        /**
         * Like MyAdapter it reads the outer field, here pairDeviceList, which setAdapterOrNotify
         * replaces on every refresh.
         */
        public PairedAdapter(List<BlueDeviceBean> mList) {
        }

        @Override
        public int getCount() {
            return pairDeviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_device, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Paired rows cannot be renamed: the edit button is hidden and the name is read-only,
            // showing the alias when one is set and the detected name otherwise.
            holder.btnEdit.setVisibility(View.GONE);
            final BlueDeviceBean bean = pairDeviceList.get(position);
            String mac = "";
            if (!TextUtils.isEmpty(bean.address)) {
                mac = bean.address.replace(":", "");
            }

            initDeviceImage(bean, holder.ivDevice);
            holder.evDeviceName.setClickable(false);
            holder.evDeviceName.setFocusable(false);
            if (!TextUtils.isEmpty(bean.nickName)) {
                holder.evDeviceName.setText(bean.nickName);
            } else {
                holder.evDeviceName.setText(bean.deviceName);
            }
            holder.tvDeviceAddress.setText(mac);
            // In a paired row the pair button deletes the stored device and refreshes.
            holder.btPair.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelSeletedDevice(bean);
                }
            });
            // 如果选择了该设备那么使用变为不可见
            if (bean.getIsSelect() == 1) {
                holder.btUse.setVisibility(View.GONE);
            } else {
                holder.btUse.setVisibility(View.VISIBLE);
                // Using a device takes the same path as pairing a found one, through
                // saveSeletedDevice.
                holder.btUse.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveSeletedDevice(bean);
                    }
                });
            }

            return convertView;
        }
    }


    /**
     * 根据设备类型设置图片
     */
    private void initDeviceImage(BlueDeviceBean bean, ImageView imageView) {
        // 血糖仪 image
        if (bean.devicetype != null && bean.type == BluetoothDeviceManager.xuetangyi) {
            // The picture is chosen by type first and then by name substrings in devicetype; a
            // bean with no devicetype or a type outside these four leaves the image as it was, and
            // a tiwenyi name matching none of its substrings falls back to bluetooth_img.
            if (bean.devicetype.contains("TD4279")) {
                imageView.setImageResource(R.mipmap.xuetangji);
            } else if (bean.devicetype.contains("TD4255")) {
                imageView.setImageResource(R.mipmap.td4255);
            } else {
                imageView.setImageResource(R.mipmap.xuetangji);
            }
            // 血压仪 image
        } else if (bean.devicetype != null && bean.type == BluetoothDeviceManager.xueyayi) {
            if (bean.devicetype.contains("TD3128")) {
                imageView.setImageResource(R.mipmap.xueyayi);
            } else if (bean.devicetype.contains("CLINKBLOOD")) {
                imageView.setImageResource(R.mipmap.yukang811);
            } else if (bean.devicetype.contains("JKBP")) {
                imageView.setImageResource(R.mipmap.jiakang382);
            } else if (bean.devicetype.contains("SZLSD SPPLE MODULE")) {
                imageView.setImageResource(R.mipmap.jiakang319);
            } else {
                imageView.setImageResource(R.mipmap.xueyayi);
            }
            // 体温仪 image
        } else if (bean.devicetype != null && bean.type == BluetoothDeviceManager.tiwenyi) {
            if (bean.devicetype.contains("JKFR")) {
                imageView.setImageResource(R.mipmap.jiakangewenqiang);
            } else if(bean.devicetype.contains("TD1261")||bean.devicetype.contains("FORA IR21")){
                imageView.setImageResource(R.mipmap.tderwenqiang);
            }else {
                imageView.setImageResource(R.mipmap.bluetooth_img);
            }
        } else if (bean.devicetype != null && bean.type == BluetoothDeviceManager.xueyangyi) {
            imageView.setImageResource(R.mipmap.bluetooth_img);
        }

    }

    private void saveSeletedDevice(BlueDeviceBean bean) {
        Log.i(TAG, "device.type:"+bean.type);
        Log.i(TAG, "device.address:"+bean.address);
        Log.i(TAG, "device.deviceName:"+bean.deviceName);
        // 选择 设备
        bean.setIsSelect(1);
        // 已配对的表中，该类型的设备都更新为非使用中
        BluetoothDeviceManager.updateAll("type = " + bean.type);
        // 更新选中的设备到数据库
        BluetoothDeviceManager.save(bean);
        // The refresh reloads the paired list from storage, so the saved bean shows up there
        // marked as selected.
        setAdapterOrNotify();
        // A type without a branch here, such as xueyangyi, is still saved but gets no toast.
        if (bean.type == BluetoothDeviceManager.xuetangyi) {
            Toast.makeText(this, "设备选择成功，请进入血糖监测页面获取设备数据", Toast.LENGTH_SHORT).show();
        } else if (bean.type == BluetoothDeviceManager.xueyayi) {
            Toast.makeText(this, "设备选择成功，请进入血压监测页面获取设备数据", Toast.LENGTH_SHORT).show();
        } else if (bean.type == BluetoothDeviceManager.tiwenyi) {
            Toast.makeText(this, "设备选择成功，请进入体温监测页面获取设备数据", Toast.LENGTH_SHORT).show();
        }

    }

    private void cancelSeletedDevice(BlueDeviceBean bean) {
        // 删除已配对的设备
        BluetoothDeviceManager.delete(bean);
        // After the delete the reload drops the row; the device reappears in the found list only
        // if a running or later scan reports it again.
        setAdapterOrNotify();
    }

    /**
     * 存入sp 数据库
     */
    private void savePairedDevice(int type) {
        Gson gson = new Gson();
        blueDeviceBeanList = null;
        blueDeviceBeanList = new BlueDeviceBeanList();
        blueDeviceBeanList.data.clear();
        blueDeviceBeanList.data.addAll(pairDeviceList);
        String json = gson.toJson(blueDeviceBeanList);
        SharedPreferencesUtils.saveString(context, "pairedDevice", json);
        setAdapterOrNotify();
    }

    /**
     * 显示已配对设备
     */
    private void showSugarYiqi() {
        // 查询所有的设备
        pairDeviceList = BluetoothDeviceManager.queryAll();
        if (null != pairDeviceList) {
            Log.i(TAG, "pairDeviceList:"+pairDeviceList.size());
        } else {
            Log.i(TAG, "pairDeviceList:"+pairDeviceList);
        }
    }

    private void useDevice() {
        if (mDeviceAddress == null) {
            mDeviceAddress = new ArrayList<>();
        } else {
            mDeviceAddress.clear();
        }
        mDeviceAddress.add(SharedPreferencesUtils.getString(context, "deviceAddress", ""));
        mDeviceAddress.add(SharedPreferencesUtils2.getString(context, "xueya", "deviceAddress", ""));
        if (null != pairedAdapter) {
            pairedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * true shows the progress bar, starts an LE scan and posts a stop after 60 000 ms in place of
     * any stop still pending, so a scan that is still running goes on for 60 s more; false stops
     * at once. Both paths pass the same mLeScanCallback, because stopLeScan only stops the scan
     * started with that callback.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Removing every pending message is enough because the delayed stop is the only work
            // ever posted to this handler.
            mHandler.removeCallbacksAndMessages(null);
            // Stops scanning after 60 seconds.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed stop mirrors the false branch: it clears the flag, hides the bar
                    // and stops with the same callback.
                    mScanning = false;
                    progressBar.setVisibility(View.GONE);
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }, 60000L);
            progressBar.setVisibility(View.VISIBLE);
            mScanning = true;
            // mScanning is set before the scan begins, so onDestroy stops the scan even if the
            // screen closes right away.
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            progressBar.setVisibility(View.GONE);
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    private void dialogDismiss(AlertDialog dialog) {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
