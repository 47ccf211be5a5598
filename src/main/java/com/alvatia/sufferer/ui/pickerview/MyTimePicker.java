package com.alvatia.sufferer.ui.pickerview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The hour/minute picker of the tow_timer_picker dialog; it is the MyDialogTimePicker wheels.
 */
public class MyTimePicker extends MyDialogTimePicker {

    public MyTimePicker(Context context) {
        super(context);
    }

    public MyTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
