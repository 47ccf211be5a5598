/*
 * setViewPager builds one TextView per adapter page and subscribes to the pager; scroll events
 * store the left page and drag fraction, which onDraw blends into the indicator's position, while
 * page selection and every text setter rerun updateTabStyles on all tabs. Colour and height
 * setters only redraw. Before setViewPager there are no tabs, so setters called earlier touch no
 * pager, and their values apply when the tabs are built.
 */
package com.alvatia.sufferer.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per ViewPager page, titled by the adapter's page titles. A tap opens the
 * page; the line under the selected tab follows the pager while it is dragged.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Index of the page at the left edge of a drag; the offset below is how far, from 0 to 1, the
     * drag has gone toward the next page.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean shouldExpand;
    /**
     * Colours are ARGB; 0x1A alpha draws these lines at about a tenth opacity.
     */
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    /**
     * Field initialisers run after the super constructor, so getResources() already works here;
     * heights are in pixels.
     */
    private int indicatorHeight = dp(3);
    private int underlineHeight = dp(1);
    private int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
            getResources().getDisplayMetrics());
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;
    private int tabBackgroundResId;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to at least the strip's width, which lets expanded tabs share it.
        setFillViewport(true);
        // HorizontalScrollView is a ViewGroup, which skips onDraw by default; without this no
        // lines are drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                // Scrolls the row by the same fraction of the current tab's width, e.g. 40% into a
                // 200 px tab gives 80 px.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Once the drag settles, the selected tab is put back at its resting place
                    // with no offset.
                    scrollToChild(PagerSlidingTabStrip.this.pager.getCurrentItem(), 0);
                }
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        tabsContainer.removeAllViews();
        // Tabs reflect the adapter's count and titles at this call; later adapter changes are not
        // picked up.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        // Places the indicator under the current page before any scroll event arrives.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Expanded tabs get zero width and equal weight, so they split the row evenly;
            // otherwise each wraps its text.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setPadding(shouldExpand ? 0 : dp(24), 0, shouldExpand ? 0 : dp(24), 0);
            // A resource id of 0 removes the background.
            tab.setBackgroundResource(tabBackgroundResId);
            // textSize is already in pixels.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == pager.getCurrentItem() ? selectedTextColor : textColor);
        }
        invalidate();
    }

    private void scrollToChild(int position, int offset) {
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Keeps 52 dp of the previous tab in view, except at the very first tab with no offset,
        // where it scrolls to the tab's left edge; HorizontalScrollView clamps out-of-range
        // values.
        scrollTo(position > 0 || offset > 0 ? newScrollX - dp(52) : newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0) {
            // With no tabs getChildAt would return null.
            return;
        }
        int height = getHeight();
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // E.g. current tab 0 to 200, next 200 to 300, offset 0.25: left 50, right 225.
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        paint.setColor(underlineColor);
        // The underline spans the whole tab row, which can be wider than the visible strip.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        paint.setColor(dividerColor);
        for (int i = 0; i < count - 1; i++) {
            int x = tabsContainer.getChildAt(i).getRight();
            // 1 dp dividers sit between neighbouring tabs, inset 12 dp from top and bottom.
            canvas.drawRect(x, dp(12), x + dp(1), height - dp(12), paint);
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /**
     * Heights are taken in pixels and only trigger a redraw.
     */
    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
    }

    /** 0 means no background. */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }
}
