/*
 * Article search screen: a keyword typed in the edit box is trimmed and put at the front of the
 * search history stored on mUser, then sent as a POST to articalApi_list.action. The results fill
 * a pull-to-refresh list whose rows open WebActivity. A history panel lists up to 20 stored
 * keywords. Tapping one copies it into the edit box, emptying the box shows the panel again, and
 * the clear button wipes the stored history. searchKey keeps the last keyword so a pull-down
 * repeats that search. Every reply or failure stops the refresh indicator and hides the history
 * panel.
 */
package com.alvatia.sufferer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.alvatia.sufferer.httpUtils.ReqUrl;
import com.alvatia.sufferer.model.ArticalEntity;
import com.alvatia.sufferer.ui.adapter.base.IHolder;
import com.alvatia.sufferer.ui.adapter.base.OpenAdapter;
import com.alvatia.sufferer.ui.base.BaseActivity;
import com.alvatia.sufferer.ui.utils.MyTime;
import com.alvatia.sufferer.ui.utils.TimeUtil;
import com.alvatia.sufferer.ui.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章搜索界面
 */
public class ArtSearchActivity extends BaseActivity {

    /**
     * Filled in by the ViewBinder and nulled by its unbind, so these are only usable between the
     * two calls.
     */
    TextView tv_title;
    PullToRefreshListView refresh_list;
    EditText etSerarchKey;
    TextView tvSearch;
    ListView hisSearchListview;
    LinearLayout search_his_LL;
    TextView tv_clear;

    /**
     * Current results. Each successful reply replaces it, and row clicks index into it.
     */
    private List<ArticalEntity.ResultBean.DataBean> list = new ArrayList<>();
    /**
     * Mirrors mUser's stored history. setSearchDatas reassigns it from mUser.getSearchBean(), so
     * it may be null.
     */
    private List<String> searchDatas = new ArrayList<>();
    /**
     * Starts empty, so a pull-down before any search sends soso as an empty string.
     */
    private String searchKey = ""; //搜索的关键词
    private OpenAdapter mMyAdapter;
    private OpenAdapter searchAdapter;
    /**
     * Wired by the ViewBinder to clicks on l_set_back.
     */
    public void back() {
        finish();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout is set before any view field is used. Refresh listeners are installed before
        // the history list is filled.
        setContentView(R.layout.activity_artsearch);
        tv_title.setText("文章搜索");
        initListener();
        setSearchDatas();
        initOnClick();
    }

    private void initOnClick() {
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is trimmed, so input made only of spaces counts as empty and just shows
                // the toast.
                String SearchKey = etSerarchKey.getText().toString().trim();

                if (TextUtils.isEmpty(SearchKey)){
                    ToastUtil.t("请输入关键字搜索");
                    return;
                }

                // When both the local list and the stored history exist, the keyword is prepended
                // and the list saved back. Otherwise a fresh one-item list replaces the history.
                // Repeats are not merged: history [b, c] after searching "b" becomes [b, b, c].
                if (searchDatas != null
                        && mUser.getSearchBean() != null){
                    searchDatas.add(0, SearchKey);
                    mUser.setSearchBean(searchDatas);
                }else{
                    searchDatas = new ArrayList<>();
                    searchDatas.add(0, SearchKey);
                    mUser.setSearchBean(searchDatas);
                }
                // The history panel stays up until the reply, so its list is rebuilt on the
                // stored history now.
                setSearchDatas();

                //执行搜索
                searchKey = SearchKey;
                // index and dmid are 0, so getListDatas sends only the keyword, with no paging
                // values.
                getListDatas(SearchKey, 0, 0);

            }
        });

        etSerarchKey.addTextChangedListener(mTextWatcher);

        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUser.getSearchBean() != null){
                    mUser.clearSearchBean();
                    setSearchDatas();
                }
            }
        });
    }


    /**
     * Shows the history panel again once the edit box becomes empty, reloading the stored
     * keywords.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etSerarchKey.getSelectionStart();
            editEnd = etSerarchKey.getSelectionEnd();
            // temp was set in onTextChanged, which runs before afterTextChanged, so it holds the
            // box's new content here.
            if(temp.length()==0){
                search_his_LL.setVisibility(View.VISIBLE);
                searchDatas = mUser.getSearchBean();
                setSearchDatas();
            }
        }
    };

    //搜索适配器
    private void setSearchDatas() {
        // Reloads from mUser on every call and builds a new adapter, so the panel always reflects
        // what is stored.
        searchDatas = mUser.getSearchBean();
        searchAdapter = new OpenAdapter(searchDatas) {
            @Override
            public IHolder createHolder(int type) {
                return new HisCurrentHolder();
            }

            @Override
            public int getCount() {
                // Caps the panel at 20 rows. With 25 stored keywords only the first 20 show, and
                // those are the newest because searches are prepended.
                if (searchDatas == null || searchDatas.size() == 0){
                    return 0;
                }
                return searchDatas.size() > 20 ? 20 : searchDatas.size();
            }

        };
        hisSearchListview.setAdapter(searchAdapter);

        // Reads the searchDatas field at click time. It only fills the edit box. Because the text
        // is not empty the watcher leaves the panel as is, and no search starts until the search
        // button is tapped.
        hisSearchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etSerarchKey.setText(searchDatas.get(position).toString());
            }
        });

    }

    private void initListener() {
        // Only pulling from the top is enabled. The pull-up handler below only sets labels and
        // starts no request.
        refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refresh_list.setScrollingWhileRefreshingEnabled(false);
        refresh_list.setPullToRefreshOverScrollEnabled(false);
        refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+TimeUtil.getTime());


                // Repeats the last keyword's search, and the reply replaces the whole list.
                getListDatas(searchKey, 0, 0);
            }

            @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                    refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                    refreshView.getLoadingLayoutProxy().setReleaseLabel("释放加载");
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+TimeUtil.getTime());
                }

        });

        refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ArtSearchActivity.this, WebActivity.class);
                intent.putExtra("type", 1);
                // The pull-to-refresh list puts its loading header at position 0 of the inner
                // ListView, so row positions are shifted by one. The first article, at position 1,
                // maps to list.get(0).
                intent.putExtra("id", list.get(position - 1).getId());
                intent.putExtra("title", list.get(position - 1).getTitle());
                startActivity(intent);
            }
        });
    }


    /**
     * Paging values are sent only when dmid is non-zero. For example, dmid 3 with index 2 adds
     * index="2" and dmid="3" next to soso, while dmid 0 sends soso alone.
     */
    private void getListDatas(final String key, int index, int dmid){

        Map<String, String> map = new HashMap<>();
        map.put("soso", key);

        if (dmid != 0){
            map.put("index", index + "");
            map.put("dmid", dmid + "");
        }

        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "articalApi_list.action", this,
                map, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                refresh_list.onRefreshComplete();
                search_his_LL.setVisibility(View.GONE);
                try {
                    // The reply holds result.status.code and result.status.msg. Both levels are
                    // re-parsed from getString, which yields JSON text whether the server nests an
                    // object or a string. Code 1 means the whole reply is parsed into
                    // ArticalEntity.
                    JSONObject result = new JSONObject(response.getString("result"));
                    int code = new JSONObject(result.getString("status")).getInt("code");
                    if (code == 1) {
                        ArticalEntity articalEntity = JSON.parseObject(response.toString(), ArticalEntity.class);
                        ArticalEntity.ResultBean resultBean = articalEntity.getResult();

                        if (resultBean != null && resultBean.getData() != null){
                            // The list reference and the adapter are replaced together. If the
                            // reply has no data, the previous results stay on screen.
                            list = resultBean.getData();
                            mMyAdapter = new OpenAdapter(list) {
                                @Override
                                public IHolder createHolder(int type) {
                                    return new CurrentHolder();
                                }
                            };
                            refresh_list.setAdapter(mMyAdapter);
                        }

                    } else {
                        // For any code other than 1, the server's msg is shown as a toast.
                        String msg = new JSONObject(result.getString("status")).getString("msg");
                        toast(msg);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged. The panel has already been hidden and the
                    // refresh indicator stopped above.
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                refresh_list.onRefreshComplete();
                search_his_LL.setVisibility(View.GONE);
                toast("网络连接失败！");
            }
        }, true);
        queue.add(mJsonObjectRequest);
    }


    /**
     * One history row per keyword. Only tv_key is looked up, and tv_time and iv_image are never
     * assigned.
     */
    class HisCurrentHolder implements IHolder<String> {

        TextView tv_key;
        TextView tv_time;
        ImageView iv_image;

        @Override
        public View createConvertView(LayoutInflater inflater, ViewGroup parent) {
            View convertView = inflater.inflate(R.layout.activity_artsearch_item, parent, false);
            tv_key = (TextView) convertView.findViewById(R.id.tv_key);
            return convertView;
        }

        @Override
        public void bindModel(int position, String model) {

            // An empty or null keyword leaves tv_key as it was.
            if (!TextUtils.isEmpty(model)) {
                tv_key.setText(model);
            }
        }
    }


    /**
     * One result row, showing the article's title, time and list image.
     */
    class CurrentHolder implements IHolder<ArticalEntity.ResultBean.DataBean> {

        TextView title;
        ImageView iv_image;
        TextView tv_time;

        @Override
        public View createConvertView(LayoutInflater inflater, ViewGroup parent) {
            View convertView = inflater.inflate(R.layout.news_item, parent, false);
            title = (TextView) convertView.findViewById(R.id.tv_title);
            iv_image = (ImageView)convertView.findViewById(R.id.iv_image);
            tv_time = (TextView)convertView.findViewById(R.id.tv_time);
            return convertView;
        }

        @Override
        public void bindModel(int position, ArticalEntity.ResultBean.DataBean model) {

            // A missing title is written as empty text so a recycled row does not keep the
            // previous title.
            if (!TextUtils.isEmpty(model.getTitle())) {
                title.setText(model.getTitle());
            } else {
                title.setText("");
            }

            tv_time.setText(MyTime.getDate(model.getAddtime(), "yyyy-MM-dd HH:mm:ss"));

            if (!TextUtils.isEmpty(model.getListimg())) {
                // listimg is a path relative to the news image base. When it is empty, the row
                // shows no image, not the one a recycled row held.
                String url = ReqUrl.NEWS_IMG_URL + model.getListimg();
                Picasso.with(ArtSearchActivity.this).load(url)
                .placeholder(R.drawable.banner_default)  //占位符
                .into(iv_image);

            } else {
                // Cancelling stops a load still pending for the row's previous article from
                // finishing into this view later.
                Picasso.with(ArtSearchActivity.this).cancelRequest(iv_image);
                iv_image.setImageDrawable(null);
            }
        }

    }

}
