/*
 * Shows the patient's return-visit or follow-up records with one doctor, the kind being chosen by
 * the chatType extra. Startup reads the doctor ids from the intent and the user ids from the user
 * cache, configures the pull-to-refresh list and posts the request; each pull posts it again. The
 * response listener parses the records into listR, which the inner adapter reads by position.
 * setAdapterOrNotify creates the adapter the first time it runs and notifies it after that, and it
 * also ends the refresh indicator. Tapping a row opens the detail screen with that record's ids.
 */
package com.alvatia.sufferer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvatia.sufferer.R;
import com.alvatia.sufferer.httpUtils.JsonObjectRequest;
import com.alvatia.sufferer.httpUtils.ReqUrl;
import com.alvatia.sufferer.model.DoctorEntity;
import com.alvatia.sufferer.model.ReturnVisitApi_getReturnVisitRecords;
import com.alvatia.sufferer.model.UserBean;
import com.alvatia.sufferer.model.UserInfoCache;
import com.alvatia.sufferer.ui.base.BaseActivity;
import com.alvatia.sufferer.ui.utils.MyTime;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnVisitRecordActivity extends BaseActivity {

    @Bind(R.id.chart_recyclerview)
    PullToRefreshListView chart_recyclerview;

    @Bind(R.id.iv_back)
    ImageView ivBack;

    @Bind(R.id.l_set_back)
    LinearLayout lSetBack;

    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.rl_title)
    RelativeLayout rlTitle;

    @OnClick({R.id.l_set_back})
    public void onClick()
    {
        finish();
    }

    private ListView recyclerview;
    private MyMsgAdapter myMsgAdapter;
    /**
     * These stay empty unless initDatas finds a doctid extra, in which case the request sends
     * blank values.
     */
    String doctid = "";
    String doctname = "";
    String ksid = "";
    String uhid = "";
    String uid = "";
    String pantientname = "";


    /**
     * Backing list for the adapter; parseData replaces its whole contents on each successful
     * response.
     */
    private List<ReturnVisitApi_getReturnVisitRecords> listR = new ArrayList<>();
    private List<DoctorEntity> doctorEntities = new ArrayList<>();
    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_returnvisitrecord);
        initDatas();
        // chatType 1 selects follow-up wording; any other value, including the default 0 when the
        // extra is missing, means return visits.
        if(chatType == 1)
        {
            tvTitle.setText("随访记录列表");
        }
        else
        {
            tvTitle.setText("复诊记录列表");
        }


    }
    private int chatType;

    private void initDatas() {
        // User fields are read only when doctid is present, so without it uid is empty in both
        // request parameters.
        if(getIntent()!=null && getIntent().hasExtra("doctid")) {
            doctid = getIntent().getStringExtra("doctid");
            doctname = getIntent().getStringExtra("doctname");
            ksid = getIntent().getStringExtra("ksid");


            UserBean u = UserInfoCache.init().getUser();
            pantientname = u.getName();
            uhid = u.getUhid();
            uid = u.getUid()+"";
        }
        if(getIntent()!=null && getIntent().hasExtra("chatType")) {
            chatType = getIntent().getIntExtra("chatType",0);

        }

        // The list must be configured before the request, because both response paths call
        // setAdapterOrNotify, which uses recyclerview and chart_recyclerview.
        initView();
        returnVisitApi_getReturnVisitRecords();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    private void initView() {
        chart_recyclerview = (PullToRefreshListView) findViewById(R.id.chart_recyclerview);
        // Pulling down from the top reloads the whole list rather than fetching another page.
        chart_recyclerview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        chart_recyclerview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                returnVisitApi_getReturnVisitRecords();
            }
        });
        recyclerview = chart_recyclerview.getRefreshableView();

    }




    private void returnVisitApi_getReturnVisitRecords() {
        String url = ReqUrl.returnVisitApi_getReturnVisitRecords;

        // chatType 1 switches only the endpoint; the parameters stay the same.
        if(chatType == 1)
            url = ReqUrl.patientVisitApi_getFollowupRecords;
        Map<String, String> para = new HashMap<>();
        // The user's uid is sent both as patientid and as uid.
        para.put("patientid", uid);
        para.put("uid", uid);
        para.put("doctid", doctid);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, this, para, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // result is expected to hold status (code, msg) and data; getString returns a
                    // nested object as its text, so re-parsing it works whether the server sends
                    // an object or a string.
                    JSONObject resultObj = new JSONObject(jsonObject.getString("result"));
                    JSONObject statusObj = new JSONObject(resultObj.getString("status"));
                    int code = statusObj.getInt("code");
                    // Code 1 is success; any other code shows the server's msg and leaves the list
                    // as it was.
                    if (code == 1) {
                        String s = new JSONObject(jsonObject.getString("result")).getString("data");
                        parseData(s);
                    } else {
                        String msg = new JSONObject(new JSONObject(jsonObject.getString("result")).getString("status")).getString("msg");
                        toast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after either branch or after a JSONException, so the refresh indicator
                // stops even when no data was parsed.
                setAdapterOrNotify();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure the previous records stay on screen and the pull indicator
                // is still ended.
                toast("网络连接失败！");
                setAdapterOrNotify();
            }
        }, true);

        queue.add(jsonRequest);
    }



    private void parseData(String s) {
        // Date fields in each record are parsed with this month-name, 12-hour pattern.
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy h:mm:ss a").create();
        Type type = new TypeToken<ArrayList<ReturnVisitApi_getReturnVisitRecords>>() {
        }.getType();
        List<ReturnVisitApi_getReturnVisitRecords> listReturnVisitMessages = gson.fromJson(s, type);
        // Cleared before the null check, so a null data value empties the list; the caller's later
        // setAdapterOrNotify then shows the empty list.
        listR.clear();
        if (null != listReturnVisitMessages) {
            listR.addAll(listReturnVisitMessages);
            setAdapterOrNotify();
            // Selecting the last index scrolls to the bottom; with 5 records this selects position
            // 4.
            if (myMsgAdapter != null && recyclerview != null)
                if (listR.size() > 0) {//保证在适配器设置完数据的基础上滚动到最底部
                    recyclerview.setSelection(listR.size() - 1);
                }
        }
    }

    private void setAdapterOrNotify() {
        // The adapter is attached on the first response or error, so until then the list has no
        // adapter.
        if (myMsgAdapter == null) {
            myMsgAdapter = new MyMsgAdapter();
            recyclerview.setAdapter(myMsgAdapter);
        } else {
            myMsgAdapter.notifyDataSetChanged();
        }
        chart_recyclerview.onRefreshComplete();
    }

    private void startIntent(ReturnVisitApi_getReturnVisitRecords item) {
        Intent intent = new Intent(this, ReturnVisitRecordDetailsActivity.class);
        intent.putExtra("doctid", doctid);
        intent.putExtra("doctname", doctname);
        // Passes the record's rtid and id, plus chatType so the detail screen receives the same
        // record kind.
        intent.putExtra("rtid", item.getRtid());
        intent.putExtra("id", item.getId());
        intent.putExtra("chatType", chatType);
        startActivity(intent);

    }

    class MyViewHolder {
        public TextView msg;

        public MyViewHolder(View v) {
            msg = (TextView) v.findViewById(R.id.msg);
        }
    }

    class MyMsgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listR.size();
        }

        @Override
        public Object getItem(int position) {
            return listR.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids refer to whatever listR holds after the latest
            // reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is not reused.
            convertView = LayoutInflater.from(ReturnVisitRecordActivity.this).inflate(R.layout.suifang_msg_layout, parent, false);

            TextView msg = (TextView) convertView.findViewById(R.id.msg);
            final ReturnVisitApi_getReturnVisitRecords returnVisitMessage = listR.get(position);
            msg.setGravity(Gravity.CENTER);
            if (chatType == 1) {
                String state = returnVisitMessage.getVisitType();
                String stateStr = "";
                // For follow-ups, visitType "9" shows "ended" and any other value shows "in
                // progress", after the creation date.
                if (state.equals("9")) {
                    stateStr = "随访结束";
                } else {
                    stateStr = "随访中";
                }
                msg.setText(MyTime.getDate(returnVisitMessage.getCreateDate()) + "(" + stateStr + ")");
            } else {
                String state = returnVisitMessage.getState();
                String stateStr = "";
                // For return visits, state "0" is unprocessed, "1" is processed and any other
                // value is in progress, shown after addtime.
                if (state.equals("0")) {
                    stateStr = "未处理";
                } else if (state.equals("1")) {
                    stateStr = "已处理";
                } else {
                    stateStr = "处理中";
                }
                msg.setText(MyTime.getDate(returnVisitMessage.getAddtime()) + "(" + stateStr + ")");
            }
            // The listener captures this row's record, so a tap opens the details for the row that
            // was tapped.
            msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startIntent(returnVisitMessage);
                }
            });

            return convertView;
        }
    }
}
