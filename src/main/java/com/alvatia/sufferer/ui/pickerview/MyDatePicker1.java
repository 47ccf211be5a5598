/*
 * A three-column year, month and day wheel picker built from ScrollerNumberPicker columns inside a
 * LinearLayout. The constructors fill string lists for years 1900 to 2049, months 1 to 12 and four
 * day lists of 31, 30, 29 and 28 entries. onFinishInflate then inflates the layout, sets each
 * column to today's date and attaches end-of-scroll listeners. When the year or month column
 * settles on a new row, the day column is swapped to the list that fits that month, and a day that
 * no longer exists is clamped to the last one. Each handled settle posts REFRESH_VIEW, which the
 * handler turns into a call to the OnSelectingListener.
 */
package com.alvatia.sufferer.ui.pickerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.alvatia.sufferer.R;

import java.util.ArrayList;
import java.util.Calendar;

public class MyDatePicker1 extends LinearLayout {
    private Context context;
    private ScrollerNumberPicker dayPicker;
    private ScrollerNumberPicker monthPicker;
    private OnSelectingListener onSelectingListener;
    /**
     * The only message code the handler acts on; messages with any other what value are ignored.
     */
    private static final int REFRESH_VIEW = 1;
    /**
     * day_list holds "1".."31", day_list1 "1".."30", day_list2 "1".."29" and day_list3 "1".."28";
     * all are filled in initDateLists without leading zeros.
     */
    private ArrayList<String> day_list;
    private ArrayList<String> day_list1;
    private ArrayList<String> day_list2;
    private ArrayList<String> day_list3;
    /**
     * Built with no Looper, so it binds to the looper of the thread that constructs the view.
     * sendEmptyMessage from endSelect queues the listener call, so it runs after the current
     * callback returns.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == REFRESH_VIEW) {
                if (onSelectingListener != null)
                    onSelectingListener.selected(true);
            }
        }
    };
    /**
     * Holds "1".."12" without padding, so Integer.valueOf gives the 1-based month and
     * indexOf(month + "") finds it at index month - 1.
     */
    private ArrayList<String> month_list;
    private Message message;
    /**
     * Today's year, captured in onFinishInflate; getYear returns it when the year column shows no
     * text.
     */
    private int mYear;
    /**
     * Last row index per column: tempYearIndex for year, tempMonthIndex for month,
     * tempDayIndex for day. -1 means no pick yet, so the first endSelect always counts as a
     * change.
     */
    private int tempMonthIndex = -1;
    private int tempDayIndex = -1;
    private int tempYearIndex = -1;
    /**
     * 150 entries, "1900".."2049", so the index is year - 1900; for example, 2024 sits at index
     * 124.
     */
    private ArrayList<String> year_list;
    private ScrollerNumberPicker yearPicker;

    /**
     * The lists must exist before onFinishInflate reads them, so both constructors create and fill
     * them first.
     */
    public MyDatePicker1(Context context) {
        super(context);
        day_list = new ArrayList();
        day_list1 = new ArrayList();
        day_list2 = new ArrayList();
        day_list3 = new ArrayList();
        month_list = new ArrayList();
        year_list = new ArrayList();
        this.context = context;
        initDateLists();
    }

    public MyDatePicker1(Context context, AttributeSet attrs) {
        super(context, attrs);
        day_list = new ArrayList();
        day_list1 = new ArrayList();
        day_list2 = new ArrayList();
        day_list3 = new ArrayList();
        month_list = new ArrayList();
        year_list = new ArrayList();
        this.context = context;
        initDateLists();
    }

    /**
     * All four day lists share "1".."28". The appends then give day_list 31 entries, day_list1 30
     * and day_list2 29, while day_list3 stops at 28, so for each list index i shows day i + 1.
     */
    private void initDateLists() {
        for (int i = 0; i < 150; i++) {
            year_list.add((i + 1900) + "");
        }
        for (int i = 1; i <= 12; i++) {
            month_list.add(i + "");
        }
        for (int i = 1; i <= 28; i++) {
            day_list.add(String.valueOf(i));
            day_list1.add(String.valueOf(i));
            day_list2.add(String.valueOf(i));
            day_list3.add(String.valueOf(i));
        }
        day_list.add("29");
        day_list1.add("29");
        day_list2.add("29");
        day_list.add("30");
        day_list1.add("30");
        day_list.add("31");
    }

    /**
     * Parses the day column's text, so it only works after onFinishInflate has set dayPicker.
     * Returns 1 when the column shows no text.
     */
    public int getDayOfMonth() {
        if (!("".equals(this.dayPicker.getSelectedText())))
            return Integer.valueOf(this.dayPicker.getSelectedText());
        return 1;
    }

    /**
     * Returns the month as shown, 1 to 12, unlike Calendar.MONTH, and returns 0 when the column
     * shows no text.
     */
    public int getMonth() {
        if (!("".equals(this.monthPicker.getSelectedText())))
            return Integer.valueOf(this.monthPicker.getSelectedText());
        return 0;
    }

    /**
     * Parses the year column's text and falls back to mYear, the year captured at inflation.
     */
    public int getYear() {
        if (!("".equals(this.yearPicker.getSelectedText())))
            return Integer.valueOf(this.yearPicker.getSelectedText());
        return this.mYear;
    }

    /**
     * Each column gets setData before setDefault because the default is an index into the data
     * just set. For example, on 5 March 2024 mMonth is 2, so "3" is found at index 2, "5" at index
     * 4 and "2024" at index 124. A year outside 1900 to 2049 makes indexOf return -1.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.date_picker1, this);

        this.yearPicker = ((ScrollerNumberPicker) findViewById(R.id.year));
        this.monthPicker = ((ScrollerNumberPicker) findViewById(R.id.month));
        this.dayPicker = ((ScrollerNumberPicker) findViewById(R.id.day));
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based.
        this.mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        //设置年月日
        this.yearPicker.setData(year_list);
        this.yearPicker.setDefault(year_list.indexOf(this.mYear + ""));
        this.monthPicker.setData(month_list);
        this.monthPicker.setDefault(month_list.indexOf((mMonth + 1) + ""));
        // The day column starts on the 31-day list whatever today's month is; it is only narrowed
        // later, when a year or month listener sees a new row.
        this.dayPicker.setData(day_list);
        this.dayPicker.setDefault(day_list.indexOf("" + mDay));


        // Runs when the year wheel stops. The day list is only recalculated when the row differs
        // from tempYearIndex. If the day or month column has no text, it returns before recording
        // the row or posting a refresh.
        this.yearPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null)
                    return;
                if (tempYearIndex != id) {
                    String selectDay = dayPicker.getSelectedText();

                    if (selectDay == null || selectDay.equals(""))
                        return;
                    String selectMonth = monthPicker.getSelectedText();
                    if (selectMonth == null || selectMonth.equals(""))
                        return;
                    int year_num = Integer.valueOf(text);
                    int month_num = Integer.valueOf(selectMonth);
                    int day_num = Integer.valueOf(selectDay);
                    // Months with 31 days use day_list. Any selected day is in that list, so
                    // indexOf always finds it.
                    if ((month_num == 1) || (month_num == 3) || (month_num == 5) || (month_num == 7) || (month_num == 8) || (month_num == 10) || (month_num == 12)) {
                        dayPicker.setData(day_list);
                        dayPicker.setDefault(day_list.indexOf(selectDay));
                    } else if (month_num == 2) {
                        // Common-year test: 1900 and 2023 pass and get 28 days; 2000 and 2024 get 29.
                        if(!(((year_num % 4 == 0) && (year_num % 100 != 0)) || (year_num % 400 == 0))){
                            // For example, with February 29 selected, moving to 2023 loads
                            // day_list3; 29 > 28, so the default becomes index 27, which shows
                            // "28".
                            dayPicker.setData(day_list3);
                            if ( day_num > 28) {
                                dayPicker.setDefault(day_list3.size() - 1);
                            }
                            else {
                                dayPicker.setDefault(day_list3.indexOf(selectDay));
                            }
                        }else {
                            // In a leap year, a selected day of 30 or 31 becomes index 28, which
                            // shows "29".
                            dayPicker.setData(day_list2);
                            if (day_num > 29) {
                                dayPicker.setDefault(day_list2.size() - 1);
                            }
                            else {
                                dayPicker.setDefault(day_list2.indexOf(selectDay));
                            }
                        }
                    } else {
                        // The remaining months have 30 days; a selected 31 in April, say, becomes
                        // index 29, which shows "30".
                        dayPicker.setData(day_list1);
                        if ( day_num > 30) {
                            dayPicker.setDefault(day_list1.size() - 1);
                        }
                        else {
                            dayPicker.setDefault(day_list1.indexOf(selectDay));
                        }
                    }

                    // If the reported row lies beyond the column's list size, the selection is
                    // moved to the last row.
                    int maxIndex = yearPicker.getListSize();
                    if (id > maxIndex)
                        yearPicker.setDefault(maxIndex - 1);
                }
                // The row is recorded and the refresh is posted even when the row did not change,
                // so the listener hears about every settle that passes the text checks.
                tempYearIndex = id;
                handler.sendEmptyMessage(REFRESH_VIEW);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
        // Mirrors the year listener, but takes the month from the settled text and the year from
        // the year column. For example, moving from January 31 to February in 2023 loads day_list3
        // and selects "28".
        this.monthPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null)
                    return;
                if (tempMonthIndex != id) {
                    String selectYear = yearPicker.getSelectedText();
                    if (selectYear == null || selectYear.equals(""))
                        return;
                    String selectDay = dayPicker.getSelectedText();
                    if (selectDay == null || selectDay.equals(""))
                        return;
                    int year_num = Integer.valueOf(selectYear);
                    int month_num = Integer.valueOf(text);
                    int day_num = Integer.valueOf(selectDay);
                    if ((month_num == 1) || (month_num == 3) || (month_num == 5) || (month_num == 7) || (month_num == 8) || (month_num == 10) || (month_num == 12)) {
                        dayPicker.setData(day_list);
                        dayPicker.setDefault(day_list.indexOf(selectDay));
                    } else if (month_num == 2) {
                        if(!(((year_num % 4 == 0) && (year_num % 100 != 0)) || (year_num % 400 == 0))){
                            dayPicker.setData(day_list3);
                            if ( day_num > 28) {
                                dayPicker.setDefault(day_list3.size() - 1);
                            }
                            else {
                                dayPicker.setDefault(day_list3.indexOf(selectDay));
                            }
                        }else {
                            dayPicker.setData(day_list2);
                            if (day_num > 29) {
                                dayPicker.setDefault(day_list2.size() - 1);
                            }
                            else {
                                dayPicker.setDefault(day_list2.indexOf(selectDay));
                            }
                        }
                    } else {
                        dayPicker.setData(day_list1);
                        if ( day_num > 30) {
                            dayPicker.setDefault(day_list1.size() - 1);
                        }
                        else {
                            dayPicker.setDefault(day_list1.indexOf(selectDay));
                        }
                    }
                    int maxIndex = monthPicker.getListSize();
                    if (id > maxIndex)
                        monthPicker.setDefault(maxIndex - 1);
                }
                tempMonthIndex = id;
                handler.sendEmptyMessage(REFRESH_VIEW);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
        // Settling the day column never swaps a list. It only checks that the year and month
        // columns have text and moves an out-of-range row back to the last one.
        dayPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null)
                    return;
                if (tempDayIndex != id) {
                    String selectYear = yearPicker.getSelectedText();
                    if (selectYear == null || selectYear.equals(""))
                        return;
                    String selectMonth = monthPicker.getSelectedText();
                    if (selectMonth == null || selectMonth.equals(""))
                        return;
                    int maxIndex = dayPicker.getListSize();
                    if (id > maxIndex)
                        dayPicker.setDefault(maxIndex - 1);
                }
                tempDayIndex = id;
                handler.sendEmptyMessage(REFRESH_VIEW);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
    }

    /**
     * On ACTION_DOWN it asks the parent not to intercept, so an enclosing scroll container does
     * not take over the wheel's vertical drags. It always returns false, so the child columns
     * still receive every event.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
        }
        return false;
    }

    /**
     * month is 0-based like Calendar.MONTH and gets +1 before lookup; the day is always looked up
     * in day_list. For example, setCurrDate(2024, 1, 29) selects year index 124, month "2" at
     * index 1 and day index 28.
     */
    public void setCurrDate(int year, int month, int day) {
        this.yearPicker.setDefault(year_list.indexOf(year + ""));
        this.monthPicker.setDefault(month_list.indexOf((month+1) + ""));
        this.dayPicker.setDefault(day_list.indexOf(day + ""));
    }


    /**
     * May be null; the handler checks for null before calling it.
     */
    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }

    public interface OnSelectingListener {
        void selected(boolean selected);
    }
}
