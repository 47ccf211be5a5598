/*
 * Shows one category of articles in a pull-to-refresh list. onCreate reads the category number
 * from the arguments that newInstance sets, and initWidget binds the view, installs listeners and,
 * for a non-zero category, posts a list request. Each successful response replaces the whole list
 * and builds a fresh adapter whose rows are CurrentHolder instances. Pulling down repeats the same
 * request, and tapping a row opens WebActivity with the category and with the id and title taken
 * from the list field that the response handler reassigns.
 */
package com.alvatia.sufferer.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvatia.sufferer.R;
import com.alvatia.sufferer.httpUtils.JsonObjectRequest;
import com.alvatia.sufferer.httpUtils.ReqUrl;
import com.alvatia.sufferer.model.ArticalEntity;
import com.alvatia.sufferer.ui.activity.WebActivity;
import com.alvatia.sufferer.ui.adapter.base.IHolder;
import com.alvatia.sufferer.ui.adapter.base.OpenAdapter;
import com.alvatia.sufferer.ui.base.BaseFragment;
import com.alvatia.sufferer.ui.utils.MyTime;
import com.alvatia.sufferer.ui.utils.SPUtil;
import com.alvatia.sufferer.ui.utils.TimeUtil;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsChildFragment extends BaseFragment {


    /**
     * Set by the generated view binder when the view is bound, and set back to null by its unbind.
     */
    PullToRefreshListView newsRefreshList;


    /**
     * Category number from the "type" argument; it stays 0 when no arguments were given. It is
     * sent as the "index" request parameter and passed on to WebActivity.
     */
    int type;
    /**
     * Rows currently shown; each successful response replaces this list rather than appending to
     * it, and the click handler reads it.
     */
    private List<ArticalEntity.ResultBean.DataBean> list = new ArrayList<>();
    OpenAdapter mMyAdapter;

    /**
     * Stores param under the "type" key so onCreate can read it back; for example, newInstance(2)
     * yields a fragment whose type is 2.
     */
    public static NewsChildFragment newInstance(int param) {
        NewsChildFragment fragment = new NewsChildFragment();
        Bundle args = new Bundle();
        args.putInt("type", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public void initWidget(View view) {
        findView(view);
        initListener();
        // A category of 0 means no argument was set, so no initial request is made.
        if (type != 0) {
            getListDatas("", type, 0);
        }
    }

    private void initListener() {
        // Only pulling down from the top of the list starts a refresh.
        newsRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        newsRefreshList.setScrollingWhileRefreshingEnabled(false);
        newsRefreshList.setPullToRefreshOverScrollEnabled(false);
        newsRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + TimeUtil.getTime());
                // Reloads the same category with an empty search string, and the response replaces
                // the whole list.
                getListDatas("", type, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("释放加载");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + TimeUtil.getTime());
            }
        });
        newsRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("type",type);
                // The list view counts its pull-to-refresh header as position 0, so tapped
                // position 1 maps to list index 0.
                intent.putExtra("id", list.get(position - 1).getId());
                intent.putExtra("title", list.get(position - 1).getTitle());
                startActivity(intent);
            }
        });
    }

    private void getListDatas(String soso, int index, int page) {
        // The stored user id is sent with every list request, together with the category as
        // "index" and the search text as "soso".
        String uid = SPUtil.readString(getActivity(), "app", "uid");
        Map<String, String> params = new HashMap<>();
        params.put("index", "" + index);
        params.put("soso", soso);
        params.put("uid", uid);
        // Posts to the article list action. The first listener handles a reply and the second
        // handles a failed request, and each ends the refresh animation first.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "articalApi_list.action", getActivity(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Ends the pull animation before parsing, so it stops even when the reply cannot
                // be parsed.
                newsRefreshList.onRefreshComplete();
                try {
                    JSONObject result = new JSONObject(response.getString("result"));
                    JSONObject status = new JSONObject(result.getString("status"));
                    // Only code 1 counts as success; any other code shows the server's "msg" text
                    // as a toast and leaves the list unchanged.
                    if (status.getInt("code") == 1) {
                        // The "result" string is parsed again here to read the text of its "data"
                        // array.
                        String data = new JSONObject(response.getString("result")).getString("data");
                        Type listType = new TypeToken<ArrayList<ArticalEntity.ResultBean.DataBean>>() {
                        }.getType();
                        // Gson turns the data text into a new list that replaces the field, so
                        // later row taps index into this new list.
                        list = new Gson().fromJson(data, listType);
                        // A new adapter is built for every successful response, so rows never pile
                        // up across refreshes.
                        mMyAdapter = new OpenAdapter(list) {
                            @Override
                            public IHolder createHolder(int itemType) {
                                return new CurrentHolder();
                            }
                        };
                        newsRefreshList.setAdapter(mMyAdapter);
                    } else {
                        toast(new JSONObject(result.getString("status")).getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request also stops the pull animation and then shows a fixed
                // network-failure message.
                newsRefreshList.onRefreshComplete();
                toast("网络连接失败！");
            }
        }, true);
        queue.add(jsonObjectRequest);
    }

    @Override
    public int getViewId() {
        return R.layout.news_list;
    }


    /**
     * Row holder for OpenAdapter. createConvertView inflates one row and caches its three views,
     * and bindModel fills those cached views for each article.
     */
    class CurrentHolder implements IHolder<ArticalEntity.ResultBean.DataBean> {
        // 2. 变量 成员变量
        TextView title;
        ImageView iv_image;
        TextView tv_time;

        CurrentHolder() {
        }

        // 1. 初始化界面 对应 onCreateViewHolder 方法
        @Override
        public View createConvertView(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.news_item, parent, false);
            title = (TextView) view.findViewById(R.id.tv_title);
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            return view;

        }

        // 3. 绑定数据 对应 onBindViewHolder 方法
        @Override
        public void bindModel(int position, ArticalEntity.ResultBean.DataBean dataBean) {
            // A null or empty title is written as "" so that a reused row does not keep the
            // previous article's title.
            if (!TextUtils.isEmpty(dataBean.getTitle())) {
                title.setText(dataBean.getTitle());
            } else {
                title.setText("");
            }
            // The add time is shown as year-month-day followed by hours, minutes and seconds.
            tv_time.setText(MyTime.getDate(dataBean.getAddtime(),"yyyy-MM-dd HH:mm:ss"));
            if (!TextUtils.isEmpty(dataBean.getListimg())) {
                // The image path is prefixed with ReqUrl.ImageRoot, and the placeholder is shown
                // until the picture loads.
                String imageUrl = ReqUrl.ImageRoot + dataBean.getListimg();
                Picasso.with(getActivity())
                        .load(imageUrl)
                        .placeholder(R.drawable.icon_zhanwei)
                        .into(iv_image);
            } else {
                // A reused row neither keeps nor later gets the picture of the article it showed.
                Picasso.with(getActivity()).cancelRequest(iv_image);
                iv_image.setImageDrawable(null);
            }
        }
    }
}
