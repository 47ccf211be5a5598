/*
 * A compound LinearLayout view that lets the user pick a calendar date from three scrolling
 * columns for year, month and day. Lists of year, month and day labels are built in the
 * constructors. The layout is inflated and the columns wired in onFinishInflate, and each starts
 * at today's date. When any column stops scrolling, its listener rebuilds the day column for the
 * chosen month and leap year and keeps the day within range. It then posts a message so the
 * registered OnSelectingListener is told of the change. The getters parse the selected labels back
 * into numbers.
 */
package com.alvatia.sufferer.ui.pickerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alvatia.sufferer.R;

import java.util.ArrayList;
import java.util.Calendar;

public class MyDatePicker extends LinearLayout {
    private ScrollerNumberPicker yearPicker;
    private ScrollerNumberPicker monthPicker;
    private ScrollerNumberPicker dayPicker;
    /**
     * Optional callback; it may stay null, and the handler checks it before each call.
     */
    private OnSelectingListener onSelectingListener;
    private Context context;
    /**
     * The four day lists hold "01" to "31", "30", "29" and "28". The day column is switched
     * between them so only valid days of the chosen month are shown.
     */
    private ArrayList<String> day_list31 = new ArrayList<String>();
    private ArrayList<String> day_list30 = new ArrayList<String>();
    private ArrayList<String> day_list29 = new ArrayList<String>();
    private ArrayList<String> day_list28 = new ArrayList<String>();
    private int mYear;
    /**
     * Last list index seen by each column's endSelect. The -1 start means the first endSelect of
     * each column always rebuilds the day list.
     */
    private int tempYear = -1, tempMonth = -1, tempDay = -1;
    private static final int REFRESH_VIEW = 0x001;
    /**
     * Read from the onlyYearMonth XML attribute; when true, the day column is hidden but still
     * filled with data.
     */
    private boolean onlyYearMouth;

    public MyDatePicker(Context context) {
        super(context);
        this.context = context;
        initDateLists();
    }

    public MyDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttr(attrs);
        initDateLists();
    }

    public MyDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttr(attrs);
        initDateLists();
    }

    /**
     * Handler made with no Looper, so it is bound to the thread that builds the view. Posting to
     * it delivers selected(true) after the current endSelect call has returned.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW:
                    if (null != onSelectingListener) onSelectingListener.selected(true);
                    break;
                default:
                    break;

            }
        }
    };

    private ArrayList<String> month_list = new ArrayList<String>();
    private ArrayList<String> year_list = new ArrayList<String>();

    /**
     * Reads the boolean flag from the Date_Picker styleable, defaulting to false, and recycles the
     * TypedArray as the API requires.
     */
    private void initAttr(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Date_Picker);
        onlyYearMouth = ta.getBoolean(R.styleable.Date_Picker_onlyYearMonth, false);
        ta.recycle();
    }

    /**
     * Fills the label lists. The year list runs from 1920 to 2070, 151 entries in all. Months are
     * "1" to "12" with no padding.
     */
    private void initDateLists() {
        /** 设置年 */
        for (int i = 0; i < 151; i++) {
            year_list.add("" + (1920 + i));
        }
        /** 设置月 */
        for (int i = 1; i < 13; i++) {
            month_list.add("" + i);

        }
        /** 设置日 */
        for (int i = 1; i <= 28; i++) {
            if (i < 10) {
                day_list31.add("0" + i);
                day_list30.add("0" + i);
                day_list29.add("0" + i);
                day_list28.add("0" + i);
            } else {
                day_list31.add(String.valueOf(i));
                day_list30.add(String.valueOf(i));
                day_list29.add(String.valueOf(i));
                day_list28.add(String.valueOf(i));
            }
        }
        //2月闰年加一天
        day_list31.add("29");
        day_list30.add("29");
        day_list29.add("29");
        // 3 5 7 8 10 12 31天
        day_list31.add("30");
        day_list30.add("30");
        // The lists now hold 31, 30, 29 and 28 entries, so day d sits at index d - 1 in every one
        // of them.
        day_list31.add("31");
    }

    /**
     * Returns 0 when the column shows an empty label. Integer.valueOf parses padded labels as
     * decimal, so "08" gives 8.
     */
    public int getDayOfMonth() {
        return "".equals(dayPicker.getSelectedText()) ? 0 : Integer.valueOf(dayPicker.getSelectedText());
    }

    public int getMonth() {
        return "".equals(monthPicker.getSelectedText()) ? 0 : Integer.valueOf(monthPicker.getSelectedText());
    }

    public int getYear() {
        return "".equals(yearPicker.getSelectedText()) ? 0 : Integer.valueOf(yearPicker.getSelectedText());
    }

    /**
     * The three pickers are assigned only here, after XML inflation, so the getters and setCurDate
     * need this to have run first.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.date_picker, this);

        yearPicker = (ScrollerNumberPicker) findViewById(R.id.year);
        monthPicker = (ScrollerNumberPicker) findViewById(R.id.month);
        dayPicker = (ScrollerNumberPicker) findViewById(R.id.day);
        // Hiding the column leaves its listener and data in place, so getDayOfMonth still returns
        // a value.
        if (onlyYearMouth) {
            dayPicker.setVisibility(View.GONE);
        }
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is 0.
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        yearPicker.setData(year_list);
        yearPicker.setDefault(year_list.indexOf("" + mYear));

        monthPicker.setData(month_list);
        // Adds 1 to match the one-based month labels: with mMonth 0, the lookup finds "1" at index
        // 0.
        monthPicker.setDefault(month_list.indexOf("" + (mMonth + 1)));
        // The day column starts on the 31-day list whatever the current month is, and is only
        // narrowed when an endSelect fires.
        dayPicker.setData(day_list31);
        // Pads the day the same way the labels were built; day 7 is looked up as "07".
        if (mDay < 10) {
            dayPicker.setDefault(day_list31.indexOf("0" + mDay));
        } else {
            dayPicker.setDefault(day_list31.indexOf("" + mDay));
        }


        // Fires when the year column settles and re-checks February's length for the new year.
        yearPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void endSelect(int id, String text) {
                if (text == null || text.equals("")) return;
                // Rebuilds only when the year index differs from the last one seen. It bails out
                // with no message if the month or day label is empty.
                if (tempYear != id) {
                    String month = monthPicker.getSelectedText();
                    if (month == null || month.equals("")) return;
                    String day = dayPicker.getSelectedText();
                    if (day == null || day.equals("")) return;
                    int year = Integer.valueOf(text);
                    int m = Integer.valueOf(month);
                    int dd = Integer.valueOf(day);
                    switch (m) {
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                        case 8:
                        case 10:
                        case 12:
                            dayPicker.setData(day_list31);
                            break;
                        case 2:
                            // Gregorian leap rule: 2024 and 2000 are leap years, 1900 and 2023 are
                            // not.
                            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                                dayPicker.setData(day_list29);
                            } else {
                                dayPicker.setData(day_list28);
                            }
                            break;
                        default:
                            dayPicker.setData(day_list30);
                            break;
                    }
                    // Keeps the old day where it fits, or else clamps to the last entry. From 31
                    // January to February 2023 the size is 28, 31 > 28, so index 27 ("28") is
                    // shown.
                    int len = dayPicker.getListSize();
                    if (dd > len) {
                        dayPicker.setDefault(len - 1);
                    } else {
                        dayPicker.setDefault(dd - 1);
                    }

                }
                tempYear = id;
                // Sent even when no rebuild happened, so the listener hears every settled scroll.
                handler.sendEmptyMessage(REFRESH_VIEW);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });


        // Same rebuild as the year listener, but it takes the month from the event text and the
        // year from the year column.
        monthPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void endSelect(int id, String text) {
                if (text == null || text.equals("")) return;
                if (tempMonth != id) {
                    String year = yearPicker.getSelectedText();
                    if (year == null || year.equals("")) return;
                    String day = dayPicker.getSelectedText();
                    if (day == null || day.equals("")) return;
                    int y = Integer.valueOf(year);
                    int m = Integer.valueOf(text);
                    int dd = Integer.valueOf(day);
                    switch (m) {
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                        case 8:
                        case 10:
                        case 12:
                            dayPicker.setData(day_list31);
                            break;
                        case 2:
                            if ((y % 4 == 0 && y % 100 != 0) || (y % 400 == 0)) {
                                dayPicker.setData(day_list29);
                            } else {
                                dayPicker.setData(day_list28);
                            }
                            break;
                        default:
                            dayPicker.setData(day_list30);
                            break;
                    }
                    int len = dayPicker.getListSize();
                    if (dd > len) {
                        dayPicker.setDefault(len - 1);
                    } else {
                        dayPicker.setDefault(dd - 1);
                    }
                }
                tempMonth = id;
                handler.sendEmptyMessage(REFRESH_VIEW);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });

        // Reapplies the month's day list and re-selects the chosen day, clamped to the list size,
        // after the day column settles.
        dayPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void endSelect(int id, String text) {
                if (text == null || text.equals("")) return;
                if (tempDay != id) {
                    String year = yearPicker.getSelectedText();
                    if (year == null || year.equals("")) return;
                    String month = monthPicker.getSelectedText();
                    if (month == null || month.equals("")) return;
                    int y = Integer.valueOf(year);
                    int m = Integer.valueOf(month);
                    int dd = Integer.valueOf(text);
                    switch (m) {
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                        case 8:
                        case 10:
                        case 12:
                            dayPicker.setData(day_list31);
                            break;
                        case 2:
                            if ((y % 4 == 0 && y % 100 != 0) || (y % 400 == 0)) {
                                dayPicker.setData(day_list29);
                            } else {
                                dayPicker.setData(day_list28);
                            }
                            break;
                        default:
                            dayPicker.setData(day_list30);
                            break;
                    }
                    int len = dayPicker.getListSize();
                    if (dd > len) {
                        dayPicker.setDefault(len - 1);
                    } else {
                        dayPicker.setDefault(dd - 1);
                    }
                }
                tempDay = id - 1;
                handler.sendEmptyMessage(REFRESH_VIEW);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
    }

    /**
     * Expects a zero-based month, as Calendar gives, and adds 1 before the label lookup. The day
     * index comes from the 31-day list, which matches every list because day d is at index d - 1.
     */
    public void setCurDate(int year, int month, int day) {
        yearPicker.setDefault(year_list.indexOf("" + year));
        monthPicker.setDefault(month_list.indexOf("" + (month + 1)));
        if (day < 10) {
            dayPicker.setDefault(day_list31.indexOf("0" + day));
        } else {
            dayPicker.setDefault(day_list31.indexOf("" + day));
        }
    }

    /**
     * Pass null to stop notifications. The callback runs through the handler, not inside the
     * scroll callback.
     */
    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }


    /**
     * Called with true after each column finishes scrolling. Read the values with getYear,
     * getMonth and getDayOfMonth.
     */
    public interface OnSelectingListener {
        void selected(boolean selected);
    }
}
