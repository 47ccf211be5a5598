/*
 * A two-column 24-hour time picker with zero-padded hours "00".."23" and minutes "00".."59". The
 * constructors fill both lists, and onFinishInflate inflates the layout, sets the columns to the
 * current time and attaches end-of-scroll listeners. Each settle that passes the text check posts
 * REFRESH_VIEW, which the handler turns into a call to the OnSelectingListener. The getters parse
 * the selected text and fall back to the time captured at inflation.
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

public class MyDialogTimePicker extends LinearLayout {
    private Context context;
    private ScrollerNumberPicker hourPicker;
    private ScrollerNumberPicker minutePicker;
    private OnSelectingListener onSelectingListener;
    private static final int REFRESH_VIEW = 1;
    /**
     * Bound to the looper of the constructing thread; it queues the listener call rather than
     * making it inside the scroll callback.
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
     * 24 entries with index equal to the hour value; minuteList likewise has 60 entries with index
     * equal to the minute.
     */
    private ArrayList<String> hourList;
    private ArrayList<String> minuteList;
    /**
     * The current hour and minute, captured once in onFinishInflate and used by the getters when a
     * column shows no text.
     */
    private int mHour;
    private int mMinute;
    private int tempMinuteIndex = -1;
    private int tempCounyIndex = -1;
    private int tempHourIndex = -1;

    public MyDialogTimePicker(Context context) {
        super(context);
        hourList = new ArrayList();
        minuteList = new ArrayList();
        this.context = context;
        initTimeLists();
    }

    public MyDialogTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        hourList = new ArrayList();
        minuteList = new ArrayList();
        this.context = context;
        initTimeLists();
    }

    /**
     * Every entry is two digits, so lookups must pad values below 10; for example, hour 7 is found
     * as "07" at index 7.
     */
    private void initTimeLists() {
        int i;
        for (i = 0; i < 10; i++) {
            hourList.add("0"+i);
        }
        for (i = 10; i < 24; i++) {
            hourList.add(i + "");
        }
        for (i = 0; i < 10; i++) {
            minuteList.add("0"+i);
        }
        for (i = 10; i < 60; i++) {
            minuteList.add(i + "");
        }
    }

    /**
     * Integer.valueOf accepts the leading zero, so "07" parses to 7.
     */
    public int getCurrentHour() {
        if (!("".equals(this.hourPicker.getSelectedText())))
            return Integer.valueOf(this.hourPicker.getSelectedText());
        return this.mHour;
    }

    public int getCurrentMinute() {
        if (!("".equals(this.minutePicker.getSelectedText())))
            return Integer.valueOf(this.minutePicker.getSelectedText());
        return this.mMinute;
    }

    /**
     * The same padding rule picks the start rows; for example, 9:05 selects "09" at index 9 and
     * "05" at index 5.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.time_picker_dialog, this);

        this.hourPicker = ((ScrollerNumberPicker) findViewById(R.id.hour));
        this.minutePicker = ((ScrollerNumberPicker) findViewById(R.id.minute));
        Calendar calendar = Calendar.getInstance();
        this.mHour = calendar.get(Calendar.HOUR_OF_DAY);
        this.mMinute = calendar.get(Calendar.MINUTE);

        //设置时间
        this.hourPicker.setData(hourList);
        if (this.mHour < 10) {
            this.hourPicker.setDefault(hourList.indexOf("0" + mHour));
        }
        else {
            this.hourPicker.setDefault(hourList.indexOf(this.mHour + ""));
        }
        this.minutePicker.setData(minuteList);
        if (this.mMinute < 10) {
            this.minutePicker.setDefault(minuteList.indexOf("0" + mMinute));
        }
        else {
            this.minutePicker.setDefault(minuteList.indexOf(this.mMinute + ""));
        }

        // Returns without recording the row or notifying if either text is empty.
        this.hourPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null)
                    return;
                // tempHourIndex tracks the hour column. The first pick always counts as a
                // change because it starts at -1.
                if (tempHourIndex != id) {
                    String selectMinute = minutePicker.getSelectedText();
                    if (selectMinute == null || selectMinute.equals(""))
                        return;
                    int maxIndex = hourPicker.getListSize();
                    // If the reported row lies beyond the list size, the selection is moved to the
                    // last row.
                    if (id > maxIndex)
                        hourPicker.setDefault(maxIndex - 1);
                }
                tempHourIndex = id;
                handler.sendEmptyMessage(REFRESH_VIEW);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
        this.minutePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null)
                    return;
                // tempMinuteIndex tracks the minute column, following the same rules as the hour
                // listener.
                if (tempMinuteIndex != id) {
                    String selectHour = hourPicker.getSelectedText();
                    if (selectHour == null || selectHour.equals(""))
                        return;
                    int maxIndex = minutePicker.getListSize();
                    if (id > maxIndex)
                        minutePicker.setDefault(maxIndex - 1);
                }
                // The row is recorded and the refresh is posted even when the row did not change.
                tempMinuteIndex = id;
                handler.sendEmptyMessage(REFRESH_VIEW);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
    }

    /**
     * Stops the parent from intercepting once a touch starts, and returns false so the columns
     * still receive the events.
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
     * Takes only an hour and a minute, padded the same way as in onFinishInflate. The minute
     * column's data is set again before its default, while the hour column relies on the data from
     * onFinishInflate, so inflation must have happened first.
     */
    public void setCurrDate(int hour, int minute) {
        if (hour < 10)
            this.hourPicker.setDefault(hourList.indexOf("0" + hour));
        else
            this.hourPicker.setDefault(hourList.indexOf(hour + ""));
        this.minutePicker.setData(minuteList);
        if (minute < 10)
            this.minutePicker.setDefault(minuteList.indexOf("0" + minute));
        else
            this.minutePicker.setDefault(minuteList.indexOf(minute + ""));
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
