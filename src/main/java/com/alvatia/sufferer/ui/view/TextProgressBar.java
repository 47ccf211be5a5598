/*
 * ProgressBar that also draws a "value%" label at 80 percent of its width, vertically centered.
 * setPro updates both the bar and the label from a numeric string, while setProgress alone changes
 * only the bar.
 */
package com.alvatia.sufferer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ProgressBar;

/**
 * 能显示进度百分比的进度条
 */
public class TextProgressBar extends ProgressBar {
	/**
	 * Empty until setPro is called, so nothing visible is drawn before that.
	 */
	private String text = "";
	private Paint mPaint;
	private float rate;

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TextProgressBar(Context context) {
		super(context);
		initView();

	}

	private void initView() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(30);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
	}

	public synchronized void setPro(String prog) {
		// The string is parsed as a float and truncated, for example "66.6" gives progress 66; a
		// non-numeric string throws NumberFormatException.
		setProgress((int) Float.parseFloat(prog));
		setText(prog);
	}
	
	private void setText(String prog) {
		this.text=prog+"%";
		Log.e("text+++----++-+-+-+-", text);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		mPaint.getTextBounds(this.text, 0, this.text.length(), rect);
		int x = (int) (getWidth()*0.8);
		// getTextBounds returns bounds relative to the baseline, so subtracting their center
		// places the text's middle on the view's middle.
		int y = getHeight() / 2 - rect.centerY();
		canvas.drawText(this.text, x, y, this.mPaint);
	}
}
