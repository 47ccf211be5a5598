/*
 * Fills the four text fields of one list row holder from an inflated row view, and clears them
 * again on unbind. The holder's own constructor calls bind. Each id must exist in the row layout,
 * or binding fails as soon as the row is created.
 */
package com.alvatia.sufferer.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;

public class MoreBloodSugarActivity$ViewHolder$$ViewBinder<T extends MoreBloodSugarActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_sugar_time, "field 'tvSugarTime'");
    target.tvSugarTime = finder.castView(view, R.id.tv_sugar_time, "field 'tvSugarTime'");
    view = finder.findRequiredView(source, R.id.tv_monitor_time, "field 'tvMonitorTime'");
    target.tvMonitorTime = finder.castView(view, R.id.tv_monitor_time, "field 'tvMonitorTime'");
    view = finder.findRequiredView(source, R.id.tv_sugarValue, "field 'tvSugarValue'");
    target.tvSugarValue = finder.castView(view, R.id.tv_sugarValue, "field 'tvSugarValue'");
    view = finder.findRequiredView(source, R.id.tv_sugarRange, "field 'tvSugarRange'");
    target.tvSugarRange = finder.castView(view, R.id.tv_sugarRange, "field 'tvSugarRange'");
  }

  /**
   * Unbind only drops the holder's references. The row views themselves are left as they are.
   */
  @Override public void unbind(T target) {
    target.tvSugarTime = null;
    target.tvMonitorTime = null;
    target.tvSugarValue = null;
    target.tvSugarRange = null;
  }
}
