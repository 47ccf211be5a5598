/*
 * Custom view that draws a progress bar as a rounded gray track, a rounded colored fill whose
 * width is the progress percentage of the view width, and a percentage label starting at 80
 * percent of the width. Colors and initial text come from XML attributes. setProgress takes a
 * numeric string, which sets both the fill and the label and triggers a redraw.
 */
package com.alvatia.sufferer.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alvatia.sufferer.R;

public class RoundedRectProgressBar extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int backColor = Color.GRAY;
	private int barColor = Color.GREEN;
	private int textColor = Color.WHITE;

	private float radius;// 圆角半径
	/**
	 * Percentage of the width to fill; 100 fills the whole track.
	 */
	int progress = 0;
	String txt = "0%";

	public RoundedRectProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.RoundedRectProgressBar, defStyle, 0);
		int n = ta.getIndexCount();
		// getIndexCount visits only attributes actually set, so unset ones keep the field
		// defaults.
		for (int i = 0; i < n; i++) {
			int attr = ta.getIndex(i);
			// indices into R.styleable.RoundedRectProgressBar
			switch (attr) {
			case R.styleable.RoundedRectProgressBar_rrpb_backColor:
				backColor = ta.getColor(attr, Color.GRAY);
				break;
			case R.styleable.RoundedRectProgressBar_rrpb_barColor:
				barColor = ta.getColor(attr, Color.GREEN);
				break;
			case R.styleable.RoundedRectProgressBar_rrpb_text:
				// The string must parse as a float or the constructor throws; setProgress then
				// overwrites txt with the same value plus "%".
				txt = ta.getString(attr);
				setProgress(ta.getString(attr));
				break;
			case R.styleable.RoundedRectProgressBar_rrpb_textColor:
				textColor = ta.getColor(attr, Color.WHITE);
				break;
			}
		}
		ta.recycle();

	}

	public RoundedRectProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedRectProgressBar(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Half the measured height, so the rounded ends become semicircles; the division is
		// integer, so a height of 31 gives 15.
		radius = getMeasuredHeight() / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect targetRect = new Rect();

		mPaint.setColor(backColor);
		mPaint.setStyle(Paint.Style.FILL);
		RectF oval1 = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
		canvas.drawRoundRect(oval1, radius, radius, mPaint);

		mPaint.setColor(barColor);
		mPaint.setStyle(Paint.Style.FILL);
		// Fill width example: a 400-pixel view at progress 25 gives 400 * 25 / 100 = 100 pixels.
		RectF oval2 = new RectF(0, 0, getMeasuredWidth() * progress / 100.0f,
				getMeasuredHeight());
		canvas.drawRoundRect(oval2, radius, radius, mPaint);

		mPaint.setColor(textColor);
		mPaint.setTextSize(getMeasuredHeight() / 1.2f);
		mPaint.setTextAlign(Paint.Align.LEFT);
		// ascent is negative, so subtracting half of ascent plus descent centers the text
		// vertically on the middle of the view.
		float baseline = getMeasuredHeight() / 2.0f
				- mPaint.getFontMetrics().ascent / 2
				- mPaint.getFontMetrics().descent / 2;
		int sx=(int) (getMeasuredWidth()*0.8);
		canvas.drawText(txt,sx, baseline, mPaint);
	}

	public void setProgress(String prog) {
		// Fractions are truncated for the fill, for example "42.7" gives progress 42, while the
		// label keeps "42.7%".
		this.progress=(int)Float.parseFloat(prog);
		setText(prog);
		// postInvalidate lets this be called from a non-UI thread.
		postInvalidate();
	}

	private void setText(String prog) {
		this.txt=prog+"%";
	}
}
