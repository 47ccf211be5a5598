/*
 * Transparent SurfaceView that animates a loading indicator: a gray circle with a text label and a
 * blue dot moving around it. Becoming visible starts a background thread that about every 20 ms
 * advances the angle by 5 degrees and redraws, so one turn takes 72 frames, about 1.44 seconds.
 * Hiding the view, destroying its surface or calling onDestroyView clears the volatile flag that
 * ends the loop. Size and circle geometry are captured once, when the surface is first created.
 */
package com.alvatia.sufferer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * 简单的让你的等待眼花缭乱的自定义WebView 加载进度条
 */
public class WebProgressBar extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	private SurfaceHolder holder;
	private Paint paint;
	/**
	 * Geometry is captured only on the first surfaceCreated, so later size changes are not picked
	 * up.
	 */
	private boolean isStart = true;
	/**
	 * volatile because the UI thread writes it and the drawing thread reads it.
	 */
	private volatile boolean flag = false;
	private boolean isStop = false;
	private int bgColor = 0x00ffffff;
	private int foreColor = Color.GRAY;
	private int focusColor = 0xff11a7f7;
	/**
	 * Target frame period in milliseconds.
	 */
	private int time = 20;
	private CharSequence icon = "家装";
	private int width, height;
	private int centerX, centerY, radius, textSize = 25;
	private boolean isRedraw = false;
	private int angle = 0;

	public WebProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WebProgressBar(Context context) {
		this(context, null);
	}

	public WebProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		holder = getHolder();
		holder.setFormat(PixelFormat.TRANSPARENT);
		holder.addCallback(this);
		// The surface is placed above the window and made transparent, so the page stays visible
		// around the drawn circle.
		setZOrderOnTop(true);
		isRedraw = true;
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	private void onCreatedView() {
		if (isStart) {
			isStart = false;
			width = getWidth();
			height = getHeight();
			centerX = width / 2;
			centerY = height / 2;
			// For example, a 200-pixel-wide view gets its center at (100,100) and a radius of 66.
			radius = width / 3;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed for the height too, which makes the view square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	public void onDestroyView() {
		flag = false;
	}

	/**
	 * Starts a new drawing thread. It runs until flag is cleared by hiding, surface destruction or
	 * onDestroyView, or until a later start replaces it.
	 */
	public void progressStart() {
		if (!isStop) {
			flag = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	private volatile Thread thread;

	@Override
	public void setVisibility(int visibility) {

		switch (visibility) {
		case View.VISIBLE:
			progressStart();
			break;
		default:
			flag = false;
			angle = 0;
		}
		super.setVisibility(visibility);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		onCreatedView();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		onDestroyView();
	}

	@Override
	public void run() {
		// A thread from an earlier start sees that thread no longer points to it and exits, so
		// only the newest thread draws.
		while (flag && thread == Thread.currentThread()) {
			long starTime = System.currentTimeMillis();
			myLogic();
			myDraw();
			long endTime = System.currentTimeMillis();
			long diff = endTime - starTime;
			try {
				// Sleeps the rest of the frame, for example 13 ms if a frame took 7 ms; slower
				// frames are not delayed.
				if (diff < time) {
					Thread.sleep(time - diff);
				}
			} catch (InterruptedException e) {
				// An interrupt only skips the sleep; the loop keeps running while the flag is set.
				e.printStackTrace();
			}
		}
	}

	private void drawProgress(Canvas canvas) {
		paint.setStrokeWidth(4);
		paint.setColor(foreColor);
		// 调用函数PorterDuff.Mode.CLEAR使背景色变为透明
		canvas.drawColor(bgColor, PorterDuff.Mode.CLEAR);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(centerX, centerY, radius, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(4);
		paint.setStyle(Paint.Style.FILL);
		// Text size is half the radius, and the baseline is moved down a sixth of the radius to
		// roughly center the label.
		paint.setTextSize(radius / 2);
		canvas.drawText(icon, 0, icon.length(), centerX, centerY + radius / 6, paint);
		paint.setColor(focusColor);
		// Angle 0 puts the dot at the leftmost point, 90 at the top and 180 at the right, so it
		// moves clockwise on screen; its radius is an eighth of the circle's.
		canvas.drawCircle(centerX - (float) (radius * Math.cos(angle / 180f * Math.PI)), centerY
				- (float) (radius * Math.sin(angle / 180f * Math.PI)), radius / 8, paint);
	}

	private void clearCanvas(Canvas canvas) {
		canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
	}

	private void myDraw() {
		Canvas canvas = null;
		try {
			if (null != holder) {
				// lockCanvas returns null when the surface is not available; the exception this
				// causes is caught below and nothing is posted for that frame.
				canvas = holder.lockCanvas();
				clearCanvas(canvas);
				drawProgress(canvas);
			}
		} catch (Exception e) {
			// drawing failures are ignored; the frame is skipped
		} finally {
			if (null != canvas && null != holder)
				holder.unlockCanvasAndPost(canvas);
		}
	}

	private void myLogic() {
		angle += 5;
		// Keeps the angle in 0 to 355; hiding the view resets it to 0.
		angle = angle % 360;
	}
}
