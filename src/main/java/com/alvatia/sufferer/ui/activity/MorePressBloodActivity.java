/*
 * Shows one day's blood-pressure readings for the current user in a pull-to-refresh list, and lets
 * the user step the day back or forward or pick one from a dialog. On start the date fields come
 * from the clock, and the first request carries no date filter. Each date change updates curDate
 * and the year, month and day fields, rewrites the date label and calls initDatas with the new
 * date string. initDatas posts the user id and optional searchDate, parses the JSON reply into
 * BloodPressEntity objects, sorts them and installs a fresh adapter that colors values by their
 * status codes.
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

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvatia.sufferer.R;
import com.alvatia.sufferer.httpUtils.JsonObjectRequest;
import com.alvatia.sufferer.httpUtils.ReqUrl;
import com.alvatia.sufferer.model.BloodPressEntity;
import com.alvatia.sufferer.ui.adapter.ListViewBaseAdapter;
import com.alvatia.sufferer.ui.base.BaseActivity;
import com.alvatia.sufferer.ui.pickerview.MyDatePicker;
import com.alvatia.sufferer.ui.utils.ArrayComparator;
import com.alvatia.sufferer.ui.utils.MyTime;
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

public class MorePressBloodActivity extends BaseActivity {

    /**
     * These fields are filled by MorePressBloodActivity$$ViewBinder when ButterKnife.bind runs in
     * onCreate, so they must stay non-private and are null before that.
     */
    PullToRefreshListView pressRefreshList;
    //title
    ImageView ivBack;
    LinearLayout lSetBack;
    TextView tvTitle;
    ImageView ivTvRight;
    RelativeLayout rlTitle;
    ImageView dateLeft;
    RelativeLayout rlDateLeft;
    TextView tvDate;
    ImageView dateRight;
    RelativeLayout rlDateRight;
    RelativeLayout rlTop;

    private AlertDialog mDialog;
    private MyDatePicker datePicker;
    /**
     * mYear, mMonth and mDay hold the shown date. mMonth is 0-based as in Calendar, so display
     * code adds one.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * mDate is the last zero-padded year-month-day string built by updateDateDisplay. The picker's
     * save button sends it as searchDate.
     */
    private String mDate;

    /**
     * curDate is the date the arrows step from; it is kept apart from mYear, mMonth and mDay.
     */
    private Date curDate = new Date();// 当前日期
    private ListViewAdapter adapter;
    /**
     * list is reassigned on every successful response. The adapter's getView reads this field
     * rather than its own copy, so the field must be replaced before the new adapter is set.
     */
    private List<BloodPressEntity> list = new ArrayList<>();
    /**
     * One Calendar is shared. The arrow and formatting code set its time from curDate first, while
     * the picker's save sets only year, month and day, keeping the time of day from its last use.
     */
    private Calendar calendar = Calendar.getInstance();


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_pressmore);
        tvTitle.setText("血压");

        // setDateTime fills the date fields and the label before the first request. The empty
        // string passed next means no searchDate is sent.
        setDateTime();
        initDatas("");
    }

    private void initDatas(String date) {
        Map<String, String> map = new HashMap<String, String>();
        // An empty or null date omits searchDate, so the request carries only uid.
        if (!TextUtils.isEmpty(date)) {
            map.put("searchDate", date);
        }
        map.put("uid", mUser.getUser().getUid() + "");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ReqUrl.bloodPressureApi_addOneBloodPressure
                , this
                , map
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The result field holds a nested JSON string. A status.code of 1 is taken as
                    // success; any other code shows the status msg as a toast.
                    JSONObject result = new JSONObject(response.getString("result"));
                    JSONObject status = new JSONObject(result.getString("status"));

                    if (status.getInt("code") == 1) {
                        String datas = new JSONObject(response.getString("result")).getString("data");
                        Type type = new TypeToken<ArrayList<BloodPressEntity>>() {
                        }.getType();
                        // The TypeToken keeps the generic element type, so Gson builds
                        // BloodPressEntity objects rather than maps.
                        list = new Gson().fromJson(datas, type);
                        //重新排序
                        Collections.sort(list, new ArrayComparator());
                        adapter = new ListViewAdapter(list);
                        pressRefreshList.setAdapter(adapter);
                    } else {
                        toast(new JSONObject(new JSONObject(response.getString("result")).getString("status")).getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络连接失败！");
            }
        }

                , true
        );
        queue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    /**
     * Loaded once from resources when the class initializes, and indexed by the 0-based Calendar
     * month in getYearAndmonth.
     */
    public static String monthText[] = UIUtils.getResources().getStringArray(R.array.time);

    /**
     * Receives clicks from the four listeners the ViewBinder attaches. The back row closes the
     * screen and the date label opens the picker.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.l_set_back:
                finish();
                break;
            // Both arrows move curDate by one day and then refetch with the returned string.
            case R.id.rl_date_left:
                String prevDay = clickLeftDay();
                // This replaces the label that getYearAndmonth just wrote through
                // updateDateDisplay, so the shown text takes the monthText form.
                tvDate.setText(prevDay);
                initDatas(prevDay);
                break;
            case R.id.rl_date_right:
                String nextDay = clickRightDay();
                tvDate.setText(nextDay);
                initDatas(nextDay);
                break;
            case R.id.tv_date:
                showDatePicker();
                break;
        }
    }


    /**
     * 点击了右边箭头
     */
    public String clickRightDay() {
        // Calendar rolls over month and year ends, so stepping forward from the last day of a
        // month lands on day 1 of the next.
        calendar.setTime(curDate);
        calendar.add(Calendar.DATE, 1);// 向后推一天
        curDate = calendar.getTime();
        View view = new View(this);
        view.invalidate();

        // getYearAndmonth also refreshes mYear, mMonth, mDay and mDate from the new curDate, so
        // the picker opens on the stepped date.
        return getYearAndmonth();
    }

    // 获取当前日期
    public String getYearAndmonth() {

        calendar.setTime(curDate); // 把日历设置为当前时间
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        updateDateDisplay();
        // The day is zero-padded: day 7 gives 07 while day 12 stays 12. The month part is the
        // monthText entry at the 0-based month index.
        return mYear + "-" + MorePressBloodActivity.monthText[mMonth] + "-" + (mDay < 10 ? "0" + mDay : mDay);
    }

    /**
     * 点击了左边箭头
     */
    public String clickLeftDay() {
        calendar.setTime(curDate);// 把日历设置为当前时间
        calendar.add(Calendar.DATE, -1);// 向前推一天
        curDate = calendar.getTime();
        View view = new View(this);
        view.invalidate();
        return getYearAndmonth();
    }

    private void showDatePicker() {
        // A dialog that is still open is dismissed before a new one is built, so repeated taps
        // never stack dialogs.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = new AlertDialog.Builder(this).create();

        View v = View.inflate(this, R.layout.dialog_date_picker, null);
        datePicker = (MyDatePicker) v.findViewById(R.id.datepicker);
        tvTitle = (TextView) v.findViewById(R.id.tv_title);

        // The title converts the 0-based mMonth to a 1-based month for display.
        tvTitle.setText(mYear + UIUtils.getString(R.string.year) + (mMonth + 1) + UIUtils.getString(R.string.month) + mDay + UIUtils.getString(R.string.day));
        datePicker.setCurDate(mYear, mMonth, mDay);
        datePicker.setOnSelectingListener(new MyDatePicker.OnSelectingListener() {
            @Override
            public void selected(boolean selected) {
                int y = datePicker.getYear();
                int m = datePicker.getMonth();
                int d = datePicker.getDayOfMonth();
                // The picker's month is shown unchanged here and reduced by one on save, so the
                // picker reports months 1-based.
                tvTitle.setText(y + UIUtils.getString(R.string.year) + m + UIUtils.getString(R.string.month) + d + UIUtils.getString(R.string.day));
            }
        });

        Button btnSure = (Button) v.findViewById(R.id.save_btn);
        Button btnCancel = (Button) v.findViewById(R.id.cancel_btn);

        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (datePicker != null) {
                    mYear = datePicker.getYear();
                    mMonth = datePicker.getMonth() - 1;
                    mDay = datePicker.getDayOfMonth();
                    // set(year, month, day) changes only those fields, so curDate keeps the time
                    // of day the shared calendar already held.
                    calendar.set(mYear, mMonth, mDay);
                    curDate = calendar.getTime();
                    // updateDateDisplay must run before initDatas because it rebuilds mDate from
                    // the picked values. Without it the request would use the previous date.
                    updateDateDisplay();
                    initDatas(mDate);
                }
                mDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        v.setBackgroundColor(Color.WHITE);
        mDialog.setView(v, 0, 0, 0, 0);
        mDialog.show();

    }

    private void updateDateDisplay() {
        // Builds a zero-padded year-month-day string. mMonth 2 with mDay 7 ends in -03-07, and
        // mMonth 10 with mDay 15 ends in -11-15.
        mDate = "" + mYear + "-";
        if ((mMonth + 1) < 10) {
            mDate += "0" + (mMonth + 1);
        } else {
            mDate += String.valueOf(mMonth + 1);
        }
        mDate += "-";

        if (mDay < 10) {
            mDate += "0" + mDay;
        } else {
            mDate += mDay;
        }
        tvDate.setText(mDate);
        // mDate is read back from the label and trimmed, so it matches exactly what is shown.
        mDate = tvDate.getText().toString().trim();
    }

    private void setDateTime() {
        initDateTime();
        updateDateDisplay();
    }

    private void initDateTime() {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Rows come from the activity's list field, not the list passed to the base adapter, so both
     * must stay the same instance.
     */
    private class ListViewAdapter extends ListViewBaseAdapter {

        public ListViewAdapter(List list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(MorePressBloodActivity.this, R.layout.item_bloodpress, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BloodPressEntity entity = MorePressBloodActivity.this.list.get(position);
            // Test time is formatted as month-day hour:minute. Pulse goes in tvMonitorTime, and
            // the systolic and diastolic values go in tv_height_value and tv_low_value.
            holder.tvDatatime.setText(MyTime.getDate(entity.getTesttime(), "MM-dd HH:mm"));
            holder.tvMonitorTime.setText(entity.getPulse() + "");
            holder.tv_height_value.setText(entity.getSbpblood() + "");
            holder.tv_low_value.setText(entity.getDbpblood() + "");
            // Status 1, 2 and 3 map to color_red, main_color and color_999999. Any other status
            // leaves the text color as the view last had it, including a recycled row's color.
            if (entity.getSbpstatus() == 1) {
                holder.tv_height_value.setTextColor(getResources().getColor(R.color.color_red));
            }
            if (entity.getSbpstatus() == 2) {
                holder.tv_height_value.setTextColor(getResources().getColor(R.color.main_color));
            }
            if (entity.getSbpstatus() == 3) {
                holder.tv_height_value.setTextColor(getResources().getColor(R.color.color_999999));
            }

            if (entity.getDbpstatus() == 1) {
                holder.tv_low_value.setTextColor(getResources().getColor(R.color.color_red));
            }
            if (entity.getDbpstatus() == 2) {
                holder.tv_low_value.setTextColor(getResources().getColor(R.color.main_color));
            }
            if (entity.getDbpstatus() == 3) {
                holder.tv_low_value.setTextColor(getResources().getColor(R.color.color_999999));
            }
            holder.tvRange.setText(entity.getSbpcankao() + "/" + entity.getDbpcankao());
            return convertView;
        }
    }

    class ViewHolder {
        TextView tvDatatime;
        TextView tvMonitorTime;
        TextView tvRange;
        TextView tv_low_value;
        TextView tv_height_value;

        public ViewHolder(View view) {
            // Binding through MorePressBloodActivity$ViewHolder$$ViewBinder fills the five text
            // views from the row layout; a missing id fails here.
            ButterKnife.bind(this, view);
        }


    }
}
