/*
 * A single-column picker whose rows come from a list passed to setData after inflation.
 * onFinishInflate only inflates the layout and finds the column. setData copies the list into
 * tempNames, gives it to the column, selects the first row and attaches an end-of-scroll listener.
 * That listener posts REFRESH_VIEW, which the handler turns into a call to the
 * OnSelectingListener, and getSelected reports the column's selected index.
 */
package com.alvatia.sufferer.ui.pickerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alvatia.sufferer.R;

import java.util.ArrayList;
import java.util.List;

public class MyDoctorPicker extends LinearLayout {
    private Context context;
    private OnSelectingListener onSelectingListener;
    private static final int REFRESH_VIEW = 1;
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
     * The column's backing list, cleared and refilled on each non-empty setData call.
     */
    private ArrayList<String> tempNames;
    private ScrollerNumberPicker tempPicker;
    /**
     * Last settled row, starting at -1 so the first settle counts as a change. It is not reset by
     * setData.
     */
    private int tempDoctorIndex = -1;

    public MyDoctorPicker(Context context) {
        super(context);
        tempNames = new ArrayList();
        this.context = context;
        getadoctorinfo();
    }

    public MyDoctorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        tempNames = new ArrayList<>();
        this.context = context;
        getadoctorinfo();
    }

    /**
     * Delegates to the column, so it requires onFinishInflate to have run.
     */
    public int getSelected() {
        return tempPicker.getSelected();
    }

    private void getadoctorinfo() {

    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.doctor_picker, this);
        tempPicker = (ScrollerNumberPicker) findViewById(R.id.sn_doctor);
    }
    /**
     * An empty list returns at once and keeps the previous rows and listener. Otherwise each call
     * replaces the rows, moves the selection to index 0 and installs a new listener.
     */
    public void setData(List list) {
        if (list.size() <= 0) return;
        tempNames.clear();
        tempNames.addAll(list);
        tempPicker.setData(tempNames);
        tempPicker.setDefault(0);
        tempPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null)
                    return;
                // Because tempDoctorIndex survives setData, after new data a first settle on the
                // previously recorded row skips the bounds check but still notifies.
                if (tempDoctorIndex != id) {
                    String selectDoctor = tempPicker.getSelectedText();
                    if (selectDoctor == null || selectDoctor.equals(""))
                        return;
                    int maxIndex = tempPicker.getListSize();
                    if (id > maxIndex)
                        tempPicker.setDefault(maxIndex - 1);
                }
                // The row is recorded and the refresh is posted on every settle that has text.
                tempDoctorIndex = id;
                handler.sendEmptyMessage(REFRESH_VIEW);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
    }

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }

    public interface OnSelectingListener {
        void selected(boolean selected);
    }
}
