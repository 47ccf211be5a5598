/*
 * Shows a care summary for a user: the hospital and assigned doctor, plus the latest blood sugar,
 * blood pressure, temperature and oxygen/heart-rate readings, with links to full lists and chat
 * screens. initWidget reads the uid and the yjcq/yjch range bounds from SPUtil and fires four
 * Volley POSTs together. After a one-second delay routed through myHandler, it sends a fifth
 * request for the doctor. Each response replaces or refills a list field and sets a new adapter
 * that shows at most five rows of it. update reruns the four reading requests but not the doctor
 * request. Layout fields are filled by ButterKnife in onCreateView and cleared in onDestroyView.
 */
package com.alvatia.sufferer.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.alvatia.sufferer.R;
import com.alvatia.sufferer.config.Constant;
import com.alvatia.sufferer.httpUtils.JsonObjectRequest;
import com.alvatia.sufferer.httpUtils.ReqUrl;
import com.alvatia.sufferer.model.BloodPressEntity;
import com.alvatia.sufferer.model.DoctorEntity;
import com.alvatia.sufferer.model.SugarEntity;
import com.alvatia.sufferer.model.TemperatureBean;
import com.alvatia.sufferer.model.UserInfoCache;
import com.alvatia.sufferer.model.XueYangEntity;
import com.alvatia.sufferer.ui.activity.MoreBloodSugarActivity;
import com.alvatia.sufferer.ui.activity.MorePressBloodActivity;
import com.alvatia.sufferer.ui.activity.MoreTempratureActivity;
import com.alvatia.sufferer.ui.activity.MoreXueYangActivity;
import com.alvatia.sufferer.ui.activity.MoredoctorsActivity;
import com.alvatia.sufferer.ui.activity.ReturnVisitActivity;
import com.alvatia.sufferer.ui.adapter.ListViewBaseAdapter;
import com.alvatia.sufferer.ui.base.BaseFragment;
import com.alvatia.sufferer.ui.utils.ArrayComparator;
import com.alvatia.sufferer.ui.utils.ArrayComparator2;
import com.alvatia.sufferer.ui.utils.IntentHelper;
import com.alvatia.sufferer.ui.utils.MyTime;
import com.alvatia.sufferer.ui.utils.SPUtil;
import com.alvatia.sufferer.ui.utils.StringUtils;
import com.alvatia.sufferer.ui.widget.CircleImageView;
import com.alvatia.sufferer.ui.widget.MyListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFragment extends BaseFragment {
    /**
     * The views below are assigned by ServiceFragment$$ViewBinder when onCreateView binds and set
     * back to null in onDestroyView. They are package-private so that binder can write them.
     */
    TextView tvDoctorMore;
    TextView tvDoctorName;
    TextView tvDoctorJob;
    TextView tvSugarMore;
    TextView tv_xuey_more;
    MyListView lvXt;
    MyListView lv_xuey;
    MyListView lvTw;
    TextView tvPressureMore;
    MyListView lvXy;
    TextView tv_hostal_name;
    CircleImageView iv_touxiang;
    TextView tv_doctor_department;
    TextView tv_doctor;
    TextView tv_fuzhen;
    TextView tv_suifang;
    View line;
    /**
     * Read once in initWidget and sent as the uid parameter of four requests. update does nothing
     * while it is null.
     */
    private String uid;
    /**
     * yjcqsmall and yjcqbig form the range text for sugar subtypes 1, 2, 4, 6 and 8. yjchsmall and
     * yjchbig serve subtypes 3, 5 and 7.
     */
    private String yjcqbig;
    private String yjcqsmall;
    /**
     * doctid, doctname and ksid start empty and are only filled when the doctor response contains
     * a doctor. Until then the chat buttons pass empty strings.
     */
    private String doctid = "";
    private String doctname = "";
    private String ksid = "";

    private List<DoctorEntity> doctorEntities = new ArrayList();
    /**
     * Replaced by each blood pressure response. BloodPressListViewAdapter reads this field
     * directly rather than its constructor argument.
     */
    private List<BloodPressEntity> list = new ArrayList();//血压list
    private BloodPressListViewAdapter pressadapter;

    private List<SugarEntity> sugarEntities = new ArrayList();//血糖list
    private ListViewAdapter adapter;//血糖adapter
    /**
     * Cleared and refilled in place by the temperature response, keeping only entries with a
     * non-empty value.
     */
    private List<TemperatureBean> twEntities = new ArrayList();//体温list
    private ListViewAdapterTw adapterTw;
    /**
     * Cleared and refilled in place by the oxygen response. ListViewAdapterXueY counts and reads
     * its rows from this field.
     */
    private List<XueYangEntity> xueYEntities = new ArrayList();
    private String yjchbig;
    private String yjchsmall;
    /**
     * Runs initDoctor on the looper of the thread that created it whenever the delay thread sends
     * a message.
     */
    Handler myHandler;

    /**
     * Responses to the four reading requests may arrive in any order, since each handler writes
     * only its own list, adapter and list view.
     */
    @Override
    public void initWidget(View parentView) {
        findView(parentView);

        // The reading requests below put this uid into their parameter maps, so it must be read
        // before they are built.
        uid = SPUtil.readString(getActivity(), "app", "uid");

        yjcqsmall = SPUtil.readString(getActivity(), "app", "yjcqsmall");
        yjcqbig = SPUtil.readString(getActivity(), "app", "yjcqbig");
        yjchsmall = SPUtil.readString(getActivity(), "app", "yjchsmall");
        yjchbig = SPUtil.readString(getActivity(), "app", "yjchbig");

        // Each call only builds and queues a request; none of them waits for another.
        initSugarDatas();
        initBloodPressDatas();
        initTwDatas();
        initXueYDatas();
        // 延迟一秒后再查询医生信息
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Sleeping on a background thread delays the doctor request by about a second
                    // without blocking the screen. The Handler then moves the call back to its own
                    // thread for the request and the view updates.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The message content is ignored; any message triggers initDoctor.
                myHandler.sendEmptyMessage(0);
            }
        }).start();
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                initDoctor();
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 查询医生信息
     */
    private void initDoctor() {
        // Posts the uid. On code 1 it shows the first record of the returned list; an empty list
        // hides the doctor details instead.
        Map<String, String> map = new HashMap();
        map.put("uid", uid);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "patientNumberApi_searchPatientInHospitalByUidNew.action", getActivity(), map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        try {
                            // result and status are read with getString and parsed again, which
                            // works whether the server sends nested objects or JSON text. Only
                            // code 1 counts as success; any other code shows status.msg as a
                            // toast.
                            if (1 == new JSONObject(new JSONObject(arg0.getString("result")).getString("status"))
                                    .getInt("code")) {
                                String datastr = new JSONObject(arg0.getString("result")).getString("data");
                                // Gson parses date fields with this pattern: a short month name,
                                // day, year and 12-hour time with an AM/PM marker.
                                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy h:mm:ss a").create();
                                Type type = new TypeToken<ArrayList<DoctorEntity>>() {
                                }.getType();
                                doctorEntities = gson.fromJson(datastr, type);
                                // Only the first record is displayed; any further records stay in
                                // doctorEntities unused by this screen.
                                if (doctorEntities.size() > 0) {
                                    DoctorEntity entity = doctorEntities.get(0);
                                    // The hospital name is set even when the record has no doctor.
                                    // In that case the block below is skipped, and the two chat
                                    // buttons keep their layout visibility.
                                    tv_hostal_name.setText(entity.getHospital().getHospitalname());
                                    if (entity.getDoctor() != null) {
                                        tv_fuzhen.setVisibility(View.VISIBLE);
                                        tv_suifang.setVisibility(View.VISIBLE);
                                        // The avatar path joins IMG_URL, the doctor's name and the
                                        // head file. For example, name abc with head h.png gives
                                        // IMG_URL/abc/h.png. The avatar always comes from
                                        // getDoctor, even when the name shown comes from
                                        // getCallOnDoctor, and the default head image shows while
                                        // loading and on error.
                                        Glide.with(getActivity())
                                                .load(ReqUrl.IMG_URL + "/" + entity.getDoctor().getDoctname() + "/" + entity.getDoctor().getHead())
                                                .error(R.drawable.touxiang).placeholder(R.drawable.touxiang).into(iv_touxiang);
                                        // For zystatus 3, a non-null getCallOnDoctor supplies the
                                        // shown name and the doctid and doctname passed to chat.
                                        // Otherwise, and for every other status, they come from
                                        // getDoctor. ksid always comes from getBranch.
                                        if (entity.getZystatus() == 3) {
                                            if (entity.getCallOnDoctor() != null) {
                                                tvDoctorName.setText(entity.getCallOnDoctor().getDoctname());
                                                doctid = entity.getCallOnDoctor().getDoctid();
                                                doctname = entity.getCallOnDoctor().getDoctname();
                                                ksid = entity.getBranch().getKsid() + "";
                                            } else {
                                                tvDoctorName.setText(entity.getDoctor().getDoctname());
                                                doctid = entity.getDoctor().getDoctid() + "";
                                                doctname = entity.getDoctor().getDoctname();
                                                ksid = entity.getBranch().getKsid() + "";
                                            }
                                        } else {
                                            tvDoctorName.setText(entity.getDoctor().getDoctname());
                                            doctid = entity.getDoctor().getDoctid() + "";
                                            doctname = entity.getDoctor().getDoctname();
                                            ksid = entity.getBranch().getKsid() + "";
                                        }
                                        // Title codes "1" to "4" each select one fixed label. Any
                                        // other code leaves tvDoctorJob with whatever text it
                                        // already had.
                                        if ("1".equalsIgnoreCase(entity.getDoctor().getTitle())) {//主任医师
                                            tvDoctorJob.setText("主任医师");
                                        } else if ("2".equalsIgnoreCase(entity.getDoctor().getTitle())) {//副主任医师
                                            tvDoctorJob.setText("副主任医师");
                                        } else if ("3".equalsIgnoreCase(entity.getDoctor().getTitle())) {//住院医师
                                            tvDoctorJob.setText("住院医师");
                                        } else if ("4".equalsIgnoreCase(entity.getDoctor().getTitle())) {//主治医师
                                            tvDoctorJob.setText("主治医师");

                                        }
                                        tv_doctor_department.setText(entity.getBranch().getKsname());
                                        // zystatus 1, 2 and 3 each pick a label and a left icon
                                        // for tv_doctor. Other values leave it unchanged.
                                        if (entity.getZystatus() == 1) {
                                            tv_doctor.setText("科内医生");
                                            Drawable drawable = getResources().getDrawable(R.drawable.kenei);
                                            // / 这一步必须要做,否则不会显示.
                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                                            tv_doctor.setCompoundDrawables(drawable, null, null, null);
                                        } else if (entity.getZystatus() == 2) {
                                            tv_doctor.setText("会诊医生");
                                            Drawable drawable = getResources().getDrawable(R.drawable.huizhen);
                                            // / 这一步必须要做,否则不会显示.
                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                            tv_doctor.setCompoundDrawables(drawable, null, null, null);

                                        } else if (entity.getZystatus() == 3) {
                                            tv_doctor.setText("随访医生");
                                            Drawable drawable = getResources().getDrawable(R.drawable.suifang);
                                            // / 这一步必须要做,否则不会显示.
                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                            tv_doctor.setCompoundDrawables(drawable, null, null, null);

                                        }
                                    }
                                } else {
                                    // The record list was empty. The divider and doctor details
                                    // are hidden, while the hospital name and chat buttons are
                                    // left as laid out.
                                    line.setVisibility(View.GONE);
                                    iv_touxiang.setVisibility(View.GONE);
                                    tvDoctorName.setVisibility(View.GONE);
                                    tvDoctorJob.setVisibility(View.GONE);
                                    tv_doctor_department.setVisibility(View.GONE);
                                    tv_doctor.setVisibility(View.GONE);
                                }
                            } else {
                                toast(new JSONObject(new JSONObject(arg0.getString("result")).getString("status"))
                                        .getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged, and the views keep their
                            // previous content.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network and HTTP failures arrive here instead of onResponse, and only produce a
                // toast.
                toast("网络连接失败！");
            }
        }, true);
        // Volley sends the request asynchronously and delivers both listener calls on the main
        // thread.
        queue.add(request);
    }

    /**
     * 血压列表
     */
    private void initBloodPressDatas() {
        // Posts the uid. On code 1 it sorts the returned readings with ArrayComparator and shows
        // them through a new adapter.
        Map<String, String> map = new HashMap();
        map.put("uid", uid);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ReqUrl.bloodPressureApi_addOneBloodPressure, getActivity(), map,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject json) {
                        try {
                            if (1 == new JSONObject(new JSONObject(json.getString("result")).getString("status"))
                                    .getInt("code")) {
                                String datastr = new JSONObject(json.getString("result")).getString("data");
                                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy h:mm:ss a").create();
                                Type type = new TypeToken<ArrayList<BloodPressEntity>>() {
                                }.getType();
                                // The field itself is replaced. This matters because
                                // BloodPressListViewAdapter reads ServiceFragment.this.list, not
                                // the list it was given.
                                list = gson.fromJson(datastr, type);
                                // Sorting happens before the adapter is set, so the sort decides
                                // which readings appear: getCount shows only the first five.
                                Collections.sort(list, new ArrayComparator());
                                pressadapter = new BloodPressListViewAdapter(list);
                                lvXy.setAdapter(pressadapter);
                            } else {
                                toast(new JSONObject(new JSONObject(json.getString("result")).getString("status"))
                                        .getString("msg"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                toast("网络连接失败！");
            }
        }, false);
        queue.add(request);
    }

    /**
     * 血糖列表
     */
    private void initSugarDatas() {
        // Same flow as the blood pressure request, applied to sugar readings shown in lvXt.
        Map<String, String> map = new HashMap();
        map.put("uid", uid);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "bloodSugarApi_searchBloodSugarByDateAndUidNew.action", getActivity(), map, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {
                try {
                    if (1 == new JSONObject(new JSONObject(arg0.getString("result")).getString("status"))
                            .getInt("code")) {
                        String datastr = new JSONObject(arg0.getString("result")).getString("data");
                        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy h:mm:ss a").create();
                        Type type = new TypeToken<ArrayList<SugarEntity>>() {
                        }.getType();
                        // sugarEntities is replaced rather than refilled. ListViewAdapter reads
                        // this field, so the new adapter has to be created after this assignment.
                        sugarEntities = gson.fromJson(datastr, type);
                        Collections.sort(sugarEntities, new ArrayComparator());
                        adapter = new ListViewAdapter(sugarEntities);
                        lvXt.setAdapter(adapter);
                    } else {
                        toast(new JSONObject(new JSONObject(arg0.getString("result")).getString("status"))
                                .getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                toast("网络连接失败！");
            }
        }, false);
        queue.add(request);
    }

    /**
     * 获取体温列表
     */
    private void initTwDatas() {
        Map<String, String> map = new HashMap();
        map.put("uid", uid);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "thermometerApi_searchThermometerByDateAndUidNew.action", getActivity(), map, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
                try {
                    if (1 == new JSONObject(new JSONObject(json.getString("result")).getString("status"))
                            .getInt("code")) {
                        String data = new JSONObject(json.getString("result")).getString("data");
                        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy h:mm:ss a").create();
                        Type type = new TypeToken<ArrayList<TemperatureBean>>() {
                        }.getType();
                        // Parsed into a local list first so entries can be filtered before they
                        // reach twEntities.
                        List<TemperatureBean> list = gson.fromJson(data, type);
                        // A data value of JSON null makes Gson return null. In that case
                        // twEntities and the current adapter stay as they were.
                        if (list != null) {
                            twEntities.clear();
                            for (TemperatureBean bean : list) {
                                // Entries whose value is null or empty are dropped. For example,
                                // three entries with values 36.5, empty and 37.0 leave two rows.
                                if (bean.value != null && !bean.value.equals("")) {
                                    twEntities.add(bean);
                                }
                            }
                            Collections.sort(twEntities, new ArrayComparator());
                            adapterTw = new ListViewAdapterTw(twEntities);
                            lvTw.setAdapter(adapterTw);
                        }
                    } else {
                        toast(new JSONObject(new JSONObject(json.getString("result")).getString("status"))
                                .getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toast("网络连接失败！");
            }
        }, false);
        queue.add(request);
    }

    /**
     * 血氧列表
     */
    private void initXueYDatas() {
        Map<String, String> map = new HashMap();
        // Unlike the other three requests, this one sends uhid from UserInfoCache instead of the
        // stored uid.
        map.put("uhid", UserInfoCache.init().getUser().getUhid());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ReqUrl.signApi_getHeartAndOxygen, getActivity(), map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        try {
                            // getJSONObject requires result and status to be real JSON objects,
                            // unlike the getString re-parsing in the other handlers. msg and data
                            // are read before the code check, so a response lacking either is only
                            // logged, whatever its code.
                            int code = json.getJSONObject("result").getJSONObject("status").getInt("code");
                            String msg = json.getJSONObject("result").getJSONObject("status").getString("msg");
                            String data = json.getJSONObject("result").getString("data");
                            if (1 == code) {
                                Type type = new TypeToken<List<XueYangEntity>>() {
                                }.getType();
                                // This pattern differs from the others only in hh, which parsing
                                // treats the same as h.
                                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
                                List<XueYangEntity> xueYangList = gson.fromJson(data, type);
                                if (xueYangList != null) {
                                    xueYEntities.clear();
                                    xueYEntities.addAll(xueYangList);
                                    // The copy in xueYEntities is the one sorted with
                                    // ArrayComparator2. The adapter counts and reads its rows from
                                    // that sorted copy, even though it is handed xueYangList.
                                    Collections.sort(xueYEntities, new ArrayComparator2());
                                    ListViewAdapterXueY adapterXueY = new ListViewAdapterXueY(xueYangList);
                                    lv_xuey.setAdapter(adapterXueY);
                                }
                            } else {
                                toast(StringUtils.getString(msg));
                            }
                        } catch (Exception e) {
                            // The broad catch also absorbs Gson parse failures and missing keys;
                            // all of them are only logged.
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                toast("网络连接失败！");

            }
        }, false);
        queue.add(request);
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_service;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // Binding runs on the view returned by the base class, since the binder searches for every
        // id inside root.
        ButterKnife.bind(this, root);

        return root;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears all view fields that ButterKnife set, so the fragment stops referencing the
        // destroyed view hierarchy.
        ButterKnife.unbind(this);
    }

    /**
     * Single target for every debounced click set up by the binder, dispatched by view id. Ids not
     * listed do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_xuey_more://血氧更多
                IntentHelper.jump(getActivity(), MoreXueYangActivity.class);
                break;
            case R.id.tv_doctor_more:// 医生更多
                IntentHelper.jump(getActivity(), MoredoctorsActivity.class);
                break;
            case R.id.tv_fuzhen://复诊
                // tv_fuzhen opens the chat with type 0, and tv_suifang opens it with type 1.
                startChatActivity(0);
                break;
            case R.id.tv_suifang://随访
                startChatActivity(1);
                break;
            case R.id.tv_sugar_more:// 血糖更多
                IntentHelper.jump(getActivity(), MoreBloodSugarActivity.class);

                break;
            case R.id.tv_tw_more://温度更多
                IntentHelper.jump(getActivity(), MoreTempratureActivity.class);

                break;
            case R.id.tv_pressure_more:
                IntentHelper.jump(getActivity(), MorePressBloodActivity.class);
                break;
        }
    }

    /**
     * Passes the doctor chosen by initDoctor. Before that response arrives, all three values are
     * empty strings.
     */
    private void startChatActivity(int chatType) {
        Intent intent = new Intent(getActivity(), ReturnVisitActivity.class);
        intent.putExtra("doctid", doctid);
        intent.putExtra("doctname", doctname);
        intent.putExtra("ksid", ksid);
        intent.putExtra("chatType", chatType);
        startActivity(intent);
    }

    /**
     * Refresh entry point for callers outside the fragment. It reruns the four reading requests
     * but not initDoctor.
     */
    public void update() {
        // uid is null until initWidget has read it, so a call made before then sends nothing.
        if (uid == null) {
            return;
        }
        initSugarDatas();
        initBloodPressDatas();
        initTwDatas();
        initXueYDatas();
    }


    /***************************************************************************************血压列表***********************************************************************************************************/
    private class BloodPressListViewAdapter extends ListViewBaseAdapter {

        /**
         * The list argument goes to ListViewBaseAdapter, while getCount and getView here read
         * ServiceFragment.this.list.
         */
        public BloodPressListViewAdapter(List list) {
            super(list);
        }

        @Override
        public int getCount() {
            // Caps the rows at five: eight readings show five rows, and three readings show three.
            return ServiceFragment.this.list.size() < 5 ? ServiceFragment.this.list.size() : 5;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PressViewHolder holder = null;
            // A row is inflated only when no recycled view is offered. The holder kept in the tag
            // then spares repeated lookups.
            if (null == convertView) {
                convertView = View.inflate(getActivity(), R.layout.item_bloodpress, null);
                holder = new PressViewHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (PressViewHolder) convertView.getTag();
            }
            BloodPressEntity bloodPressEntity = ServiceFragment.this.list.get(position);
            holder.tvDatatime.setText(MyTime.getDate(bloodPressEntity.getTesttime(), "MM-dd HH:mm"));
            // tvMonitorTime carries getPulse, tv_height_value getSbpblood and tv_low_value
            // getDbpblood, each turned into text by appending an empty string.
            holder.tvMonitorTime.setText(bloodPressEntity.getPulse() + "");
            holder.tv_height_value.setText(bloodPressEntity.getSbpblood() + "");
            holder.tv_low_value.setText(bloodPressEntity.getDbpblood() + "");
            // Status values 1, 2 and 3 pick color_red, main_color and color_999999. Each reading
            // is colored by its own status.
            if (bloodPressEntity.getSbpstatus() == 1) {
                holder.tv_height_value.setTextColor(getResources().getColor(R.color.color_red));
            }
            if (bloodPressEntity.getSbpstatus() == 2) {
                holder.tv_height_value.setTextColor(getResources().getColor(R.color.main_color));
            }
            if (bloodPressEntity.getSbpstatus() == 3) {
                holder.tv_height_value.setTextColor(getResources().getColor(R.color.color_999999));
            }
            if (bloodPressEntity.getDbpstatus() == 1) {
                holder.tv_low_value.setTextColor(getResources().getColor(R.color.color_red));
            }
            if (bloodPressEntity.getDbpstatus() == 2) {
                holder.tv_low_value.setTextColor(getResources().getColor(R.color.main_color));
            }
            if (bloodPressEntity.getDbpstatus() == 3) {
                holder.tv_low_value.setTextColor(getResources().getColor(R.color.color_999999));
            }
            // The range cell joins the two reference values with a slash. For example, 140 and 90
            // give 140/90.
            holder.tvRange.setText(bloodPressEntity.getSbpcankao() + "/" + bloodPressEntity.getDbpcankao());
            return convertView;
        }
    }

    /**
     * Fields are filled by ServiceFragment$PressViewHolder$$ViewBinder from the item_bloodpress
     * row passed in.
     */
    class PressViewHolder {
        TextView tvDatatime;
        TextView tvMonitorTime;
        TextView tvRange;
        TextView tv_low_value;
        TextView tv_height_value;

        public PressViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /***************************************************************************************体温列表***********************************************************************************************************/

    private class ListViewAdapterTw extends ListViewBaseAdapter {

        public ListViewAdapterTw(List list) {
            super(list);
        }

        @Override
        public int getCount() {
            // At most five rows, counted from twEntities.
            return twEntities.size() < 5 ? twEntities.size() : 5;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            if (null == convertView) {
                convertView = View.inflate(getActivity(), R.layout.item_tw, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row reads from twEntities directly, which holds only the filtered and sorted
            // entries.
            TemperatureBean temperatureBean = twEntities.get(position);
            holder.tvSugarTime.setText(MyTime.getDate(temperatureBean.getTesttime(), "MM-dd HH:mm"));
            // The grey color is applied on every bind, so a reused row never keeps a different
            // color.
            holder.tvSugarValue.setTextColor(getResources().getColor(R.color.color_999999));
            if (temperatureBean.value != null) {
                holder.tvSugarValue.setText(temperatureBean.value);
            } else {
                holder.tvSugarValue.setText("");
            }
            // Test type is 1-based: "1" shows Constant.twStr[0]. A non-numeric or out-of-range
            // type throws inside the try and leaves the cell blank.
            try {
                holder.tvMonitorTime
                        .setText(Constant.twStr[Integer.parseInt(temperatureBean.getTestType()) - 1]);
            } catch (Exception e) {
                e.printStackTrace();
                holder.tvMonitorTime.setText("");
            }
            // The range text is the same fixed string for every row, not taken from the data.
            holder.tvSugarRange.setText("36.1-37.2");

            return convertView;
        }

    }

    /**
     * Used by ListViewAdapterXueY and bound by ServiceFragment$ViewHolderXueY$$ViewBinder from an
     * item_xuey row.
     */
    class ViewHolderXueY {
        TextView tvSugarTime;
        TextView tvMonitorTime;
        TextView tv_sugarValue;

        public ViewHolderXueY(View v) {
            ButterKnife.bind(this, v);
        }
    }

    private class ListViewAdapterXueY extends ListViewBaseAdapter {

        public ListViewAdapterXueY(List list) {
            super(list);

        }

        @Override
        public int getCount() {
            // At most five rows, counted from xueYEntities.
            return xueYEntities.size() < 5 ? xueYEntities.size() : 5;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolderXueY holder = null;
            if (null == convertView) {
                convertView = View.inflate(getActivity(), R.layout.item_xuey, null);
                holder = new ViewHolderXueY(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderXueY) convertView.getTag();
            }
            XueYangEntity xueYangEntity = xueYEntities.get(position);
            // A null test time leaves the time cell empty instead of being formatted.
            if (xueYangEntity.getTestTime() != null) {
                holder.tvSugarTime.setText(MyTime.getDate(xueYangEntity.getTestTime(), "MM-dd HH:mm"));
            } else {
                holder.tvSugarTime.setText("");
            }
            // Oxygen saturation goes into tvMonitorTime and heart rate into tv_sugarValue, each
            // passed through StringUtils.getString.
            holder.tvMonitorTime.setText(StringUtils.getString(xueYangEntity.getBloodOxygenSaturation()));
            holder.tv_sugarValue.setText(StringUtils.getString(xueYangEntity.getHeartrateValue()));
            return convertView;
        }


    }

    /**
     * Has the same four fields as ViewHolder, bound by its own binder class.
     */
    class ViewHolderTw {
        TextView tvSugarTime;
        TextView tvMonitorTime;
        TextView tvSugarValue;
        TextView tvSugarRange;

        public ViewHolderTw(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Shared by the sugar and temperature adapters, so both item_sugar and item_tw must contain
     * these four ids.
     */
    class ViewHolder {
        TextView tvSugarTime;
        TextView tvMonitorTime;
        TextView tvSugarValue;
        TextView tvSugarRange;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /***************************************************************************************血糖列表***********************************************************************************************************/
    private class ListViewAdapter extends ListViewBaseAdapter {

        public ListViewAdapter(List list) {
            super(list);
        }

        @Override
        public int getCount() {
            // At most five rows, counted from sugarEntities.
            return sugarEntities.size() < 5 ? sugarEntities.size() : 5;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            if (null == convertView) {
                convertView = View.inflate(getActivity(), R.layout.item_sugar, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SugarEntity bloodSugarEntity = sugarEntities.get(position);
            holder.tvSugarTime.setText(MyTime.getDate(bloodSugarEntity.getTesttime(), "MM-dd HH:mm"));

            // 根据不同类型的数值显示不同颜色字体
            if (bloodSugarEntity.getAlerttype() == 1) {
                holder.tvSugarValue.setTextColor(getResources().getColor(R.color.color_red));
            }
            if (bloodSugarEntity.getAlerttype() == 2) {
                holder.tvSugarValue.setTextColor(getResources().getColor(R.color.main_color));
            }
            if (bloodSugarEntity.getAlerttype() == 3) {
                holder.tvSugarValue.setTextColor(getResources().getColor(R.color.color_999999));
            }

            holder.tvSugarValue.setText(bloodSugarEntity.getBloodSugarValue() + "");

            // Subtypes 1, 2, 4, 6 and 8 use the yjcqsmall-yjcqbig range, and subtypes 3, 5 and 7
            // use yjchsmall-yjchbig. For example, stored bounds 4.4 and 10.0 on subtype 5 show
            // 4.4-10.0. A subtype outside 1 to 8 sets neither cell.
            if (bloodSugarEntity.getSubtype() == 1) {
                holder.tvMonitorTime.setText("睡前");
                holder.tvSugarRange.setText(yjcqsmall + "-" + yjcqbig);
            } else if (bloodSugarEntity.getSubtype() == 2) {
                holder.tvSugarRange.setText(yjcqsmall + "-" + yjcqbig);
                holder.tvMonitorTime.setText("早餐前");
            } else if (bloodSugarEntity.getSubtype() == 3) {
                holder.tvMonitorTime.setText("早餐后");
                holder.tvSugarRange.setText(yjchsmall + "-" + yjchbig);
            } else if (bloodSugarEntity.getSubtype() == 4) {
                holder.tvMonitorTime.setText("午餐前");
                holder.tvSugarRange.setText(yjcqsmall + "-" + yjcqbig);
            } else if (bloodSugarEntity.getSubtype() == 5) {
                holder.tvMonitorTime.setText("午餐后");
                holder.tvSugarRange.setText(yjchsmall + "-" + yjchbig);
            } else if (bloodSugarEntity.getSubtype() == 6) {
                holder.tvMonitorTime.setText("晚餐前");
                holder.tvSugarRange.setText(yjcqsmall + "-" + yjcqbig);
            } else if (bloodSugarEntity.getSubtype() == 7) {
                holder.tvMonitorTime.setText("晚餐后");
                holder.tvSugarRange.setText(yjchsmall + "-" + yjchbig);
            } else if (bloodSugarEntity.getSubtype() == 8) {
                holder.tvSugarRange.setText(yjcqsmall + "-" + yjcqbig);
                holder.tvMonitorTime.setText("凌晨");
            }

            return convertView;
        }

    }
}
