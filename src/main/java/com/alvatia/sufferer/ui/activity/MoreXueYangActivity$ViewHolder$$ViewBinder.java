/*
 * Fills one list row's holder with its three text views, looked up by id under the row view passed
 * as source. unbind nulls the same three fields.
 */
package com.alvatia.sufferer.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;

public class MoreXueYangActivity$ViewHolder$$ViewBinder<T extends MoreXueYangActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with an error naming the field if the row layout lacks that id.
    view = finder.findRequiredView(source, R.id.tv_sugar_time, "field 'tvSugarTime'");
    target.tvSugarTime = finder.castView(view, R.id.tv_sugar_time, "field 'tvSugarTime'");
    view = finder.findRequiredView(source, R.id.tv_monitor_time, "field 'tvMonitorTime'");
    target.tvMonitorTime = finder.castView(view, R.id.tv_monitor_time, "field 'tvMonitorTime'");
    view = finder.findRequiredView(source, R.id.tv_sugarValue, "field 'tv_sugarValue'");
    target.tv_sugarValue = finder.castView(view, R.id.tv_sugarValue, "field 'tv_sugarValue'");
  }

  @Override public void unbind(T target) {
    target.tvSugarTime = null;
    target.tvMonitorTime = null;
    target.tv_sugarValue = null;
  }
}
