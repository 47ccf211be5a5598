/*
 * Looks up the pull-to-refresh list view by its id in the given source, casts it and stores it in
 * the fragment's newsRefreshList field during bind, and sets that field back to null in unbind.
 */
package com.alvatia.sufferer.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvatia.sufferer.R;

public class NewsChildFragment$$ViewBinder<T extends com.alvatia.sufferer.ui.fragment.NewsChildFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.news_refresh_list, "field 'newsRefreshList'");
    target.newsRefreshList = (PullToRefreshListView) finder.castView(view, R.id.news_refresh_list, "field 'newsRefreshList'");
  }

  @Override public void unbind(T target) {
    target.newsRefreshList = null;
  }
}
