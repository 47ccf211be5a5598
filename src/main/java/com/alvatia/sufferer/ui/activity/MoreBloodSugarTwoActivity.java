/*
 * Shows one month of blood sugar readings as a list, with a row per day and a column per subtype.
 * initView formats today into tvDate as year-month and calls initdatas, which posts the month's
 * start and end times with the user id. A successful reply is filtered, sorted and passed to
 * parseData, which groups readings by day and installs a new ListViewAdapter. The arrows and the
 * date picker change the date fields and curDate, then call updateDateDisplay before initdatas,
 * because the request reads tvDate and dayMax.
 */
package com.alvatia.sufferer.ui.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvatia.sufferer.R;
import com.alvatia.sufferer.config.Constant;
import com.alvatia.sufferer.httpUtils.JsonObjectRequest;
import com.alvatia.sufferer.model.SugarEntity;
import com.alvatia.sufferer.ui.app.App;
import com.alvatia.sufferer.ui.base.BaseActivity;
import com.alvatia.sufferer.ui.pickerview.MyDatePicker;
import com.alvatia.sufferer.ui.utils.ArrayComparator;
import com.alvatia.sufferer.ui.utils.IntentHelper;
import com.alvatia.sufferer.ui.utils.MyTime;
import com.alvatia.sufferer.ui.utils.SPUtil;
import com.alvatia.sufferer.ui.utils.StringUtils;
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

/**
 * 血糖列表
 */
public class MoreBloodSugarTwoActivity extends BaseActivity {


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

    /**
     * Shared by month stepping, the Save handler and getYearAndmonth. Stepping and getYearAndmonth
     * set its time from curDate before using it; Save sets its year, month and day.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Holds the month being shown. It starts as now and is moved by the arrows and by Save; after
     * Save its day is the 1st while mDay keeps the picked day.
     */
    private Date curDate = new Date();

    /**
     * Only datePicker is made visible in the dialog; datePicker1 is hidden.
     */
    private MyDatePicker datePicker, datePicker1;

    private AlertDialog mDialog;
    private int mYear;
    /**
     * Zero-based, as Calendar.MONTH returns it; every display adds 1.
     */
    private int mMonth;
    private int mDay;

    /**
     * Zero-padded year-month-day text written only by updateDateDisplay; tvDate shows its first
     * seven characters.
     */
    private String mDate;
    /**
     * Last day of the shown month, used by initdatas as the end of the query range; recomputed
     * together with mDate.
     */
    private int dayMax;

    /**
     * These four strings are read from the "app" preferences in initView.
     */
    private String yjchbig;
    private String yjchsmall;
    private String yjcqbig;
    private String yjcqsmall;

    /**
     * Replaced as a whole by each successful response, not appended to.
     */
    private List<SugarEntity> sugarEntities = new ArrayList<>();

    /**
     * Loaded from resources once, when the class initialises, and indexed by the zero-based month
     * in getYearAndmonth.
     */
    public static String[] monthText = UIUtils.getResources().getStringArray(R.array.time);

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_sugar_two);

        yjcqsmall = SPUtil.readString(this, "app", "yjcqsmall");
        yjcqbig = SPUtil.readString(this, "app", "yjcqbig");
        yjchsmall = SPUtil.readString(this, "app", "yjchsmall");
        yjchbig = SPUtil.readString(this, "app", "yjchbig");

        tvTitle.setText("血糖");
        // Must run before initdatas: it fills tvDate with the year-month and sets dayMax, and the
        // request is built from both.
        setDateTime();
        initdatas(tvDate.getText().toString());
    }

    private void setTvDateText() {
        // Keeps the four-digit year, the dash and the two-digit month; for example a mDate of
        // year-03-07 shows year-03.
        tvDate.setText(mDate.substring(0, 7));
    }

    private void setDateTime() {
        initDateTime();
        updateDateDisplay();
    }

    private void updateDateDisplay() {
        String monthDay = "";
        monthDay = mYear + "-";
        // Pads the one-based month to two digits: index 2 becomes "03", index 11 becomes "12".
        if ((mMonth + 1) < 10) {
            monthDay += "0" + (mMonth + 1);
        } else {
            monthDay += String.valueOf(mMonth + 1);
        }
        monthDay += "-";
        if (mDay < 10) {
            monthDay += "0" + mDay;
        } else {
            monthDay += "" + mDay;
        }
        mDate = monthDay;
        dayMax = MyTime.getDayOfMonth(mYear, mMonth);
        setTvDateText();
    }

    private void initDateTime() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * date is tvDate's year-month text. For "Y-03" with dayMax 31 the request asks for Y-03-01
     * 00:00:00 through Y-03-31 23:59:59.
     */
    private void initdatas(String date) {
        Map<String, String> map = new HashMap<>();
        map.put("starttime", date + "-01 00:00:00");
        map.put("endtime", date + "-" + dayMax + " 23:59:59");
        map.put("uid", mUser.getUser().getUid() + "");

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "bloodSugarApi_searchBloodSugarByDateAndUidNew.action", MoreBloodSugarTwoActivity.this, map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // "result" holds JSON as a string, and its "status" is again a JSON
                            // string, so each level is parsed in turn; code 1 means success, and
                            // any other code shows status.msg as a toast.
                            if (new JSONObject(new JSONObject(response.getString("result")).getString("status")).getInt("code") ==
                                    1) {
                                String data = new JSONObject(response.getString("result")).getString("data");
                                // The date pattern lets Gson parse SugarEntity's date fields when
                                // they arrive in that text form.
                                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy h:mm:ss a").create();
                                Type listType = new TypeToken<ArrayList<SugarEntity>>() {
                                }.getType();
                                sugarEntities = gson.fromJson(data, listType);

                                // Drops readings with subtype 0; i-- checks the same index again,
                                // because removal shifts the next element into position i.
                                for (int i = 0; i < sugarEntities.size(); i++) {
                                    if (sugarEntities.get(i).getSubtype() == 0) {
                                        sugarEntities.remove(i);
                                        i--;
                                    }
                                }

                                // Sorting here fixes the order in which days enter dateSort in
                                // parseData, and which reading a day keeps when it has two of one
                                // subtype.
                                Collections.sort(sugarEntities, new ArrayComparator());

                                parseData();
                            } else {
                                toast(new JSONObject(new JSONObject(response.getString("result")).getString("status")).getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged, and the list keeps its previous
                            // adapter.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络连接失败！");
            }
        }, true);

        queue.add(jsonObjectRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @Bind fields and the click listeners through this class's ViewBinder.
        ButterKnife.bind(this);
    }


    private void parseData() {

        // mapListSugarStr maps each day string to that day's readings in sorted order; dateSort
        // records each day once, in first-seen order, and becomes the row order.
        Map<String, List<SugarEntity>> mapListSugarStr = new HashMap<>();
        Map<String, Map<String, SugarEntity>> mapStrSugar = new HashMap<>();
        List<String> dateSort = new ArrayList<>();

        for (SugarEntity sugarEntity : sugarEntities) {
            if (!mapListSugarStr.containsKey(MyTime.getDate(sugarEntity.getTesttime()))) {
                List<SugarEntity> entities = new ArrayList<>();
                entities.add(sugarEntity);
                String date = MyTime.getDate(sugarEntity.getTesttime());
                mapListSugarStr.put(date, entities);
                dateSort.add(date);
            } else {
                List<SugarEntity> entities = mapListSugarStr.get(MyTime.getDate(sugarEntity.getTesttime()));
                entities.add(sugarEntity);
            }
        }

        // For each day, Constant.subtype is walked and the first reading whose subtype matches
        // arrSubtype[0] is kept, so later readings of the same subtype that day are ignored. Keys
        // are subtype numbers as strings, matching the keys getView asks for.
        for (String dateStr : mapListSugarStr.keySet()) {
            List<SugarEntity> entities = mapListSugarStr.get(dateStr);
            Map<String, SugarEntity> mapStrBean = null;
            if (entities != null) {
                mapStrBean = new HashMap<>();
                for (String[] arrSubtype : Constant.subtype) {
                    for (SugarEntity sugarEntity : entities) {
                        if (!mapStrBean.containsKey(arrSubtype[0])) {
                            if (arrSubtype[0].equals(sugarEntity.getSubtype() + "")) {
                                mapStrBean.put(arrSubtype[0], sugarEntity);
                            }
                        }
                    }
                }

                mapStrSugar.put(dateStr, mapStrBean);
            }

        }

        // Each load builds a new adapter, so a month change replaces the whole list.
        adapter = new ListViewAdapter(mapStrSugar, dateSort);
        sugarRefreshList.setAdapter(adapter);
    }

    /**
     * Holds one row's cells. It is created once per inflated row and kept as the row's tag, so
     * recycled rows skip the view lookups.
     */
    class ViewHolder {
        @Bind(R.id.rq)
        TextView rq;
        @Bind(R.id.lc)
        TextView lc;
        @Bind(R.id.zcq)
        TextView zcq;
        @Bind(R.id.zch)
        TextView zch;
        @Bind(R.id.wcq)
        TextView wcq;
        @Bind(R.id.wch)
        TextView wch;
        @Bind(R.id.wancq)
        TextView wancq;
        @Bind(R.id.wanch)
        TextView wanch;
        @Bind(R.id.sq)
        TextView sq;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private ListViewAdapter adapter;

    /**
     * One row per entry of dateSort; each row reads its day's subtype map from mapStrSugar.
     */
    private class ListViewAdapter extends BaseAdapter {

        Map<String, Map<String, SugarEntity>> mapStrSugar;
        List<String> dateSort;

        public ListViewAdapter(Map<String, Map<String, SugarEntity>> mapStrSugar,
                               List<String> dateSort) {
            this.mapStrSugar = mapStrSugar;
            this.dateSort = dateSort;
        }

        @Override
        public int getCount() {
            return dateSort.size();
        }

        @Override
        public Object getItem(int position) {
            return dateSort.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, because rows have no stable key.
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder viewHolder;
            // Reuses the holder when the list passes back a recycled row; otherwise it inflates a
            // new row and tags it with a new holder.
            if (v == null) {
                v = View.inflate(MoreBloodSugarTwoActivity.this, R.layout.item_two_sugar, null);
                viewHolder = new ViewHolder(v);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            String day = dateSort.get(position);
            Map<String, SugarEntity> mapBean = mapStrSugar.get(day);

            // Shows characters 5 to 9 of the day string, the part after a four-digit year and its
            // dash; a shorter string would throw.
            viewHolder.rq.setText(day.substring(5, 10));

            // Each cell shows the reading for one subtype key: lc takes "8", sq takes "1", and the
            // cells between take "2" to "7" in order.
            textViewStr(viewHolder.lc, "8", mapBean);
            textViewStr(viewHolder.zcq, "2", mapBean);
            textViewStr(viewHolder.zch, "3", mapBean);
            textViewStr(viewHolder.wcq, "4", mapBean);
            textViewStr(viewHolder.wch, "5", mapBean);
            textViewStr(viewHolder.wancq, "6", mapBean);
            textViewStr(viewHolder.wanch, "7", mapBean);
            textViewStr(viewHolder.sq, "1", mapBean);

            return v;
        }
    }

    /**
     * Every click the binder attaches lands here, and the view id selects the action.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.l_set_back:
                finish();
                break;
            case R.id.tv_date:
                showDatePicker();
                break;
            case R.id.iv_tv_right:
                // Opens MoreBloodSugarActivity and closes this one.
                IntentHelper.jump(this, MoreBloodSugarActivity.class);
                finish();
                break;

            case R.id.rl_date_left:
                // clickLeftMonth moves curDate and rewrites tvDate first, so initdatas then reads
                // the new month from tvDate. The returned string is stored on App.
                String time = clickLeftMonth();
                App.getInstance().setTime(time);
                initdatas(tvDate.getText().toString());
                break;

            case R.id.rl_date_right:
                String time1 = clickRightMonth();
                App.getInstance().setTime(time1);
                initdatas(tvDate.getText().toString());
                break;
        }
    }

    /**
     * Calendar.add rolls the year when needed, so stepping back from month index 0 lands on index
     * 11 of the previous year; a day past the new month's end is clamped to that month's last day.
     */
    public String clickLeftMonth() {
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, -1);
        curDate = calendar.getTime();
        new View(this).invalidate();
        return getYearAndmonth();
    }

    public String clickRightMonth() {
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, 1);
        curDate = calendar.getTime();
        new View(this).invalidate();
        return getYearAndmonth();
    }

    /**
     * Copies the year, month and day of curDate into the fields and redraws tvDate. It returns the
     * year, the monthText entry for the zero-based month, and the day padded to two digits.
     */
    public String getYearAndmonth() {
        calendar.setTime(curDate);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        updateDateDisplay();

        return mYear + "-" + monthText[mMonth] + "-" + (mDay < 10 ? "0" + mDay : mDay);
    }

    private void showDatePicker() {
        // A dialog that is still showing is dismissed first, so only one picker is open.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = new AlertDialog.Builder(this).create();
        final View view = View.inflate(this, R.layout.dialog_date_picker, null);
        datePicker1 = (MyDatePicker) view.findViewById(R.id.datepicker);
        datePicker = (MyDatePicker) view.findViewById(R.id.datepicker2);
        datePicker1.setVisibility(View.GONE);
        datePicker.setVisibility(View.VISIBLE);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // The header adds 1 because mMonth is zero-based. The picker's getMonth is treated as
        // one-based: the listener prints it unchanged and Save subtracts 1.
        tvTitle.setText(mYear + UIUtils.getString(R.string.year)
                + (mMonth + 1) + UIUtils.getString(R.string.month));
        datePicker.setCurDate(mYear, mMonth, mDay);
        datePicker.setOnSelectingListener(new MyDatePicker.OnSelectingListener() {

            @Override
            public void selected(boolean selected) {
                int mYear = datePicker.getYear();
                int tmpMonth = datePicker.getMonth();
                datePicker.getDayOfMonth();
                tvTitle.setText(mYear + UIUtils.getString(R.string.year)
                        + tmpMonth + UIUtils.getString(R.string.month));
            }
        });

        Button saveBtn = (Button) view.findViewById(R.id.save_btn);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (datePicker != null) {
                    // The picked values replace the fields; updateDateDisplay then rewrites tvDate
                    // and dayMax, so initdatas queries the picked month.
                    mYear = datePicker.getYear();
                    mMonth = datePicker.getMonth() - 1;
                    mDay = datePicker.getDayOfMonth();
                    // calendar is set to the 1st of the picked month, so a day it last held that
                    // the month lacks (a 31st) does not roll it into the next. mDay takes the
                    // picked day.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.YEAR, mYear);
                    calendar.set(Calendar.MONTH, mMonth);
                    curDate = calendar.getTime();
                    updateDateDisplay();
                    initdatas(tvDate.getText().toString());
                }
                // The dialog closes on Save even when no picker was found.
                mDialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDialog.dismiss();
            }
        });
        view.setBackgroundColor(Color.WHITE);
        // Zero spacing lets the white picker view fill the whole dialog.
        mDialog.setView(view, 0, 0, 0, 0);
        mDialog.show();
    }

    /**
     * Shows the reading for the subtype key, coloured by alerttype: 1 is red, 2 is main_color, and
     * anything else is black. A missing subtype clears the text, so a recycled row shows nothing
     * in that cell.
     */
    private void textViewStr(TextView textView, String subtype, Map<String, SugarEntity> map) {
        if (map.containsKey(subtype)) {
            SugarEntity sugarEntity = map.get(subtype);
            if (sugarEntity.getAlerttype() == 1) {
                textView.setTextColor(getResources().getColor(R.color.color_red));
            } else if (sugarEntity.getAlerttype() == 2) {
                textView.setTextColor(getResources().getColor(R.color.main_color));
            } else if (sugarEntity.getAlerttype() == 3) {
                textView.setTextColor(getResources().getColor(R.color.black));
            } else {
                textView.setTextColor(getResources().getColor(R.color.black));
            }
            textView.setText(StringUtils.getString(sugarEntity.getBloodSugarValue()));
        } else {
            textView.setText("");
        }
    }


}
