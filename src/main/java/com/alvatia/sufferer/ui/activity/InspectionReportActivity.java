/*
 * Lists inspection report entries in a pull-to-refresh list: each row shows item name, result,
 * reference range and check time. initView sets the layout and title, installs the refresh
 * listener, fires the first load and attaches the adapter; each pull calls initData again.
 * initData posts the user's uid and parses the returned data array with Gson. Its response handler
 * updates the list field that MyAdapter reads, then stops the refresh indicator. pageNum decides
 * whether new rows replace or extend that list.
 */
package com.alvatia.sufferer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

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
import com.alvatia.sufferer.model.PatientNumberApiGetInspectionReportBean;
import com.alvatia.sufferer.ui.base.BaseActivity;
import com.alvatia.sufferer.ui.utils.DensityUtil;
import com.alvatia.sufferer.ui.utils.MyTime;
import com.alvatia.sufferer.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查报告
 */
public class InspectionReportActivity extends BaseActivity {
    /**
     * Package-visible so InspectionReportActivity$$ViewBinder can assign them; they stay null
     * until it binds.
     */
    TextView tv_title;
    PullToRefreshListView refresh_list;

    /**
     * Starts at 1, and the shown code only lowers it when it is not 1, so it stays 1 and every
     * non-empty reply replaces the rows.
     */
    private int pageNum = 1;
    /**
     * Backing rows for MyAdapter; the response handler changes it and then calls
     * notifyDataSetChanged.
     */
    private List<PatientNumberApiGetInspectionReportBean> list = new ArrayList<>();
    private MyAdapter mMyAdapter;

    /**
     * Invoked through the debounced click the binder puts on R.id.l_set_back.
     */
    public void back() {
        finish();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // This layout has to hold the ids tv_title, refresh_list and l_set_back, because the
        // binder requires all three.
        setContentView(R.layout.activity_archives);
        tv_title.setText("检查报告");
        initListener();
        initData();
        mMyAdapter = new MyAdapter();
        refresh_list.setAdapter(mMyAdapter);
    }

    private void initListener() {
        // Only a pull from the start of the list triggers onRefresh.
        refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refresh_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        refresh_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
        refresh_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");
        // Each pull sends the same request with the same uid; the map carries no page parameter.
        refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }
        });
    }

    private void initData() {
        // The only parameter is uid, turned into text by string concatenation.
        Map map = new HashMap();
        map.put("uid", ""+mUser.getUser().getUid());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ReqUrl.patientNumberApi_getInspectionReport, this, map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Expects result.status.code, result.status.msg and result.data
                            // holding the array. A missing key throws JSONException, which jumps
                            // to onRefreshComplete.
                            JSONObject result = response.getJSONObject("result");
                            JSONObject status = result.getJSONObject("status");
                            int code = status.getInt("code");
                            String msg = status.getString("msg");
                            if (code == 1) {
                                String data = result.getString("data");
                                //修改gson默认转换日期格式
                                GsonBuilder gsonBuilder = new GsonBuilder().setDateFormat("MMM dd,yyyy KK:mm:ss aa");
                                Gson gson = gsonBuilder.create();
                                // This local list hides the activity's field of the same name,
                                // which is why the field is reached through
                                // InspectionReportActivity.this.list.
                                List<PatientNumberApiGetInspectionReportBean> list = gson.fromJson(data, new TypeToken<ArrayList<PatientNumberApiGetInspectionReportBean>>() {
                                }.getType());
                                // An empty reply keeps the rows already shown. With pageNum 3 it
                                // would step back to 2; at 1 nothing changes.
                                if (list.size() == 0) {//没有数据
                                    if (pageNum != 1) {
                                        pageNum = pageNum - 1;
                                    }
                                } else {
                                    // With pageNum 1 the old rows are cleared first. A refresh
                                    // returning 4 items then shows exactly those 4, not the old
                                    // rows plus 4.
                                    if (pageNum == 1) {//是否是点击刷新加载
                                        InspectionReportActivity.this.list.clear();
                                    }
                                    InspectionReportActivity.this.list.addAll(list);
                                    mMyAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A code other than 1 rolls pageNum back the same way and shows
                                // the server's msg text.
                                if (pageNum != 1) {
                                    pageNum = pageNum - 1;
                                }
                                toast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after success, a failure code or a caught parse exception, so
                        // the refresh indicator stops in each of those cases.
                        refresh_list.onRefreshComplete();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or server error leaves the list untouched and only stops the refresh
                // indicator.
                toast("网络连接失败！");
                refresh_list.onRefreshComplete();
            }
        }, false);
        queue.add(request);
    }

    /**
     * Holds one row's text views, filled by its binder from the inflated row; the adapter keeps it
     * as the row's tag.
     */
    class ViewHolder {
        TextView tvDoctor;//项目名称
        TextView tvFollowCreate;//参考值
        TextView tvFollowDate;//检查结果
        TextView tv_hospital_name;//检查时间

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Reads the activity's list directly, so the list must be followed by notifyDataSetChanged
     * after each change.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids do not stay with an entry across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A row is inflated and bound only when no recycled view is offered; otherwise the
            // holder stored in the tag is reused without new lookups.
            if (convertView == null) {
                convertView = View.inflate(InspectionReportActivity.this, R.layout.item_inspection_report, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            PatientNumberApiGetInspectionReportBean bean = list.get(position);
            // The check time passes through StringUtils.getString and MyTime.getDate before it is
            // shown, and it goes into the field named tv_hospital_name.
            vh.tv_hospital_name.setText(MyTime.getDate(StringUtils.getString(bean.getCHECKTIM())));
            vh.tvDoctor.setText(StringUtils.getString(bean.getITEM_NAME()));
            vh.tvFollowDate.setText(StringUtils.getString(bean.getTEST_VALUE()));
            vh.tvFollowCreate.setText(StringUtils.getString(bean.getTEXT_RANGE()));
            // Each call resets the row to full parent width and to the height
            // DensityUtil.setMHeight returns for this activity.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.setMHeight
                    (InspectionReportActivity.this)));
            return convertView;
        }
    }
}
