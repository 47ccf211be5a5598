/*
 * Shows the user's messages in a pull-to-refresh list, filtered by a message type picked from a
 * drop-down popup, and lets the user tick messages for deletion or tap an unread label. Every
 * fetch goes through getDatasFindType, which posts the user id and current msgType, rebuilds list
 * from the response and installs a fresh adapter whose CurrentHolder rows read the shared EditBL
 * flag. Edit mode, toggled by ivEdit, shows tick boxes and disables both the filter and pulling,
 * so the list cannot be replaced while ticks are being made. The delete and state-change requests
 * each re-run the fetch when they succeed.
 */
package com.alvatia.sufferer.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvatia.sufferer.R;
import com.alvatia.sufferer.httpUtils.JsonObjectRequest;
import com.alvatia.sufferer.model.BaseEntity;
import com.alvatia.sufferer.model.MessageEntity;
import com.alvatia.sufferer.ui.adapter.base.IHolder;
import com.alvatia.sufferer.ui.adapter.base.OpenAdapter;
import com.alvatia.sufferer.ui.base.BaseFragment;
import com.alvatia.sufferer.ui.utils.Log;
import com.alvatia.sufferer.ui.utils.MyTime;
import com.alvatia.sufferer.ui.utils.TimeUtil;
import com.alvatia.sufferer.ui.utils.ToastUtil;
import com.alvatia.sufferer.ui.view.MyPopWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */

public class MessageFragment extends BaseFragment {
    /**
     * These view fields are filled by the view binder and cleared on unbind. They are
     * package-private so the binder can assign them.
     */
    ImageView ivEdit;
    TextView tvAll;
    ImageView ivArrow;
    TextView tv_clear;
    PullToRefreshListView messageRefreshList;

    /**
     * Created once in initPop and reused for every opening. Its dismiss listener resets the arrow
     * icon.
     */
    PopupWindow messagePop = null;
    /**
     * Current filter: 0 for all, 1 to 4 for the popup's other four choices. It is kept so that
     * refreshes, deletes and state changes reload the same filter.
     */
    private int msgType = 0;
    /**
     * Replaced wholesale by every successful fetch. Ticks live in each entry's del flag, so ticks
     * on old entries are dropped on reload.
     */
    private List<MessageEntity.ResultBean.DataBean> list = new ArrayList<>();
    /**
     * Edit-mode flag read by every row in bindModel. It is toggled by ivEdit and flipped back
     * after a successful delete.
     */
    private boolean EditBL = false;
    /**
     * Scratch string rebuilt from scratch by each getDeleteId call.
     */
    private String deleteid = "";
    /**
     * Null until the first successful fetch, so ivEdit checks it before changing the edit visuals.
     */
    OpenAdapter mMyAdapter;

    @Override
    public int getViewId() {
        return R.layout.fragment_message;
    }

    /**
     * Order matters: the views must be found before listeners and the popup use them, and the
     * first fetch comes last so its response finds the list ready.
     */
    @Override
    public void initWidget(View rootView) {
        findView(rootView);
        initListener();
        initPop();
        initSetOnClick();
        getDatasFindType(msgType);
    }

    private void initListener() {
        // Only pulling from the top is enabled, so a refresh can only start from
        // onPullDownToRefresh.
        messageRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Scrolling and overscroll are turned off while refreshing, which keeps the list still
        // while a fetch is in flight.
        messageRefreshList.setScrollingWhileRefreshingEnabled(false);
        messageRefreshList.setPullToRefreshOverScrollEnabled(false);
        messageRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sets the indicator labels, stamping the current time, then reloads the current
                // filter. The response handler ends the refreshing state.
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + TimeUtil.getTime());
                //下拉刷新
                getDatasFindType(msgType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only updates the indicator labels; no request is sent from here.
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("释放加载");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + TimeUtil.getTime());
            }
        });
        messageRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * Posts uid and msgType to the search endpoint, and on a success code parses result.data into
     * a new list and a new adapter. Example: choosing the second popup entry stores msgType 2, so
     * params become uid plus msgType=2.
     */
    private void getDatasFindType(int msgType) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", mUser.getUser().getUid() + "");
        // The parameter shadows the field. Callers pass either the field or the value just stored
        // in it, so the two agree.
        params.put("msgType", msgType + "");
        Log.e(params.toString());
        JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.POST, "messageApi_searchMessageByPatient.action", getActivity(), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Stops the pull indicator first, so it ends even when parsing below
                        // throws.
                        messageRefreshList.onRefreshComplete();
                        try {

                            // The response nests JSON inside strings: result is a string holding
                            // an object, and its status is again a string holding code and msg.
                            // Code 1 is success.
                            if (new JSONObject(new JSONObject(response.getString("result")).getString("status")).getInt("code") ==
                                    1) {//请求成功
                                String arry = new JSONObject(response.getString("result")).getString("data");
                                if (arry != null) {
                                    Type type = new TypeToken<ArrayList<MessageEntity.ResultBean.DataBean>>() {
                                    }.getType();
                                    // Gson builds a new ArrayList, so the field now points at
                                    // fresh entries and ticks on the previous entries are
                                    // discarded.
                                    list = new Gson().fromJson(arry, type);

                                    // A new adapter over the new list is installed each time, so
                                    // no stale entries remain. Rows are built by CurrentHolder.
                                    mMyAdapter = new OpenAdapter<MessageEntity.ResultBean.DataBean>(list) {
                                        @Override
                                        public IHolder createHolder(int itemType) {
                                            return new CurrentHolder();
                                        }
                                    };
                                    messageRefreshList.setAdapter(mMyAdapter);

                                }

                            } else {
                                // Any other code shows the server's status msg as a toast.
                                toast(new JSONObject(new JSONObject(response.getString("result")).getString("status")).getString("msg"));
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed, and the list keeps its previous
                            // contents.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also ends the pull indicator and shows a generic failure
                // toast.
                messageRefreshList.onRefreshComplete();
                toast("网络连接失败！");
            }
        }, true);
        queue.add(mRequest);
    }

    /**
     * 初始化弹出框
     */
    private void initPop() {
        // Each popup choice maps to one msgType, and the label text it passes becomes tvAll's
        // caption.
        messagePop = MyPopWindow.MessagePopWindow(getActivity(), new MyPopWindow.MessagegInterface() {
            @Override
            public void tv_jljlListener(String str) {
                SetTvallDatas(str, 1);
            }

            @Override
            public void tv_zlztListener(String str) {
                SetTvallDatas(str, 2);
            }

            @Override
            public void tv_xtyjListener(String str) {
                SetTvallDatas(str, 3);
            }

            @Override
            public void tv_xyyjListener(String str) {
                SetTvallDatas(str, 4);
            }

            @Override
            public void tv_quanbuListener(String str) {
                SetTvallDatas(str, 0);
            }

        });
        // Restores the down arrow however the popup closes, matching the up arrow set when it
        // opens.
        messagePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivArrow.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow));
            }
        });

    }

    /**
     * Stores type before fetching so later refreshes keep this filter, then closes the popup.
     */
    private void SetTvallDatas(String str, int type) {
        tvAll.setText(str);
        msgType = type;
        getDatasFindType(type);
        messagePop.dismiss();
    }

    private void initSetOnClick() {
        //展开全部
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivArrow.setImageDrawable(getResources().getDrawable(R.drawable.up_arrow));
                messagePop.showAsDropDown(tvAll);

            }
        });
        //编辑
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is only toggled when there is something listed to tick.
                if (list != null && list.size() > 0) {
                    // Flipping EditBL and redrawing makes every row show or hide its tick box.
                    // While editing, the filter and pulling are disabled so no reload can replace
                    // list under the ticks.
                    EditBL = !EditBL;
                    if (mMyAdapter != null) {
                        mMyAdapter.notifyDataSetChanged();
                        if (EditBL) {
                            tv_clear.setVisibility(View.VISIBLE);
                            tvAll.setEnabled(false);//全部设为不可点击
                            messageRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            tvAll.setEnabled(true);//全部设为可点击
                            tv_clear.setVisibility(View.GONE);
                            messageRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                } else {
                    // With nothing listed, EditBL is left as it is and the filter stays clickable.
                    tvAll.setEnabled(true);//全部设为可点击
                    ToastUtil.t("无可编辑消息");
                }

            }
        });
        //清空
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getDeleteId is called twice. Both calls rebuild the string from the same current
                // ticks, so the check and the request agree.
                if (!TextUtils.isEmpty(getDeleteId())) {
                    deleteMessage(getDeleteId());
                } else {
                    ToastUtil.t("请选择需要删除的消息");
                }

            }
        });
    }

    /**
     * Builds and fills one message row. bindModel reads the fragment's EditBL and resources, so
     * each holder depends on its enclosing fragment.
     */
    class CurrentHolder implements IHolder<MessageEntity.ResultBean.DataBean> {

        TextView tv_message;
        ImageView iv_select;
        TextView tv_states;
        TextView tvtime;

        @Override
        public View createConvertView(LayoutInflater inflater, ViewGroup parent) {
            // Inflated with parent for layout params but not attached, because the list attaches
            // the row itself.
            View convertView = inflater.inflate(R.layout.fragment_message_item, parent, false);
            tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            tv_states = (TextView) convertView.findViewById(R.id.tv_states);
            tvtime = (TextView) convertView.findViewById(R.id.tvtime);
            return convertView;
        }

        @Override
        public void bindModel(int position, final MessageEntity.ResultBean.DataBean datas) {
            // Empty or missing text clears the view rather than leaving whatever text the row
            // showed before.
            if (!TextUtils.isEmpty(datas.getMsg())) {
                tv_message.setText(datas.getMsg());
            } else {
                tv_message.setText("");
            }
            // isRead 0 shows the unread label and 1 hides it. Any other value leaves the label as
            // it was.
            if (datas.getIsRead() == 0) {//未读
                tv_states.setVisibility(View.VISIBLE);
                tv_states.setText("未读");
            } else if (datas.getIsRead() == 1) {//已读
                tv_states.setVisibility(View.GONE);
            }
            if (EditBL) {//编辑显示
                iv_select.setVisibility(View.VISIBLE);
            } else {
                iv_select.setVisibility(View.GONE);
            }
            // A reused row shows this entry's tick, not the one of the entry it showed before.
            iv_select.setImageDrawable(getResources().getDrawable(datas.isDel() ? R.drawable.gouxuan : R.drawable.weigouxuan));
            // Tapping the unread label posts this entry's id to the edit endpoint. The listener is
            // set again on every bind, so it always targets the entry currently shown.
            tv_states.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statesMessage(datas.getId() + "");
                }
            });
            tvtime.setText(MyTime.getDate(datas.getSaveDate(), "yyyy-MM-dd HH:mm:ss"));
            // Toggles the entry's own del flag and icon in place without redrawing the list.
            // getDeleteId later reads these flags.
            iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!datas.isDel()) {
                        datas.setDel(true);
                        iv_select.setImageDrawable(getResources().getDrawable(R.drawable.gouxuan));
                    } else {
                        datas.setDel(false);
                        iv_select.setImageDrawable(getResources().getDrawable(R.drawable.weigouxuan));
                    }

                }
            });
        }
    }

    /**
     * Walks list and prepends each ticked id followed by a comma. Example: ticks on ids 5 then 9
     * give "5," after the first and "9,5," after the second. No ticks give an empty string.
     */
    private String getDeleteId() {
        deleteid = "";
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isDel()) {
                    deleteid = list.get(i).getId() + "," + deleteid;
                }
            }
        }
        return deleteid;
    }

    /**
     * Posts the comma-joined ids. On success it leaves edit mode, re-enables the filter and
     * pulling, and reloads the current filter.
     */
    private void deleteMessage(String ids) {
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.POST, "messageApi_deleteMessage.action", getActivity(), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        messageRefreshList.onRefreshComplete();
                        try {
                            if (new JSONObject(new JSONObject(response.getString("result")).getString("status")).getInt("code") ==
                                    1) {//请求成功
                                // The whole response is parsed again with fastjson and its code
                                // checked again, so both checks must pass before edit mode is
                                // left.
                                BaseEntity userEntity = JSON.parseObject(response.toString(), BaseEntity.class);
                                if (userEntity.getResult().getStatus().getCode() == 1) {
                                    // Flipping rather than setting false works because this is
                                    // reached only from edit mode, where tv_clear is visible.
                                    EditBL = !EditBL;
                                    tv_clear.setVisibility(View.GONE);
                                    tvAll.setEnabled(true);
                                    messageRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    getDatasFindType(msgType);
                                    ToastUtil.t("删除成功");
                                }
                            } else {
                                toast(new JSONObject(new JSONObject(response.getString("result")).getString("status")).getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                messageRefreshList.onRefreshComplete();
                toast("网络连接失败！");
            }
        }, true);
        queue.add(mRequest);
    }

    /**
     * Posts one message id to the edit endpoint, then on success reloads the current filter so the
     * row's read label comes from the fresh data.
     */
    private void statesMessage(String mid) {
        Map<String, String> params = new HashMap<>();
        params.put("id", mid);
        JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.POST, "messageApi_editMessage.action", getActivity(), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        messageRefreshList.onRefreshComplete();
                        try {
                            if (new JSONObject(new JSONObject(response.getString("result")).getString("status")).getInt("code") ==
                                    1) {//请求成功
                                BaseEntity userEntity = JSON.parseObject(response.toString(), BaseEntity.class);
                                if (userEntity.getResult().getStatus().getCode() == 1) {
                                    getDatasFindType(msgType);
                                    ToastUtil.t("修改成功");
                                }
                            } else {
                                toast(new JSONObject(new JSONObject(response.getString("result")).getString("status")).getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                messageRefreshList.onRefreshComplete();
                toast("网络连接失败！");
            }
        }, true);
        queue.add(mRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //解绑
        ButterKnife.unbind(this);
    }

}
