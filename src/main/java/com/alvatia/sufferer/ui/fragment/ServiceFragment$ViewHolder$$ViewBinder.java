/*
 * Fills a ServiceFragment.ViewHolder from the row view passed as source. Both the sugar adapter
 * and the temperature adapter build this holder. item_sugar and item_tw must therefore each
 * contain all four ids: tv_sugar_time, tv_monitor_time, tv_sugarValue and tv_sugarRange.
 */
package com.alvatia.sufferer.ui.fragment;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;

public class ServiceFragment$ViewHolder$$ViewBinder<T extends ServiceFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.tvSugarTime = finder.castView(finder.findRequiredView(source, R.id.tv_sugar_time, "field 'tvSugarTime'"), R.id.tv_sugar_time, "field 'tvSugarTime'");
    target.tvMonitorTime = finder.castView(finder.findRequiredView(source, R.id.tv_monitor_time, "field 'tvMonitorTime'"), R.id.tv_monitor_time, "field 'tvMonitorTime'");
    target.tvSugarValue = finder.castView(finder.findRequiredView(source, R.id.tv_sugarValue, "field 'tvSugarValue'"), R.id.tv_sugarValue, "field 'tvSugarValue'");
    target.tvSugarRange = finder.castView(finder.findRequiredView(source, R.id.tv_sugarRange, "field 'tvSugarRange'"), R.id.tv_sugarRange, "field 'tvSugarRange'");
  }

  /**
   * Clears the four references set by bind, in the same set and order.
   */
  @Override public void unbind(T target) {
    target.tvSugarTime = null;
    target.tvMonitorTime = null;
    target.tvSugarValue = null;
    target.tvSugarRange = null;
  }
}
