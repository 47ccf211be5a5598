/*
 * Fills the five text fields of a PressViewHolder from the blood pressure row view passed as
 * source. The list adapter can then set pulse, readings and range without repeated lookups. A row
 * layout lacking any of these ids makes bind throw.
 */
package com.alvatia.sufferer.ui.fragment;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;

public class ServiceFragment$PressViewHolder$$ViewBinder<T extends ServiceFragment.PressViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.tvDatatime = finder.castView(finder.findRequiredView(source, R.id.tv_datatime, "field 'tvDatatime'"), R.id.tv_datatime, "field 'tvDatatime'");
    target.tvMonitorTime = finder.castView(finder.findRequiredView(source, R.id.tv_monitor_time, "field 'tvMonitorTime'"), R.id.tv_monitor_time, "field 'tvMonitorTime'");
    target.tvRange = finder.castView(finder.findRequiredView(source, R.id.tv_range, "field 'tvRange'"), R.id.tv_range, "field 'tvRange'");
    target.tv_low_value = finder.castView(finder.findRequiredView(source, R.id.tv_low_value, "field 'tv_low_value'"), R.id.tv_low_value, "field 'tv_low_value'");
    target.tv_height_value = finder.castView(finder.findRequiredView(source, R.id.tv_height_value, "field 'tv_height_value'"), R.id.tv_height_value, "field 'tv_height_value'");
  }

  /**
   * Clears the same five references that bind set, so the holder no longer points at the row's
   * views.
   */
  @Override public void unbind(T target) {
    target.tvDatatime = null;
    target.tvMonitorTime = null;
    target.tvRange = null;
    target.tv_low_value = null;
    target.tv_height_value = null;
  }
}
