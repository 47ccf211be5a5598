package com.alvatia.sufferer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alvatia.sufferer.ui.view.MyScrollListView;

/**
 * A list inside a scrolling page: it measures at its full height (see MyScrollListView).
 */
public class MyListView extends MyScrollListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
