/*
 * Formats blood sugar readings for display and runs a three-step vital-sign sync that reports to a
 * Handler. getTiZheng fetches the hospital's display flags and fills listGet. It then calls
 * getTiZhengData, which copies one day's saved values and events into the same static lists. That
 * in turn calls addXueY, which posts them back with the given blood oxygen and heart rate. Every
 * step reports through sendMs: what 2 carries server text or success, and 2457 carries parse,
 * network or setup failures. The file also builds a blocking progress dialog and looks up a stored
 * Bluetooth device by type.
 */
package com.alvatia.sufferer.ui.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatia.sufferer.httpUtils.JsonObjectRequest;
import com.alvatia.sufferer.httpUtils.ReqUrl;
import com.alvatia.sufferer.model.BlueDeviceBean;
import com.alvatia.sufferer.model.ItemListObj;
import com.alvatia.sufferer.model.SignSetApi_getSignSetBean;
import com.alvatia.sufferer.model.SugarEntity;
import com.alvatia.sufferer.ui.activity.bluetooth.order.BluetoothDeviceManager;
import com.alvatia.sufferer.ui.app.App;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NativeMethodUtils {
    public static final int NoUnit = 0;//无单位
    public static final int HaveUnit = 1;//有单位
    /**
     * Returned in place of a number when a reading is out of range; the unit suffix is never added
     * to either marker.
     */
    private static String Low = "Low";
    private static String Hi = "Hi";

    /**
     * The description code picks the format. Code 0 goes through the range check and optional
     * unit. Codes 1 and 8 prefix the raw value with no range check or unit. Codes 2 to 7 map to
     * fixed text labels, and any other code gives an empty string.
     */
    public static String getBloodSugarStringValue(SugarEntity sugarEntity, int withUnit) {
        switch (sugarEntity.getDescription()) {
            case 0://正餐
                return getBloodSugarStringValue("" + sugarEntity.getBloodSugarValue(), withUnit);
            case 1:
                return "OGTT-" + StringUtils.getString("" + sugarEntity.getBloodSugarValue());
            case 2:
                return "未执行";
            case 3:
                return "拒测";
            case 4:
                return "进食";
            case 5:
                return "未进食";
            case 6:
                return "外出";
            case 7:
                return "其他";
            case 8:
                return "Ket-" + StringUtils.getString("" + sugarEntity.getBloodSugarValue());
        }
        return "";
    }

    /**
     * For example, "5.6" with HaveUnit gives "5.6mmol/L", "40" gives "Hi" with no unit, and
     * unparsable text gives "" followed by the unit.
     */
    public static String getBloodSugarStringValue(String glu, int withUnit) {
        String retGlu = getBloodSugarStringValue(glu);
        if (withUnit == HaveUnit) {
            if (!retGlu.contains(Hi) && !retGlu.contains(Low)) {
                retGlu += "mmol/L";
            }
        }
        return retGlu;
    }

    /**
     * Both thresholds are inclusive, so "33.3" gives Hi and "0.5" gives Low. Anything in between
     * comes back as the text from StringUtils.getString, not reformatted. Text that fails to parse
     * as a double gives "".
     */
    public static String getBloodSugarStringValue(String glu) {
        try {
            double dGlu = Double.parseDouble(StringUtils.getString(glu));
            if (dGlu >= 33.3) {
                return Hi;
            } else if (dGlu <= 0.5) {
                return Low;
            }
            return StringUtils.getString(glu);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Holds only the signs whose flag parsed as true, as (field, display name, flag) items, in the
     * order of Constants.sign.
     */
    private static List<ItemListObj> listGet = new ArrayList<>();//体征接口数据
    /**
     * Maps each Constants.sign key to its display name; rebuilt on every getTiZheng call.
     */
    private static Map<String, String> map = new HashMap<>();//显示名和字段名
    /**
     * Holds the first row of the last successful day search. getTiZheng does not clear it; it is
     * replaced only when a search returns a row.
     */
    private static Map<String, String> mapObj = new HashMap<>();//体征接口数据 上一次直接对应
    /**
     * Event items built from Constants.EVEN. After a search, name is set to "true" for events
     * found that day, and isShow is overwritten with the event's formatted time.
     */
    private static List<ItemListObj> listO = new ArrayList<>();//事件

    /**
     * 获取体征是否需要展示 查询字段  signSet
     *
     * @param uhid uhid
     */
    public static void getTiZheng(final Context context, final Handler handler, final String uhid, final String searchDate, final String xueyang, final String xinlv) {
        // Clears the lists and rebuilds them so values from an earlier call do not carry into this
        // sync.
        listGet.clear();
        map.clear();
        listO.clear();
        for (String[] sing : Constants.sign) {
            map.put(sing[0], sing[1]);
        }
        for (String[] even : Constants.EVEN) {
            listO.add(new ItemListObj(even[0], even[1], even[2]));
        }

        String urlTiZheng = ReqUrl.signSetApi_getSignSet;//体征获取是否需要展示
        Map<String, String> params = new HashMap<>();
        String hospitalid = SharedPreferencesUtils.getString(context, "hospitalHospitalid", "");
        params.put("hospitalId", hospitalid);
        JsonObjectRequest requestTiZheng = new JsonObjectRequest(Request.Method.POST, urlTiZheng, context, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    JSONObject result = jsonObject.getJSONObject("result");
                    String data = result.getString("data");
                    JSONObject status = result.getJSONObject("status");
                    int code = status.getInt("code");
                    String msg = status.getString("msg");
                    // A status code of 1 means success; any other code sends the server message
                    // with what 2 and stops the chain.
                    if (1 == code) {
                        Gson gson = new Gson();
                        SignSetApi_getSignSetBean signSet = gson.fromJson(data, SignSetApi_getSignSetBean.class);
                        // Reflection matches each sign key to a declared field of the same name
                        // holding a String. The Boolean(String) constructor is true only for
                        // "true" in any letter case, so other values or a null field leave the
                        // sign out.
                        Field[] fields = SignSetApi_getSignSetBean.class.getDeclaredFields();
                        for (String[] sing : Constants.sign) {
                            // These two keys are never added to listGet, so they are neither
                            // filled nor sent later.
                            if (sing[0].equals("bloodPressShow") || sing[0].equals("breathShow")) {
                                continue;
                            }
                            try {
                                for (Field field : fields) {
                                    if (field.getName().equals(sing[0]) && field.get(signSet) instanceof String) {
                                        String isShow = (String) field.get(signSet);
                                        try {
                                            boolean isShowBoolean = new Boolean(isShow);
                                            if (isShowBoolean) {
                                                ItemListObj obj = new ItemListObj(field.getName(), map.get(field.getName()), isShow);
                                                listGet.add(obj);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Stops at the first field with a matching name, so each
                                        // sign key adds at most one item.
                                        break;
                                    }
                                }
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                        // The next request starts only here, after listGet is complete, so the
                        // data step sees the right set of signs.
                        getTiZhengData(context, handler, uhid, searchDate, xueyang, xinlv);
                    } else {
                        sendMs(handler, 2, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Missing JSON keys or Gson failures all land here and are reported with what
                    // 2457.
                    sendMs(handler, 2457, "解析错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                sendMs(handler, 2457, "网络请求异常");
            }
        }, true);
        // Without an application instance or request queue, the failure is reported at once and no
        // request is sent.
        if (App.getInstance() != null && App.getInstance().getRequestQueue() != null) {
            App.getInstance().getRequestQueue().add(requestTiZheng);
        } else {
            sendMs(handler, 2457, "请求初始化失败");
        }
    }

    /**
     * 查询某天体征信息
     */
    private static void getTiZhengData(final Context context, final Handler handler, final String uhid, final String searchDate, final String xueyang, final String xinlv) {
        String urlTiZhengData = ReqUrl.signApi_searchSign;
        Map<String, String> params = new HashMap<>();
        params.put("uhid", uhid);
        params.put("searchDate", searchDate);
        JsonObjectRequest requestAll = new JsonObjectRequest(Request.Method.POST, urlTiZhengData, context, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    JSONObject result = jsonObject.getJSONObject("result");
                    String data = result.getString("data");
                    JSONObject status = result.getJSONObject("status");
                    int code = status.getInt("code");
                    String msg = status.getString("msg");
                    if (1 == code) {
                        // The data string is read as a list of string maps, and only the first row
                        // is used.
                        Type type = new TypeToken<List<Map<String, String>>>() {
                        }.getType();
                        Gson gson = new Gson();
                        List<Map<String, String>> rows = gson.fromJson(data, type);
                        if (rows != null && rows.size() > 0 && rows.get(0) != null) {
                            Map<String, String> row = rows.get(0);
                            mapObj.clear();
                            mapObj.putAll(row);
                            for (ItemListObj item : listGet) {
                                // String.replace removes every "Show" in the flag name to get the
                                // data key, so a flag "xShow" reads column "x".
                                String field = item.field.replace("Show", "");
                                if (row.containsKey(field)) {
                                    item.value = row.get(field);
                                }
                            }

                            // The event column is a comma-separated list of "field/time" entries.
                            // Each listO item takes the time from the first entry whose field
                            // matches. An entry without a "/" throws and is reported as a parse
                            // error.
                            if (row.containsKey("event")) {
                                String event = row.get("event");
                                if (event != null && !event.equals("")) {
                                    StringBuffer buffer = new StringBuffer();
                                    String[] events = event.split(",");
                                    for (ItemListObj item : listO) {
                                        for (String s : events) {
                                            String[] vals = s.split("/");
                                            if (item.field.equals(vals[0])) {
                                                item.name = "true";
                                                item.isShow = MyTime.getSFTime(MyTime.getDateTimeHour(vals[1]));
                                                buffer.append(item.field + ":" + item.isShow + " ");
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Runs even when no row came back, so the post then uses the flag values
                        // and default events.
                        addXueY(context, handler, uhid, searchDate, xueyang, xinlv);
                    } else {
                        sendMs(handler, 2, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMs(handler, 2457, "解析错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                sendMs(handler, 2457, "网络连接失败！");
            }
        }, false);
        if (App.getInstance() != null && App.getInstance().getRequestQueue() != null) {
            App.getInstance().getRequestQueue().add(requestAll);
        } else {
            sendMs(handler, 2457, "请求初始化失败");
        }
    }


    /**
     * 修改体征（血压每日血压那里）
     *
     * @param uhid
     */
    public static void addXueY(final Context context, final Handler handler, String uhid, String searchDate, String xueyang, String xinlv) {
        // Reads the static lists as they stand. Called directly, without the two earlier steps, it
        // posts whatever the last sync left behind.
        String urlUpdateTiZheng = ReqUrl.signApi_addSign;
        Map<String, String> params = new HashMap<>();
        params.put("uhid", uhid);
        String hospitalid = SharedPreferencesUtils.getString(context, "hospitalHospitalid", "");
        params.put("hospitalid", hospitalid);
        params.put("searchDate", StringUtils.getString(searchDate));
        // The value comes from the last searched row, with "0" used when no row supplied it.
        params.put("todayOperation", mapObj.containsKey("todayOperation") ? mapObj.get("todayOperation") : "0");
        StringBuffer buffer = new StringBuffer();
        // Each selected event becomes field, "/", searchDate, a space, the stored time and ":00",
        // followed by a comma, so a non-empty value always ends with a comma.
        for (int j = 0; j < listO.size(); j++) {
            if (listO.get(j).name.equals("true")) {
                buffer.append(listO.get(j).field + "/" + searchDate + " " + listO.get(j).isShow + ":00" + ",");
            }
        }
        params.put("event", buffer.toString());
        // Items are matched by display-name text to overwrite blood oxygen and heart rate with the
        // caller's values. Only items whose flag equals "true" exactly, case included, are sent,
        // keyed by the field name with "Show" removed.
        for (int i = 0; i < listGet.size(); i++) {
            if (listGet.get(i).name.contains("血氧饱和度")) {
                listGet.get(i).value = xueyang;
            }
            if (listGet.get(i).name.contains("心率(次/分)")) {
                listGet.get(i).value = xinlv;
            }
            if (listGet.get(i).isShow.equals("true")) {
                params.put(listGet.get(i).field.replace("Show", ""), listGet.get(i).value);
            }
        }

        JsonObjectRequest requestUpdateTiZheng = new JsonObjectRequest(Request.Method.POST, urlUpdateTiZheng, context, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getJSONObject("result").getJSONObject("status").getInt("code");
                    String msg = jsonObject.getJSONObject("result").getJSONObject("status").getString("msg");
                    // Success and server-side refusal both use what 2 and differ only in the
                    // message text.
                    if (1 == code) {
                        sendMs(handler, 2, "添加成功");
                    } else {
                        sendMs(handler, 2, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMs(handler, 2457, "解析错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                sendMs(handler, 2457, "网络连接失败！");
            }
        }, false);
        if (App.getInstance() != null && App.getInstance().getRequestQueue() != null) {
            App.getInstance().getRequestQueue().add(requestUpdateTiZheng);
        } else {
            sendMs(handler, 2457, "请求初始化失败");
        }
    }

    /**
     * With a null handler, the message is dropped and the caller gets no result.
     */
    private static void sendMs(Handler handler, int what, String obj) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = what;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }


    /**
     * The dialog is shown before it is returned, and the caller must dismiss it. Touches outside
     * and the first press of the back key are consumed, while repeated back events fall through to
     * the default handling.
     */
    public static ProgressDialog getShowDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中 ..");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 不做任何事情 （能够保证点击物理返回键不消失）
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        progressDialog.show();
        return progressDialog;
    }


    /**
     * 查询数据库根据Type 来查找BlueDeviceBean
     */
    public static BlueDeviceBean findBlueDevice(int type) {
        // Returns the first device stored for the type, or null when the query throws or returns
        // an empty list; the error is logged under "bluetoothConnect".
        BlueDeviceBean blueDeviceBean = null;
        try {
            List<BlueDeviceBean> blueDeviceBeanList = BluetoothDeviceManager.querySelectDevice(type + "");
            blueDeviceBean = blueDeviceBeanList.get(0);
        } catch (Exception e) {
            LocalUtils.write("bluetoothConnect", e);
            e.printStackTrace();
        }
        return blueDeviceBean;
    }


}
