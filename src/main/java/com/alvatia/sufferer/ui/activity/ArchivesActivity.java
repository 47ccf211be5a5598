/*
 * Shows a paged, pull-to-refresh list of the user's hospital stay records. initView gives the list
 * an OpenAdapter over the list field and sends the first request. Pulling down resets pageNum to 1
 * and pulling up advances it, and both then call initData. initData posts the page number, a
 * zystatus of 0 and the user's uid; its listeners replace the rows for page 1, append rows for
 * later pages, and step pageNum back when a page is empty or fails. CurrentHolder draws each
 * record and uses zystatus to choose the state label and which dates to show.
 */
package com.alvatia.sufferer.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvatia.sufferer.R;
import com.alvatia.sufferer.httpUtils.JsonObjectRequest;
import com.alvatia.sufferer.model.ArchivesEntity;
import com.alvatia.sufferer.ui.adapter.base.IHolder;
import com.alvatia.sufferer.ui.adapter.base.OpenAdapter;
import com.alvatia.sufferer.ui.base.BaseActivity;
import com.alvatia.sufferer.ui.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 档案库
 */
public class ArchivesActivity extends BaseActivity {

    /**
     * Both views are filled by the generated binder and are used from initView onward.
     */
    TextView tv_title;
    PullToRefreshListView refresh_list;
    //列表适配器
    private OpenAdapter mMyAdapter;
    //列表数据
    private List<ArchivesEntity.ResultBean.DataBean> list = new ArrayList<>();
    //页码
    private int pageNum = 1;

    /**
     * initData runs before mMyAdapter is assigned, but its answer comes later through a listener,
     * and by then the adapter below has been set.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_archives);
        tv_title.setText("档案中心");
        initListener();
        initData();
        //初始化列表适配器
        mMyAdapter = new OpenAdapter(list) {
            @Override
            public IHolder createHolder(int itemType) {
                return new CurrentHolder();
            }
        };
        refresh_list.setAdapter(mMyAdapter);
    }

    /**
     * 事件监听
     */
    private void initListener() {
        //设置可以上拉加载和下拉刷新   PULL_FROM_START 仅下拉刷新    PULL_FROM_END 仅上拉加载     BOTH 两者都可以
        refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        // While a page is loading, the list cannot be scrolled and an over-scroll does not start a
        // refresh, so loads do not overlap through these gestures.
        refresh_list.setScrollingWhileRefreshingEnabled(false);
        refresh_list.setPullToRefreshOverScrollEnabled(false);
        //刷新事件监听
        refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
                refreshView
                        .getLoadingLayoutProxy()
                        .setLastUpdatedLabel(
                                "最后更新时间:" + TimeUtil.getTime());
                // A pull-down always goes back to page 1, so the answer replaces the rows instead
                // of adding to them.
                pageNum = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("释放加载");
                refreshView
                        .getLoadingLayoutProxy()
                        .setLastUpdatedLabel(
                                "最后更新时间:" + TimeUtil.getTime());
                // The page advances before the request is sent. It is stepped back when the page
                // comes back empty, the status code is not 1 or the request fails.
                pageNum++;
                initData();
            }
        });
        //单条事件
        refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * 返回
     */
    public void back() {
        finish();
    }

    /**
     * 数据请求
     */
    private void initData() {
        //初始化参数
        Map<String, String> para = new HashMap<>();
        // pageNum is read when the request is built, so the page sent is the one current at that
        // moment.
        para.put("pageNum", "" + pageNum);
        para.put("zystatus", "0");
        para.put("uid", "" + mUser.getUser().getUid());
        // The request goes onto the base class's queue, and its answer comes back through one of
        // the two listeners passed here.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, "patientInHospitalApi_searchPatientInHospitalNote.action", this, para, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The code is nested as result, then status, then code. Each level is parsed
                    // again from its string form, and a missing key throws a JSONException that is
                    // caught and printed below.
                    JSONObject result = new JSONObject(response.getString("result"));
                    JSONObject status = new JSONObject(result.getString("status"));
                    if (status.getInt("code") == 1) {
                        //解析数据
                        String json = response.toString();
                        // Only when the code is 1 is the whole response parsed again, with
                        // fastjson, into ArchivesEntity to get typed rows.
                        ArchivesEntity entity = JSON.parseObject(json, ArchivesEntity.class);
                        List<ArchivesEntity.ResultBean.DataBean> data = entity.getResult().getData();
                        // An empty page means there is no more data. The page steps back so the
                        // next pull-up asks for the same page again. For example, an empty page 3
                        // sets pageNum to 2, and the next pull-up asks for 3 again. Page 1 never
                        // drops below 1; an empty page 1 leaves no rows.
                        if (data.size() == 0) {
                            //没有更多数据,分页参数减1
                            if (pageNum != 1) {
                                pageNum -= 1;
                            } else {
                                // An empty first page removes the rows shown so far, for example
                                // after a pull-down when no records are left.
                                list.clear();
                                mMyAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (pageNum == 1) {
                                //首页数据
                                list.clear();
                                // On page 1 the field takes the parsed list itself, so setModels
                                // points the adapter at that new object. Later pages add to it: 10
                                // rows on page 1 plus 5 on page 2 gives 15 rows.
                                list = data;
                            } else {
                                list.addAll(data);
                            }
                            //绑定Adapter
                            mMyAdapter.setModels(list);
                            mMyAdapter.notifyDataSetChanged();
                        }
                    } else {
                        //获取数据失败，分页参数减1
                        if (pageNum != 1) {
                            // A failed status undoes the step taken by the pull-up. For example, a
                            // failed page 2 sets pageNum back to 1, so the next pull-up asks for
                            // page 2 again.
                            pageNum -= 1;
                        }
                        //提示错误信息
                        JSONObject status1 = new JSONObject(result.getString("status"));
                        // The status is parsed again here only to read its msg, which the toast
                        // shows.
                        toast(status1.getString("msg"));
                    }
                    // 数据加载完成刷新UI
                    refresh_list.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows a fixed message and, as with a failed status, undoes the
                // page step before the pull header is released.
                toast("网络连接失败！");
                // A failed page is stepped back, as for a failed status, so a retry asks for it again.
                if (pageNum != 1) {
                    pageNum -= 1;
                }
                refresh_list.onRefreshComplete();
            }
        }, false);
        queue.add(objectRequest);
    }

    /**
     * 列表项视图
     */
    class CurrentHolder implements IHolder<ArchivesEntity.ResultBean.DataBean> {

        /**
         * These fields are filled once for each inflated row and are reused by bindModel for
         * whichever record the row shows next.
         */
        TextView tv_hosptel;
        TextView tv_state;
        TextView tv_doctor;
        TextView tv_time;
        TextView tv_time_count;
        TextView tv_zy;
        TextView tv_zy_time;
        TextView tv_cy;
        TextView tv_cy_time;

        @Override
        public View createConvertView(LayoutInflater inflater, ViewGroup vg) {
            // The row is inflated with the list as its parent but is not attached, so the list can
            // add it itself.
            View root = inflater.inflate(R.layout.item_archives, vg, false);
            tv_hosptel = (TextView) root.findViewById(R.id.tv_hosptel);
            tv_state = (TextView) root.findViewById(R.id.tv_state);
            tv_doctor = (TextView) root.findViewById(R.id.tv_doctor);
            tv_time = (TextView) root.findViewById(R.id.tv_time);
            tv_time_count = (TextView) root.findViewById(R.id.tv_time_count);
            tv_zy = (TextView) root.findViewById(R.id.tv_zy);
            tv_zy_time = (TextView) root.findViewById(R.id.tv_zy_time);
            tv_cy = (TextView) root.findViewById(R.id.tv_cy);
            tv_cy_time = (TextView) root.findViewById(R.id.tv_cy_time);
            return root;
        }

        @Override
        public void bindModel(int position, ArchivesEntity.ResultBean.DataBean model) {
            //医院
            tv_hosptel.setText(model.getHospital().getHospitalname() + " " + model.getBranch().getKsname());
            // Each of the three branches sets the visibility of all six date views, because a
            // reused row may still show the previous record's layout. A zystatus other than 1, 2
            // or 3 leaves the row's dates and state label as they were.
            if (model.getZystatus() == 1) {
                //当前住院
                tv_state.setText("住院中");
                tv_time.setVisibility(View.GONE);
                tv_time_count.setVisibility(View.GONE);
                tv_zy.setVisibility(View.VISIBLE);
                tv_zy_time.setVisibility(View.VISIBLE);
                // The admission time is formatted as a plain year-month-day date.
                tv_zy_time.setText(TimeUtil.getDateToStr(model.getAddtime(), "yyyy-MM-dd"));
                tv_cy.setVisibility(View.GONE);
                tv_cy_time.setVisibility(View.GONE);
                tv_state.setTextColor(getResources().getColor(R.color.main_color));
            } else if (model.getZystatus() == 2) {
                tv_time.setVisibility(View.GONE);
                tv_time_count.setVisibility(View.GONE);
                tv_cy.setVisibility(View.GONE);
                tv_cy_time.setVisibility(View.GONE);
                tv_zy.setVisibility(View.GONE);
                tv_zy_time.setVisibility(View.GONE);
                tv_state.setText("会诊");
                tv_state.setTextColor(getResources().getColor(R.color.main_color));
            } else if (model.getZystatus() == 3) {
                //已经出院
                tv_state.setText("已出院");
                tv_time.setVisibility(View.VISIBLE);
                tv_time_count.setVisibility(View.VISIBLE);
                tv_cy.setVisibility(View.VISIBLE);
                tv_cy_time.setVisibility(View.VISIBLE);
                tv_zy.setVisibility(View.VISIBLE);
                tv_zy_time.setVisibility(View.VISIBLE);
                tv_zy_time.setText(TimeUtil.getDateToStr(model.getAddtime(), "yyyy-MM-dd"));
                tv_cy_time.setText(TimeUtil.getDateToStr(model.getOuthostime(), "yyyy-MM-dd"));
                // The day count is worked out from the two date strings just set, with the
                // discharge date passed first and the admission date second, and the 天 suffix is
                // added to the result.
                tv_time_count.setText(TimeUtil.getDateDays(tv_cy_time.getText().toString(), tv_zy_time.getText().toString()) + "天");
                tv_state.setTextColor(getResources().getColor(R.color.color_999999));
            }
            //医生
            tv_doctor.setText(model.getDoctor().getDoctname());
        }
    }

}
