/*
 * Binds the archive screen's title and pull-to-refresh list into an ArchivesActivity and sends
 * clicks on the back container to its back method. unbind clears only the two fields, because the
 * back container is looked up for its listener and never stored.
 */
package com.alvatia.sufferer.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvatia.sufferer.R;

public class ArchivesActivity$$ViewBinder<T extends ArchivesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.refresh_list, "field 'refresh_list'");
    target.refresh_list = (PullToRefreshListView) finder.castView(view, R.id.refresh_list, "field 'refresh_list'");
    // The back container must exist in the layout even though no field keeps it; without it the
    // lookup fails and the list is never bound.
    view = finder.findRequiredView(source, R.id.l_set_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_title = null;
    target.refresh_list = null;
  }
}
