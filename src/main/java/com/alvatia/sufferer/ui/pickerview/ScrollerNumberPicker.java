/*
 * Draws the list around the selected index, shifted by offsetY while a drag is in progress;
 * selected, offsetY and lastShown are the state that drawing and touch handling share.
 * onTouchEvent adds each move to the offset, reports every change of the nearest row through
 * selecting, and on release commits that row, clears the offset and calls endSelect. Callers fill
 * the wheel with setData and place it with setDefault.
 */
package com.alvatia.sufferer.ui.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A wheel of texts: the selected one sits in the middle between two lines, and a vertical drag
 * moves the wheel; on release it settles on the nearest row and reports it through endSelect.
 * With no selection (-1), getSelectedText() is "".
 */
public class ScrollerNumberPicker extends View {
    /**
     * Rows visible at once; the default height is five item heights.
     */
    private static final int SHOW_COUNT = 5;
    private ArrayList<String> data = new ArrayList<String>();
    /**
     * -1 means nothing is selected; drawing then puts row 0 one item height below the middle.
     */
    private int selected = -1;
    /**
     * Pixels dragged since the last commit; positive when the finger moves down, which brings
     * earlier rows toward the middle.
     */
    private float offsetY;
    private float lastY;
    /**
     * Row last reported through selecting, so each change is reported once; -1 between drags.
     */
    private int lastShown = -1;
    private final int itemHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private OnSelectListener onSelectListener;

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, dm);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, dm));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFF00A59B);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
    }

    public void setData(ArrayList<String> list) {
        data = list;
        // A selection past the new list's end moves to its last row, and an empty list gives -1.
        if (selected >= data.size()) {
            selected = data.size() - 1;
        }
        invalidate();
    }

    public void setDefault(int index) {
        selected = index;
        offsetY = 0;
        invalidate();
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedText() {
        if (selected < 0 || selected >= data.size()) {
            return "";
        }
        return data.get(selected);
    }

    public int getListSize() {
        return data.size();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /** The row nearest to the middle for the current drag, kept within the list. */
    private int nearest() {
        // With selected 3 and itemHeight 40 px, a downward drag of 50 px rounds 1.25 to 1 and
        // gives row 2; the result is clamped to 0..size−1, so with nothing selected an undragged
        // release lands on row 0.
        int index = selected - Math.round(offsetY / itemHeight);
        return Math.max(0, Math.min(data.size() - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(itemHeight * 2, widthMeasureSpec),
                resolveSize(itemHeight * SHOW_COUNT, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);
        float baseline = -(textPaint.ascent() + textPaint.descent()) / 2f;
        for (int i = 0; i < data.size(); i++) {
            // Row i sits (i − selected) item heights from the center, plus the drag: with
            // itemHeight 40 and selected 2, row 4 is drawn 80 px below center; rows more than one
            // item outside the view are skipped.
            float y = centerY + (i - selected) * itemHeight + offsetY;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Black only while the row's center lies between the two lines.
            textPaint.setColor(Math.abs(y - centerY) < half ? Color.BLACK : Color.GRAY);
            canvas.drawText(data.get(i), getWidth() / 2f, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offsetY += event.getY() - lastY;
                lastY = event.getY();
                int shown = nearest();
                if (shown != lastShown && onSelectListener != null) {
                    onSelectListener.selecting(shown, data.get(shown));
                }
                lastShown = shown;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both commit the nearest row, and endSelect fires every time,
                // even when the row did not change.
                selected = nearest();
                offsetY = 0;
                lastShown = -1;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.endSelect(selected, getSelectedText());
                }
                break;
        }
        return true;
    }

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }
}
