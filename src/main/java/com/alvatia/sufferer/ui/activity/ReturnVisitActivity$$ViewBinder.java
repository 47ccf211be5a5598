/*
 * Binds five views of ReturnVisitActivity's layout to the activity's fields and wires the
 * l_set_back row's click to the activity's onClick. bind looks up each view by id in source, casts
 * it and stores it on target. unbind clears the same five fields.
 */
package com.alvatia.sufferer.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvatia.sufferer.R;

public class ReturnVisitActivity$$ViewBinder<T extends com.alvatia.sufferer.ui.activity.ReturnVisitActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the exception ButterKnife raises when a required
    // id is absent from the layout.
    view = finder.findRequiredView(source, R.id.chart_recyclerview, "field 'chart_recyclerview'");
    target.chart_recyclerview = finder.castView(view, R.id.chart_recyclerview, "field 'chart_recyclerview'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.l_set_back, "field 'lSetBack' and method 'onClick'");
    target.lSetBack = finder.castView(view, R.id.l_set_back, "field 'lSetBack'");
    // DebouncingOnClickListener drops rapid repeat taps, so one burst of taps calls finish through
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rl_title, "field 'rlTitle'");
    target.rlTitle = finder.castView(view, R.id.rl_title, "field 'rlTitle'");
  }

  /**
   * Nulls every field that bind set, so the target keeps no references to the released views.
   */
  @Override public void unbind(T target) {
    target.chart_recyclerview = null;
    target.ivBack = null;
    target.lSetBack = null;
    target.tvTitle = null;
    target.rlTitle = null;
  }
}
