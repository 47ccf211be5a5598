/*
 * Shows the current user's blood-oxygen and heart-rate readings for one day in a pull-to-refresh
 * list. The day can be stepped with arrow buttons or picked in a date dialog. Each day change
 * first updates mYear/mMonth/mDay and curDate and rewrites tvDate, then calls initdatas. initdatas
 * posts the user id and an optional time, and a successful response replaces sugarEntities, sorts
 * it and installs a new ListViewAdapter. That adapter's getView reads its rows straight from
 * sugarEntities.
 */
package com.alvatia.sufferer.ui.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvatia.sufferer.R;
import com.alvatia.sufferer.httpUtils.JsonObjectRequest;
import com.alvatia.sufferer.httpUtils.ReqUrl;
import com.alvatia.sufferer.model.XueYangEntity;
import com.alvatia.sufferer.ui.adapter.ListViewBaseAdapter;
import com.alvatia.sufferer.ui.app.App;
import com.alvatia.sufferer.ui.base.BaseActivity;
import com.alvatia.sufferer.ui.pickerview.MyDatePicker;
import com.alvatia.sufferer.ui.utils.ArrayComparator2;
import com.alvatia.sufferer.ui.utils.IntentHelper;
import com.alvatia.sufferer.ui.utils.MyTime;
import com.alvatia.sufferer.ui.utils.SPUtil;
import com.alvatia.sufferer.ui.utils.StringUtils;
import com.alvatia.sufferer.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreXueYangActivity extends BaseActivity {
    @Bind(R.id.sugar_refresh_list)
    PullToRefreshListView sugarRefreshList;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.l_set_back)
    LinearLayout lSetBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rl_title)
    RelativeLayout rlTitle;
    @Bind(R.id.date_left)
    ImageView dateLeft;
    @Bind(R.id.rl_date_left)
    RelativeLayout rlDateLeft;
    @Bind(R.id.tv_date)
    TextView tvDate;
    @Bind(R.id.date_right)
    ImageView dateRight;
    @Bind(R.id.rl_date_right)
    RelativeLayout rlDateRight;
    @Bind(R.id.rl_top)
    RelativeLayout rlTop;
    @Bind(R.id.iv_tv_right)
    ImageView iv_tv_right;

    private String yjcqsmall, yjcqbig, yjchsmall, yjchbig ;

    private List<XueYangEntity> sugarEntities = new ArrayList<>();
    private ListViewAdapter adapter;
    private MyDatePicker datePicker;

    /**
     * Loaded once per process from resources and indexed by the 0-based Calendar month in
     * getYearAndmonth.
     */
    public static String[] monthText = UIUtils.getResources().getStringArray(R.array.time);

    /**
     * Shared scratch calendar: each use sets it from curDate, or with set(), before reading, so no
     * caller depends on what an earlier call left in it.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * The day the arrow buttons step from. It starts at the current time; the arrow handlers and
     * a day saved in the date picker move it.
     */
    private Date curDate = new Date();

    /**
     * The yyyy-MM-dd text last written to tvDate; the date dialog's save button sends it as the
     * time parameter.
     */
    private String mDate;
    private int mYear;
    /**
     * 0-based, as returned by Calendar.MONTH; it is displayed as mMonth + 1.
     */
    private int mMonth;
    private int mDay;
    private AlertDialog mDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_xueyang);

        yjcqsmall = SPUtil.readString(this, "app", "yjcqsmall");
        yjcqbig = SPUtil.readString(this, "app", "yjcqbig");
        yjchsmall = SPUtil.readString(this, "app", "yjchsmall");
        yjchbig = SPUtil.readString(this, "app", "yjchbig");
        tvTitle.setText("血氧");
        iv_tv_right.setVisibility(View.GONE);

        // Loads today into mYear/mMonth/mDay and tvDate; the first request then sends no time key
        // at all.
        setDateTime();
        initdatas("");
        tvDate.setText(mDate);
    }

    private void setDateTime() {
        initDateTime();
        updateDateDisplay();
    }

    /**
     * Builds a zero-padded yyyy-MM-dd string; for example mMonth 8 and mDay 5 give "<year>-09-05".
     * It writes tvDate and then copies the trimmed text into mDate.
     */
    private void updateDateDisplay() {
        String day = "";
        day += mYear + "-";
        if ((mMonth + 1) < 10) {
            day += "0" + (mMonth + 1);
        } else {
            day += String.valueOf(mMonth + 1);
        }
        day += "-";
        if (mDay < 10) {
            day += "0" + mDay;
        } else {
            day += mDay;

        }
        tvDate.setText(day);
        mDate = tvDate.getText().toString().trim();
    }

    private void initDateTime() {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DATE);
    }

    /**
     * TextUtils.isEmpty covers both null and "", and in either case the time key is omitted. A
     * failed status, a null data list or a JSONException leaves the current list and adapter
     * unchanged.
     */
    private void initdatas(String time) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(time)) {
            map.put("time", time);
        }
        map.put("uhid", mUser.getUser().getUhid());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ReqUrl.signApi_getHeartAndOxygen, this, map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // result and status each arrive as strings holding JSON, so each is parsed
                    // again before code is read; only code 1 counts as success, and any other code
                    // shows status.msg.
                    if (new JSONObject(new JSONObject(jsonObject.getString("result")).getString("status")).getInt("code") == 1) {
                        String data = new JSONObject(jsonObject.getString("result")).getString("data");
                        // The date format must match how the server writes test times, or Gson's
                        // parsing of XueYangEntity date fields fails.
                        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy h:mm:ss a").create();
                        List<XueYangEntity> xueYangList = gson.fromJson(data, new TypeToken<ArrayList<XueYangEntity>>() {
                        }.getType());
                        if (xueYangList != null) {
                            sugarEntities.clear();
                            sugarEntities.addAll(xueYangList);
                            // The rows are ordered by ArrayComparator2 before display.
                            Collections.sort(sugarEntities, new ArrayComparator2());
                            // A new adapter is built on each success; it is constructed with
                            // sugarEntities itself, which getView also indexes directly.
                            adapter = new ListViewAdapter(sugarEntities);
                            sugarRefreshList.setAdapter(adapter);
                        }
                    } else {
                        toast(new JSONObject(new JSONObject(jsonObject.getString("result")).getString("status")).getString("msg"));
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
        }, true);
        queue.add(jsonObjectRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.l_set_back,  R.id.rl_date_left, R.id.rl_date_right, R.id.tv_date,R.id.iv_tv_right})
    public void onClick(View view) {
        // iv_tv_right is set to GONE in initView, so that case runs only if the icon is shown
        // elsewhere.
        switch (view.getId()) {
            case R.id.l_set_back://返回
                finish();
                break;
            case R.id.iv_tv_right:
                IntentHelper.jump(MoreXueYangActivity.this, MoreBloodSugarTwoActivity.class);
                finish();
                break;
            case R.id.rl_date_left:
                // clickLeftDay already writes a yyyy-MM-dd string to tvDate; this line then
                // overwrites it with the monthText-based string, which is also what App stores and
                // what is sent as the time parameter.
                String dateTime = clickLeftDay();
                tvDate.setText(dateTime);
                App.getInstance().setTime(dateTime);
                initdatas(dateTime);
                break;
            case R.id.rl_date_right:
                dateTime = clickRightDay();
                App.getInstance().setTime(dateTime);
                tvDate.setText(dateTime);
                initdatas(dateTime);
                break;
            case R.id.tv_date:
                showDatePicker();
                break;
        }
    }

    /**
     * Steps curDate back one day through Calendar.add, so months and years roll over: the first of
     * a month becomes the last day of the previous month.
     */
    public String clickLeftDay() {
        calendar.setTime(curDate);
        calendar.add(Calendar.DATE, -1);
        //DAY_OF_MONTH:每月中的一天（同 DATE）
        curDate = calendar.getTime();
        View v = new View(this);
        v.invalidate();
        return getYearAndmonth();
    }

    /**
     * The same as clickLeftDay but forward one day, rolling into the next month or year as needed.
     */
    public String clickRightDay() {
        calendar.setTime(curDate);
        calendar.add(Calendar.DATE, 1);
        //DAY_OF_MONTH:每月中的一天（同 DATE）
        curDate = calendar.getTime();
        View v = new View(this);
        v.invalidate();
        return getYearAndmonth();
    }

    /**
     * Copies curDate into mYear/mMonth/mDay and refreshes tvDate and mDate. It returns year,
     * monthText[mMonth] and a zero-padded day; for example day 7 becomes "07".
     */
    public String getYearAndmonth() {
        calendar.setTime(curDate);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DATE);
        updateDateDisplay();
        return mYear + "-" + monthText[mMonth] + "-" + (mDay < 10 ? "0" + mDay : mDay);
    }

    /**
     * Any dialog still showing is dismissed before a new one is built, so only one picker is open
     * at a time.
     */
    private void showDatePicker() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = new AlertDialog.Builder(this).create();

        View mDateView = View.inflate(this, R.layout.dialog_date_picker, null);
        datePicker = (MyDatePicker) mDateView.findViewById(R.id.datepicker);
        // This reassigns the activity's tvTitle field, so from here on it refers to the dialog's
        // title view, not the screen title.
        tvTitle = (TextView) mDateView.findViewById(R.id.tv_title);
        tvTitle.setText(mYear + UIUtils.getString(R.string.year)
                + (mMonth + 1) + UIUtils.getString(R.string.month)
                + mDay + UIUtils.getString(R.string.day));
        datePicker.setCurDate(mYear, mMonth, mDay);
        // Each selection change rewrites the dialog title from the picker; getMonth is shown as-is
        // here, which matches the -1 applied on save.
        datePicker.setOnSelectingListener(new MyDatePicker.OnSelectingListener() {
            @Override
            public void selected(boolean selected) {
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int date = datePicker.getDayOfMonth();
                tvTitle.setText(year + UIUtils.getString(R.string.year) + month
                        + UIUtils.getString(R.string.month) + date + UIUtils.getString(R.string.day));
            }
        });
        Button saveBtn = (Button) mDateView.findViewById(R.id.save_btn);
        Button cancelBtn = (Button) mDateView.findViewById(R.id.cancel_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (datePicker != null) {
                    mYear = datePicker.getYear();
                    // The picker's 1-based month is converted to Calendar's 0-based month; for
                    // example 3 becomes 2.
                    mMonth = (datePicker.getMonth() - 1);
                    mDay = datePicker.getDayOfMonth();
                    // set() changes only year, month and day, so the time of day left in calendar
                    // by earlier calls carries over into curDate.
                    calendar.set(mYear, mMonth, mDay);
                    curDate = calendar.getTime();

                    updateDateDisplay();
                    // Unlike the arrow buttons, this sends the yyyy-MM-dd string from
                    // updateDateDisplay and does not call App.setTime.
                    initdatas(mDate);
                }
                // The dialog closes even when datePicker is null and nothing was saved.
                mDialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDateView.setBackgroundColor(Color.WHITE);
        mDialog.setView(mDateView, 0, 0, 0, 0);
        mDialog.show();
    }

    /**
     * Holds one row's three text views; the constructor fills them from the row view through the
     * ButterKnife binder.
     */
    class ViewHolder {
        @Bind(R.id.tv_sugar_time)
        TextView tvSugarTime;
        @Bind(R.id.tv_monitor_time)
        TextView tvMonitorTime;
        @Bind(R.id.tv_sugarValue)
        TextView tv_sugarValue;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private class ListViewAdapter extends ListViewBaseAdapter {

        public ListViewAdapter(List list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; a recycled row reuses
            // the holder stored in its tag.
            if (convertView == null) {
                convertView = View.inflate(MoreXueYangActivity.this, R.layout.item_xuey, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            XueYangEntity entity = sugarEntities.get(position);
            // A row without a test time gets empty text, so a recycled row never keeps a previous
            // item's time.
            if (entity.getTestTime() != null) {
                holder.tvSugarTime.setText(MyTime.getDate(entity.getTestTime(), "MM-dd HH:mm"));
            } else {
                holder.tvSugarTime.setText("");
            }
            // Despite the field names, tvMonitorTime shows blood-oxygen saturation and
            // tv_sugarValue shows the heart-rate value.
            holder.tvMonitorTime.setText(StringUtils.getString(entity.getBloodOxygenSaturation()));
            holder.tv_sugarValue.setText(StringUtils.getString(entity.getHeartrateValue()));

            return convertView;
        }
    }
}
