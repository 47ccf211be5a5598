/*
 * Binds the five text views of one blood-pressure list row into a
 * MorePressBloodActivity.ViewHolder. It looks up each id under the row view passed as source and
 * fails with the field name if one is missing; unbind clears the same five fields.
 */
package com.alvatia.sufferer.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;

public class MorePressBloodActivity$ViewHolder$$ViewBinder<T extends MorePressBloodActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.tvDatatime = finder.castView((View) finder.findRequiredView(source, R.id.tv_datatime, "field 'tvDatatime'"), R.id.tv_datatime, "field 'tvDatatime'");
        target.tvMonitorTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_monitor_time, "field 'tvMonitorTime'"), R.id.tv_monitor_time, "field 'tvMonitorTime'");
        target.tvRange = finder.castView((View) finder.findRequiredView(source, R.id.tv_range, "field 'tvRange'"), R.id.tv_range, "field 'tvRange'");
        // The snake_case names must match the holder's field names exactly, since the binder
        // assigns them directly.
        target.tv_low_value = finder.castView((View) finder.findRequiredView(source, R.id.tv_low_value, "field 'tv_low_value'"), R.id.tv_low_value, "field 'tv_low_value'");
        target.tv_height_value = finder.castView((View) finder.findRequiredView(source, R.id.tv_height_value, "field 'tv_height_value'"), R.id.tv_height_value, "field 'tv_height_value'");
    }

    @Override
    public void unbind(T target) {
        target.tvDatatime = null;
        target.tvMonitorTime = null;
        target.tvRange = null;
        target.tv_low_value = null;
        target.tv_height_value = null;
    }
}
