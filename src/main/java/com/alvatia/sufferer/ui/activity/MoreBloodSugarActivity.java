/*
 * Shows one day's blood sugar readings for the signed-in user in a pull-to-refresh list. initView
 * sets the date to today. Each date change, from the arrows or from the picker dialog, updates
 * curDate and the mYear/mMonth/mDay fields, rebuilds the date text through updateDateDisplay and
 * calls initdatas, which posts the date and uid to the server. A successful response replaces
 * sugarEntities, drops subtype 0 rows, sorts the rest and installs a fresh adapter. The adapter's
 * rows choose a colour from the alert type and a reference range from thresholds read from
 * preferences at start.
 */
package com.alvatia.sufferer.ui.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvatia.sufferer.R;
import com.alvatia.sufferer.httpUtils.JsonObjectRequest;
import com.alvatia.sufferer.model.SugarEntity;
import com.alvatia.sufferer.ui.adapter.ListViewBaseAdapter;
import com.alvatia.sufferer.ui.app.App;
import com.alvatia.sufferer.ui.base.BaseActivity;
import com.alvatia.sufferer.ui.pickerview.MyDatePicker;
import com.alvatia.sufferer.ui.utils.ArrayComparator;
import com.alvatia.sufferer.ui.utils.IntentHelper;
import com.alvatia.sufferer.ui.utils.MyTime;
import com.alvatia.sufferer.ui.utils.SPUtil;
import com.alvatia.sufferer.ui.utils.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreBloodSugarActivity extends BaseActivity {

    PullToRefreshListView sugarRefreshList;
    ImageView ivBack;
    LinearLayout lSetBack;
    TextView tvTitle;
    RelativeLayout rlTitle;
    ImageView dateLeft;
    RelativeLayout rlDateLeft;
    TextView tvDate;
    ImageView dateRight;
    RelativeLayout rlDateRight;
    RelativeLayout rlTop;
    TextView xuetang_sd;
    TextView xuetang;
    TextView xuetang_fanwei;


    /**
     * Holds the open date picker dialog, so a later tap on the date can dismiss it before a new
     * one is built.
     */
    private AlertDialog mDialog;
    private MyDatePicker datePicker;
    /**
     * mYear, mMonth and mDay hold the date being shown. mMonth is zero-based like Calendar.MONTH,
     * so every place that displays it adds 1.
     */
    private int mYear;
    /**
     * Loaded once from the time string array when the class is first used. getYearAndmonth indexes
     * it by the zero-based month.
     */
    public static String[] monthText = UIUtils.getResources().getStringArray(
            R.array.time);
    /**
     * The shown date as text. updateDateDisplay rebuilds it, and initView and the picker's save
     * button pass it to initdatas.
     */
    private String mDate;
    private int mMonth;
    private int mDay;
    /**
     * calendar is a shared scratch instance that is reset from curDate before each use.
     */
    private Calendar calendar = Calendar.getInstance();
    private Date curDate = new Date();

    private List<SugarEntity> sugarEntities = new ArrayList<>();

    private ListViewAdapter adapter;

    /**
     * Lower and upper reference bounds read from preferences in initView. They are shown as plain
     * strings joined by a dash.
     */
    private String yjcqsmall;
    private String yjcqbig;
    private String yjchsmall;
    private String yjchbig;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_bloodsugar);
        yjcqsmall = SPUtil.readString(this, "app", "yjcqsmall");
        yjcqbig = SPUtil.readString(this, "app", "yjcqbig");
        yjchsmall = SPUtil.readString(this, "app", "yjchsmall");
        yjchbig = SPUtil.readString(this, "app", "yjchbig");

        // The title and column headers are set in code, after setContentView, on the views bound
        // for this screen.
        tvTitle.setText("血糖");
        xuetang_sd.setText("监测时段");
        xuetang.setText("血糖值mmol/L");
        xuetang_fanwei.setText("参考范围mmol/L");
        // setDateTime must run before initdatas because it is what fills mDate. If mDate were
        // still null, the request would go out without a searchDate.
        setDateTime();
        initdatas(mDate);
        tvDate.setText(mDate);
    }

    //初始化为当天日期
    private void setDateTime() {
        initDateTime();
        updateDateDisplay();
    }


    //显示日期
    private void updateDateDisplay() {
        // Month and day are padded to two digits. For example, mMonth 2 and mDay 5 end the text
        // with -03-05.
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(mYear + "-");
        if ((mMonth + 1) < 10) {
            sBuffer.append("0" + (mMonth + 1) + "-");
        } else {
            sBuffer.append(String.valueOf(mMonth + 1) + "-");
        }
        if (mDay < 10) {
            sBuffer.append("0" + mDay);
        } else {
            sBuffer.append(mDay);
        }
        tvDate.setText(sBuffer);
        // mDate is read back from the text view, so it always matches what tvDate shows.
        mDate = tvDate.getText().toString().trim();
    }

    //获取初始时间
    private void initDateTime() {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    //获取数据
    private void initdatas(String date) {
        Map<String, String> params = new HashMap<>();
        // A null or empty date leaves searchDate out, so only uid is sent.
        if (!TextUtils.isEmpty(date)) {
            params.put("searchDate", date);
        }
        params.put("uid", mUser.getUser().getUid() + "");

        // The request is answered asynchronously once it is added to the queue. The listeners
        // below run later and each one replaces the whole list.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "bloodSugarApi_searchBloodSugarByDateAndUidNew.action",
                this,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The result field is itself a JSON string, and its status field is a
                            // further JSON string. Code 1 means success; any other code shows the
                            // status msg instead.
                            if (new JSONObject(new JSONObject(response.getString("result")).getString("status")).getInt("code") == 1) { // 获取服务器返回value

                                String liststr = new JSONObject(response.getString("result")).getString("data");

                                // Date fields in the data are parsed into SugarEntity with this
                                // pattern.
                                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy h:mm:ss a").create();
                                Type listType = new TypeToken<ArrayList<SugarEntity>>() {
                                }.getType();
                                sugarEntities = gson.fromJson(liststr, listType);

                                // Removes subtype 0 rows in place. The i-- makes the loop check
                                // the same index again after a removal shifts the next item down.
                                // For example, subtypes [0, 0, 3] lose both zeros instead of
                                // skipping the second one.
                                for (int i = 0; i < sugarEntities.size(); i++) {
                                    if (sugarEntities.get(i).getSubtype() == 0) {
                                        sugarEntities.remove(i);
                                        i--;
                                    }
                                }

                                //集合排序
                                Collections.sort(sugarEntities, new ArrayComparator());

                                // A new adapter is built over the new list on every successful
                                // response, instead of updating the old adapter.
                                adapter = new ListViewAdapter(sugarEntities);
                                sugarRefreshList.setAdapter(adapter);
                            } else {    // 显示服务器返回的提示信息
                                toast(new JSONObject(
                                        new JSONObject(response.getString("result")).getString("status"))
                                        .getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A JSON error is only printed, and the list keeps showing its earlier
                            // data.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP error shows a fixed failure toast and leaves the list
                // unchanged.
                toast("网络连接失败！");
            }
        }, true);

        queue.add(request);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the views and click handlers through the generated view binder.
        ButterKnife.bind(this);
    }


    public void onClick(View view) {
        // Shared handler for the debounced click listeners. Ids that match no case do nothing.
        switch (view.getId()) {
            case R.id.l_set_back:
                finish();
                break;
            case R.id.iv_tv_right:
                // Opens the second blood sugar screen and finishes this one.
                IntentHelper.jump(this, MoreBloodSugarTwoActivity.class);
                finish();
                break;

            //点击左箭头，日期减一天并加载数据
            case R.id.rl_date_left:
                // Both arrows set the date text, record the new date with
                // App.getInstance().setTime and request that day's data. Only the order of the
                // first two steps differs between them.
                String time = clickLeftDay();
                tvDate.setText(time);
                App.getInstance().setTime(time);
                initdatas(time);
                break;
            //点击右箭头，日期加一天并加载数据
            case R.id.rl_date_right:
                String nextTime = clickRightDay();
                App.getInstance().setTime(nextTime);
                tvDate.setText(nextTime);
                initdatas(nextTime);
                break;
            case R.id.tv_date:
                showDatePicker();
                break;
        }
    }


    //前一天
    public String clickLeftDay() {
        // The arrows step from curDate, which starts at the moment the screen was created and
        // moves to a day saved in the date picker.
        calendar.setTime(curDate);
        // Moves curDate back one day. Calendar rolls the month and year, so the first of a month
        // becomes the last day of the month before.
        calendar.add(Calendar.DATE, -1);
        curDate = calendar.getTime();
        View view = new View(this);
        view.invalidate();
        // 获取当前的年月日
        return getYearAndmonth();
    }

    //后一天
    public String clickRightDay() {
        calendar.setTime(curDate);
        // Steps one day forward in the same way. The end of a month or year rolls over to the
        // next.
        calendar.add(Calendar.DATE, +1);
        curDate = calendar.getTime();

        View view = new View(this);

        view.invalidate();
        // 获取当前的年月日
        return getYearAndmonth();
    }

    /**
     * Copies curDate into mYear, mMonth and mDay and refreshes tvDate and mDate through
     * updateDateDisplay. It returns a separate string whose month comes from monthText instead of
     * the numeric padding.
     */
    public String getYearAndmonth() {
        calendar.setTime(curDate);
        mYear = calendar.get(Calendar.YEAR); // 获取年份
        mMonth = calendar.get(Calendar.MONTH); // 获取月份
        mDay = calendar.get(Calendar.DAY_OF_MONTH);  // 获取第几天，日
        updateDateDisplay();
        return mYear + "-" + monthText[mMonth] + "-" + (mDay < 10 ? "0" + mDay : mDay);
    }

    //选择日期
    private void showDatePicker() {

        // 关闭已经打开的日期选择器
        if (mDialog != null && mDialog.isShowing()) {
            // Dismisses any picker that is still showing, so only one dialog is open at a time.
            mDialog.dismiss();
            mDialog = null;
        }

        // A fresh dialog and layout are built on each tap, and the picker starts at the date being
        // shown.
        mDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_date_picker, null);
        datePicker = (MyDatePicker) view.findViewById(R.id.datepicker);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(mYear + UIUtils.getString(R.string.year)
                + (mMonth + 1) + UIUtils.getString(R.string.month) + mDay
                + UIUtils.getString(R.string.day));

        datePicker.setCurDate(mYear, mMonth, mDay);

        // While the user scrolls, the title shows the picker's month as returned, without the +1
        // used above. The save handler treats that month as one-based.
        datePicker.setOnSelectingListener(new MyDatePicker.OnSelectingListener() {
            @Override
            public void selected(boolean selected) {
                int newYear = datePicker.getYear();
                int newMonth = datePicker.getMonth();
                int newDay = datePicker.getDayOfMonth();
                tvTitle.setText(newYear + UIUtils.getString(R.string.year)
                        + newMonth + UIUtils.getString(R.string.month)
                        + newDay + UIUtils.getString(R.string.day));

            }
        });

        Button saveBtn = (Button) view.findViewById(R.id.save_btn);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePicker != null) {
                    // Converts the picker's one-based month to Calendar's zero-based month.
                    // curDate then moves to the chosen day so the arrows step from there, and
                    // mDate is refreshed before that day is loaded.
                    mYear = datePicker.getYear();
                    mMonth = datePicker.getMonth() - 1;
                    mDay = datePicker.getDayOfMonth();
                    calendar.set(mYear, mMonth, mDay);
                    curDate = calendar.getTime();
                    updateDateDisplay();
                    initdatas(mDate);
                }
                // The dialog closes whether or not a picker was found.
                mDialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        view.setBackgroundColor(Color.WHITE);
        // Zero spacing lets the white layout fill the dialog.
        mDialog.setView(view, 0, 0, 0, 0);
        // 最后展示dialog
        mDialog.show();

    }


    /**
     * Builds one row per reading from sugarEntities, the same list handed to the base adapter.
     */
    private class ListViewAdapter extends ListViewBaseAdapter {

        public ListViewAdapter(List list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the recycled row's holder from its tag, so inflation and view binding happen
            // only for new rows.
            if (convertView == null) {
                // 加载布局，实例化view
                LayoutInflater inflater = LayoutInflater.from(MoreBloodSugarActivity.this);
                convertView = inflater.inflate(R.layout.item_sugar, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads the activity's list field. That field is the list this adapter was built on,
            // until the next response replaces both.
            final SugarEntity entity = sugarEntities.get(position);
            holder.tvSugarTime.setText(MyTime.getDate(entity.getTesttime(), "MM-dd HH:mm"));

            // Alert type 1 shows the value in red and 2 in the main colour; 3 and any other value
            // show it in black.
            if (entity.getAlerttype() == 1) {
                holder.tvSugarValue.setTextColor(getResources().getColor(R.color.color_red));
            } else if (entity.getAlerttype() == 2) {
                holder.tvSugarValue.setTextColor(getResources().getColor(R.color.main_color));
            } else if (entity.getAlerttype() == 3) {
                holder.tvSugarValue.setTextColor(getResources().getColor(R.color.black));
            } else {
                holder.tvSugarValue.setTextColor(getResources().getColor(R.color.black));
            }
            holder.tvSugarValue.setText(entity.getBloodSugarValue() + "");

            // Subtypes 3, 5 and 7 use the yjch bounds; subtypes 1, 2, 4, 6 and 8 use the yjcq
            // bounds.
            if (entity.getSubtype() == 1) {
                holder.tvMonitorTime.setText("睡前");
                holder.tvSugarRange.setText(yjcqsmall + "-" + yjcqbig);
            } else if (entity.getSubtype() == 2) {
                holder.tvSugarRange.setText(yjcqsmall + "-" + yjcqbig);
                holder.tvMonitorTime.setText("早餐前");
            } else if (entity.getSubtype() == 3) {
                holder.tvMonitorTime.setText("早餐后");
                holder.tvSugarRange.setText(yjchsmall + "-" + yjchbig);
            } else if (entity.getSubtype() == 4) {
                holder.tvMonitorTime.setText("午餐前");
                holder.tvSugarRange.setText(yjcqsmall + "-" + yjcqbig);
            } else if (entity.getSubtype() == 5) {
                holder.tvMonitorTime.setText("午餐后");
                holder.tvSugarRange.setText(yjchsmall + "-" + yjchbig);
            } else if (entity.getSubtype() == 6) {
                holder.tvMonitorTime.setText("晚餐前");
                holder.tvSugarRange.setText(yjcqsmall + "-" + yjcqbig);
            } else if (entity.getSubtype() == 7) {
                holder.tvMonitorTime.setText("晚餐后");
                holder.tvSugarRange.setText(yjchsmall + "-" + yjchbig);
            } else if (entity.getSubtype() == 8) {
                holder.tvSugarRange.setText(yjcqsmall + "-" + yjcqbig);
                holder.tvMonitorTime.setText("凌晨");
            }


            return convertView;
        }


    }

    /**
     * Created once per inflated row and stored as that row's tag. Its constructor binds the four
     * text views through the generated holder binder.
     */
    class ViewHolder {
        TextView tvSugarTime;
        TextView tvMonitorTime;
        TextView tvSugarValue;
        TextView tvSugarRange;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
