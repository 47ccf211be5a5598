/*
 * Builds the news page. initWidget binds the views and fills the pager with three
 * NewsChildFragment pages for categories 1 to 3, titled from the news_tabs string array. It then
 * ties the tab strip to the pager, styles the tabs and makes the search icon open
 * ArtSearchActivity.
 */
package com.alvatia.sufferer.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.alvatia.sufferer.R;
import com.alvatia.sufferer.ui.activity.ArtSearchActivity;
import com.alvatia.sufferer.ui.adapter.MyFragmentAdapter;
import com.alvatia.sufferer.ui.base.BaseFragment;
import com.alvatia.sufferer.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment {


    ImageView iv_search;

    PagerSlidingTabStrip newsFragmentTab;

    ViewPager newsFragmentPager;


    @Override
    public void initWidget(View view) {
        findView(view);
        // Category numbers start at 1 because a child given category 0 loads nothing on start.
        List<Fragment> list = new ArrayList<>(4);
        list.add(NewsChildFragment.newInstance(1));
        list.add(NewsChildFragment.newInstance(2));
        list.add(NewsChildFragment.newInstance(3));
        // A limit of four offscreen pages covers all three pages, so each child keeps its view and
        // loaded list while the user swipes between tabs.
        newsFragmentPager.setOffscreenPageLimit(4);
        newsFragmentPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager(),
                list, getResources().getStringArray(R.array.news_tabs)));
        // The adapter is set before this call so that the tab strip attaches to a pager that
        // already has its pages and titles.
        newsFragmentTab.setViewPager(newsFragmentPager);
        setTabsValue();
        initOnClick();
    }

    private void initOnClick() {
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(getActivity(), ArtSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setTabsValue() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        newsFragmentTab.setShouldExpand(true);
        newsFragmentTab.setDividerColor(Color.TRANSPARENT);
        // Sizes are given in dp and sp and converted to pixels using the screen density; for
        // example, at density 2 the 2 dp indicator becomes 4 px.
        newsFragmentTab.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        newsFragmentTab.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        newsFragmentTab.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
        newsFragmentTab.setIndicatorColor(Color.parseColor("#00a59b"));
        newsFragmentTab.setSelectedTextColor(Color.parseColor("#00a59b"));
        newsFragmentTab.setTextColor(Color.parseColor("#333333"));
        newsFragmentTab.setTabBackground(0);
        newsFragmentTab.setDividerColor(Color.TRANSPARENT);
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_news;
    }
}
