/*
 * List view that measures to the full height of all its items, for use inside a scrolling parent,
 * and that takes over horizontal drags from its children.
 */
package com.alvatia.sufferer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MyScrollListView extends ListView{
	/**
	 * Position of the last ACTION_DOWN, used as the start point for MOVE deltas.
	 */
	private float lastX, lastY;
	public MyScrollListView(Context context) {
		super(context);
	}

	public MyScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * Does not call the ListView implementation, so only the rule below decides interception;
	 * vertical drags are never intercepted here.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		float x = ev.getX();
		float y = ev.getY();
		int xDelta, yDelta;
		int pt = 15;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = x;
				lastY = y;
				result = false;
				break;
			case MotionEvent.ACTION_MOVE:
				xDelta = (int) Math.abs(x - lastX);
				yDelta = (int) Math.abs(y - lastY);
				// Intercepts once a drag is mostly horizontal and over 15 pixels, for example down
				// at (100,100), move to (130,110): xDelta 30 > yDelta 10 and 30 > 15, so true.
				result = xDelta > yDelta && xDelta > pt;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				result = false;
				break;
		}

		return result;
	}
}
