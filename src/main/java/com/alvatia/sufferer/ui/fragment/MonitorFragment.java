/*
 * Each of four buttons carries its kind in its tag; onClick either opens the input dialog at once
 * or starts a meter screen with the kind as request code, and onActivityResult turns that screen's
 * extras into the same dialog, prefilled. Submitting requires every field and calls send, which
 * builds a payload and posts it through the shared queue for sugar, pressure and temperature, or
 * hands the oxygen values to NativeMethodUtils.getTiZheng. Server messages, errors and handler
 * results all end in showResult.
 */
package com.alvatia.sufferer.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.alvatia.sufferer.R;
import com.alvatia.sufferer.config.Constant;
import com.alvatia.sufferer.httpUtils.JsonObjectRequest;
import com.alvatia.sufferer.httpUtils.ReqUrl;
import com.alvatia.sufferer.model.AddBloodPressureBean;
import com.alvatia.sufferer.model.AddBloodSugarBean;
import com.alvatia.sufferer.model.BlueDeviceBean;
import com.alvatia.sufferer.model.UserBean;
import com.alvatia.sufferer.ui.activity.LoginActivity;
import com.alvatia.sufferer.ui.activity.bluetooth.AddSugarByTaidoc;
import com.alvatia.sufferer.ui.activity.bluetooth.order.BluetoothDeviceManager;
import com.alvatia.sufferer.ui.activity.bluetooth.yukangandjiakang.AddYuKangByTaidoc;
import com.alvatia.sufferer.ui.activity.bluetooth.yukangandjiakangnew.AddSugarPD5000BleActivity;
import com.alvatia.sufferer.ui.activity.bluetooth.yukangandjiakangnew.AddXueYangActivity;
import com.alvatia.sufferer.ui.base.BaseFragment;
import com.alvatia.sufferer.ui.utils.GsonInstance;
import com.alvatia.sufferer.ui.utils.MyTime;
import com.alvatia.sufferer.ui.utils.NativeMethodUtils;
import com.alvatia.sufferer.ui.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab 0: today's step count, and one entry for each kind of reading (1 blood sugar, 2 blood
 * pressure, 3 temperature, 4 blood oxygen with pulse). Add mode 1 takes the values by hand; mode 0
 * reads the paired meter of that kind first. Either way the values are confirmed in a dialog and
 * sent with the matching add action.
 */
public class MonitorFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Both arrays are indexed by kind, so slot 0 is a placeholder and kinds 1 to 4 map directly;
     * the length of a FIELDS row sets how many input fields the dialog builds (1, 3, 1, 2).
     */
    private static final String[] TITLES = {"", "血糖", "血压", "体温", "血氧/脉率"};
    private static final String[][] FIELDS = {{}, {"血糖值(mmol/L)"}, {"收缩压(mmHg)", "舒张压(mmHg)", "脉率(次/分)"},
            {"体温(℃)"}, {"血氧饱和度(%)", "心率(次/分)"}};
    private TextView tvStep;
    private TextView tvResult;

    @Override
    public int getViewId() {
        return R.layout.fragment_monitor;
    }

    @Override
    public void initWidget(View view) {
        // Without a logged-in user the screen goes to login and the host activity finishes; the
        // early return leaves tvStep null, which setStep tolerates.
        if (mUser.getUser() == null) {
            jump(LoginActivity.class);
            getActivity().finish();
            return;
        }
        tvStep = (TextView) view.findViewById(R.id.tv_step);
        tvResult = (TextView) view.findViewById(R.id.tv_result);
        // The array order fixes the kinds: tag i + 1 makes sugar 1, pressure 2, temperature 3 and
        // oxygen 4, matching the TITLES and FIELDS indexes and the request codes accepted in
        // onActivityResult.
        int[] ids = {R.id.btn_add_sugar, R.id.btn_add_pressure, R.id.btn_add_temperature, R.id.btn_add_oxygen};
        for (int i = 0; i < ids.length; i++) {
            View button = view.findViewById(ids[i]);
            button.setTag(i + 1);
            button.setOnClickListener(this);
        }
    }

    /**
     * May be called before the view exists or after a redirect to login; the null check drops
     * those updates.
     */
    public void setStep(int step) {
        if (tvStep != null) {
            tvStep.setText("今日步数：" + step);
        }
    }

    @Override
    public void onClick(View v) {
        int kind = (Integer) v.getTag();
        // The mode defaults to 1 when never stored, so hand entry is the default; the dialog then
        // opens with empty fields and the click time as the test time.
        if (SharedPreferencesUtils.getInt(getActivity(), "add_mode", 1) == 1) {
            showInput(kind, new String[0], System.currentTimeMillis());
            return;
        }
        // Only the first bound device of this kind decides which reading screen opens.
        List<BlueDeviceBean> devices = BluetoothDeviceManager.querySelectDevice(kind + "");
        if (devices.isEmpty()) {
            toast("未绑定" + TITLES[kind] + "设备，请在“我的”中选择蓝牙设备");
            return;
        }
        String name = devices.get(0).devicetype;
        // The screen is chosen in order: kind BluetoothDeviceManager.xueyangyi always gets
        // AddXueYangActivity; otherwise a device type containing PD5000 gets the PD5000 screen,
        // one of the four listed families gets AddYuKangByTaidoc, and any other name keeps
        // AddSugarByTaidoc.
        Class<?> screen = AddSugarByTaidoc.class;
        if (kind == BluetoothDeviceManager.xueyangyi) {
            screen = AddXueYangActivity.class;
        } else if (name.contains(BluetoothDeviceManager.PD5000)) {
            screen = AddSugarPD5000BleActivity.class;
        } else if (name.contains(BluetoothDeviceManager.ClinkBlood) || name.contains(BluetoothDeviceManager.JKBP)
                || name.contains(BluetoothDeviceManager.SZLSD_SPPLE_Module) || name.contains(BluetoothDeviceManager.JkFR)) {
            screen = AddYuKangByTaidoc.class;
        }
        Intent intent = new Intent(getActivity(), screen);
        intent.putExtra("deviceType", kind);
        intent.putExtra("userName", mUser.getUser().getName());
        // The kind doubles as the request code, so onActivityResult knows which dialog to open.
        startActivityForResult(intent, kind);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, missing data and request codes outside 1–4 are ignored.
        if (resultCode != Activity.RESULT_OK || data == null || requestCode < 1 || requestCode > 4) {
            return;
        }
        // A test time sent by the meter screen is kept; without one the reading is dated now.
        long time = data.getLongExtra("test_time", System.currentTimeMillis());
        // Any result carrying sysValue is treated as blood pressure, whichever screen sent it; the
        // three ints, 0 when absent, become strings that prefill systolic, diastolic and pulse.
        if (requestCode == BluetoothDeviceManager.xueyayi || data.hasExtra("sysValue")) {
            showInput(BluetoothDeviceManager.xueyayi, new String[]{"" + data.getIntExtra("sysValue", 0), "" + data.getIntExtra("diaValue", 0),
                    "" + data.getIntExtra("pulseValue", 0)}, time);
        } else if (requestCode == BluetoothDeviceManager.xueyangyi) {
            // AddXueYangActivity puts the saturation under "xyNum" and the pulse under "mlNum".
            showInput(BluetoothDeviceManager.xueyangyi, new String[]{data.getStringExtra("xyNum"), data.getStringExtra("mlNum")}, time);
        } else {
            // The remaining kinds prefill their single field from the string extra result.
            showInput(requestCode, new String[]{data.getStringExtra("result")}, time);
        }
    }

    /** The plain dialog: one field per value (filled with a meter's reading), and the sub-type. */
    private void showInput(final int kind, String[] values, final long time) {
        // Fields are built in FIELDS order and the values are matched by index: extra values are
        // ignored and missing ones leave fields empty, as with the empty array from hand entry.
        LinearLayout box = new LinearLayout(getActivity());
        box.setOrientation(LinearLayout.VERTICAL);
        final EditText[] edits = new EditText[FIELDS[kind].length];
        for (int i = 0; i < edits.length; i++) {
            edits[i] = new EditText(getActivity());
            edits[i].setHint(FIELDS[kind][i]);
            edits[i].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            if (i < values.length) {
                edits[i].setText(values[i]);
            }
            box.addView(edits[i]);
        }
        final Spinner spinner = new Spinner(getActivity());
        // Temperature shows Constant.twStr as spinner labels; sugar shows column 1 of each
        // Constant.subtype row, so the selected position later indexes that same row to read its
        // code.
        String[] types = Constant.twStr;
        if (kind == BluetoothDeviceManager.xuetangyi) {
            types = new String[Constant.subtype.length];
            for (int i = 0; i < types.length; i++) {
                types[i] = Constant.subtype[i][1];
            }
        }
        spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, types));
        // The spinner is always built so that send receives a position, but it is shown only for
        // sugar and temperature, the only kinds whose payloads use it.
        if (kind == BluetoothDeviceManager.xuetangyi || kind == BluetoothDeviceManager.tiwenyi) {
            box.addView(spinner);
        }
        new AlertDialog.Builder(getActivity()).setTitle(TITLES[kind]).setView(box)
                .setNegativeButton("取消", null)
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Values are trimmed, and the first empty one stops the submit with a
                        // toast naming that field; the dialog still closes, so the entry has to be
                        // started again.
                        String[] input = new String[edits.length];
                        for (int i = 0; i < edits.length; i++) {
                            input[i] = edits[i].getText().toString().trim();
                            if (input[i].length() == 0) {
                                toast("请输入" + FIELDS[kind][i]);
                                return;
                            }
                        }
                        send(kind, input, spinner.getSelectedItemPosition(), time);
                    }
                }).show();
    }

    /**
     * Sugar, pressure and temperature each set a payload and action for the shared POST at the
     * end, while the remaining kind goes through NativeMethodUtils and returns before it.
     */
    private void send(int kind, String[] input, int type, long time) {
        UserBean user = mUser.getUser();
        // The one timestamp, from the meter or the click, is formatted both as a date-time and as
        // a day.
        String testTime = MyTime.getDateTime(time);
        String testDay = MyTime.getDate(time);
        String action;
        Object bean;
        if (kind == BluetoothDeviceManager.xuetangyi) {
            AddBloodSugarBean sugar = new AddBloodSugarBean();
            sugar.setAddName(user.getName());
            sugar.setBloodSugarValue(input[0]);
            sugar.setUid("" + user.getUid());
            sugar.setHospitalid(SharedPreferencesUtils.getString(getActivity(), "hospitalHospitalid", ""));
            sugar.setKsid(SharedPreferencesUtils.getString(getActivity(), "branchKsid", ""));
            String doctid = SharedPreferencesUtils.getString(getActivity(), "doctorDoctid", "");
            // An unset doctor id is sent as 0 instead of being parsed.
            sugar.setDoctid(doctid.isEmpty() ? 0 : Integer.parseInt(doctid));
            sugar.setTestday(testDay);
            // type is the spinner position, so it picks the Constant.subtype row whose label was
            // shown; column 0 of that row is the code, held as a string.
            sugar.setSubtype(Integer.parseInt(Constant.subtype[type][0]));
            sugar.setTesttime(testTime);
            // addtime is the moment of sending, while testtime is the reading's time.
            sugar.setAddtime(MyTime.getDateTime());
            action = ReqUrl.addBloodSugar;
            bean = sugar;
        } else if (kind == BluetoothDeviceManager.xueyayi) {
            AddBloodPressureBean pressure = new AddBloodPressureBean();
            pressure.setSbpblood(input[0]);
            pressure.setDbpblood(input[1]);
            pressure.setPulse(input[2]);
            pressure.setTesttime(testTime);
            pressure.setTestdate(testDay);
            pressure.setPatientNumber("" + user.getUid());
            action = ReqUrl.addBloodPressure;
            bean = pressure;
        } else if (kind == BluetoothDeviceManager.tiwenyi) {
            Map<String, String> temperature = new HashMap<String, String>();
            temperature.put("uid", "" + user.getUid());
            temperature.put("value", input[0]);
            // The temperature test type is sent one-based: spinner position 0 becomes "1",
            // position 1 becomes "2".
            temperature.put("testType", "" + (type + 1));
            temperature.put("testtime", testTime);
            temperature.put("testdate", testDay);
            action = ReqUrl.thermometerApi_addForPatient;
            bean = temperature;
        } else {
            // The oxygen values, saturation first and pulse second, go to the native call with the
            // user's uhid and test day; the handler shows whatever object the message carries, as
            // text.
            NativeMethodUtils.getTiZheng(getActivity(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    showResult("" + msg.obj);
                }
            }, user.getUhid(), testDay, input[0], input[1]);
            return;
        }
        // Round-tripping through Gson flattens either the bean or the temperature map into string
        // form parameters; numeric fields such as doctid come back as strings, and null fields are
        // dropped because Gson omits nulls by default.
        Map<String, String> params = GsonInstance.gson().fromJson(GsonInstance.gson().toJson(bean),
                new TypeToken<Map<String, String>>() {
                }.getType());
        queue.add(new JsonObjectRequest(Request.Method.POST, action, getActivity(), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The text shown is result.status.msg from the reply; a reply without
                            // that path is only logged, and nothing is shown.
                            showResult(response.getJSONObject("result").getJSONObject("status").getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, whatever its cause, shows the same fixed text.
                showResult("网络连接失败！");
            }
        }, true));
    }

    /**
     * Both result paths arrive on the main thread, Volley's listeners and the handler built here
     * alike, so the view can be set directly.
     */
    private void showResult(String msg) {
        tvResult.setText(msg);
        toast(msg);
    }
}
