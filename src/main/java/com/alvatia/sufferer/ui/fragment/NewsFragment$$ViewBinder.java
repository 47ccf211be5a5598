/*
 * Binds three views of the news page. During bind, each view is found by its id in the source,
 * cast to its field's type and stored on the target: the search icon, the tab strip and the pager.
 * Unbind sets all three fields back to null, so the target must not use them after that.
 */
package com.alvatia.sufferer.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;
import com.alvatia.sufferer.ui.widget.PagerSlidingTabStrip;

public class NewsFragment$$ViewBinder<T extends com.alvatia.sufferer.ui.fragment.NewsFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_search, "field 'iv_search'");
    target.iv_search = (ImageView) finder.castView(view, R.id.iv_search, "field 'iv_search'");
    view = (View) finder.findRequiredView(source, R.id.news_fragment_tab, "field 'newsFragmentTab'");
    target.newsFragmentTab = (PagerSlidingTabStrip) finder.castView(view, R.id.news_fragment_tab, "field 'newsFragmentTab'");
    view = (View) finder.findRequiredView(source, R.id.news_fragment_pager, "field 'newsFragmentPager'");
    target.newsFragmentPager = (ViewPager) finder.castView(view, R.id.news_fragment_pager, "field 'newsFragmentPager'");
  }

  @Override public void unbind(T target) {
    target.iv_search = null;
    target.newsFragmentTab = null;
    target.newsFragmentPager = null;
  }
}
