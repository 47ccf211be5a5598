/*
 * Fills a ServiceFragment.ViewHolderXueY from one row view: the time, plus the tv_monitor_time and
 * tv_sugarValue fields, which the adapter fills with oxygen saturation and heart rate.
 */
package com.alvatia.sufferer.ui.fragment;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;

public class ServiceFragment$ViewHolderXueY$$ViewBinder<T extends ServiceFragment.ViewHolderXueY> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.tvSugarTime = finder.castView(finder.findRequiredView(source, R.id.tv_sugar_time, "field 'tvSugarTime'"), R.id.tv_sugar_time, "field 'tvSugarTime'");
    target.tvMonitorTime = finder.castView(finder.findRequiredView(source, R.id.tv_monitor_time, "field 'tvMonitorTime'"), R.id.tv_monitor_time, "field 'tvMonitorTime'");
    target.tv_sugarValue = finder.castView(finder.findRequiredView(source, R.id.tv_sugarValue, "field 'tv_sugarValue'"), R.id.tv_sugarValue, "field 'tv_sugarValue'");
  }

  /**
   * Clears the three row references set by bind.
   */
  @Override public void unbind(T target) {
    target.tvSugarTime = null;
    target.tvMonitorTime = null;
    target.tv_sugarValue = null;
  }
}
