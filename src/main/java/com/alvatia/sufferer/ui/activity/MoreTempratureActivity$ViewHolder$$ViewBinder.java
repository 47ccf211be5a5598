/*
 * Generated ButterKnife binder for one list row's ViewHolder: bind finds the four text views of
 * the row layout inside the given source view and stores them in the holder, and unbind clears
 * them again.
 */
package com.alvatia.sufferer.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;

public class MoreTempratureActivity$ViewHolder$$ViewBinder<T extends MoreTempratureActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails if the row layout lacks the id, so the layout inflated in getView must
    // contain all four views.
    view = finder.findRequiredView(source, R.id.tv_sugar_time, "field 'tvSugarTime'");
    target.tvSugarTime = finder.castView(view, R.id.tv_sugar_time, "field 'tvSugarTime'");
    view = finder.findRequiredView(source, R.id.tv_monitor_time, "field 'tvMonitorTime'");
    target.tvMonitorTime = finder.castView(view, R.id.tv_monitor_time, "field 'tvMonitorTime'");
    view = finder.findRequiredView(source, R.id.tv_sugarValue, "field 'tvSugarValue'");
    target.tvSugarValue = finder.castView(view, R.id.tv_sugarValue, "field 'tvSugarValue'");
    view = finder.findRequiredView(source, R.id.tv_sugarRange, "field 'tvSugarRange'");
    target.tvSugarRange = finder.castView(view, R.id.tv_sugarRange, "field 'tvSugarRange'");
  }

  @Override public void unbind(T target) {
    target.tvSugarTime = null;
    target.tvMonitorTime = null;
    target.tvSugarValue = null;
    target.tvSugarRange = null;
  }
}
