/*
 * Connects MoreXueYangActivity's layout views to its fields and sends their clicks to its single
 * onClick method. bind finds each required view by id under source, casts it to the field's type
 * and stores it on target. Five of the views (the back bar, both date arrows, the date text and
 * the right icon) also get a debounced listener that calls target.onClick with the clicked view.
 * unbind later nulls all twelve fields, so bind must run before the activity reads any of them.
 */
package com.alvatia.sufferer.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvatia.sufferer.R;

public class MoreXueYangActivity$$ViewBinder<T extends MoreXueYangActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that includes this description text when the layout has
    // no view with this id, so a missing view surfaces at bind time rather than as a later null
    // field.
    view = finder.findRequiredView(source, R.id.sugar_refresh_list, "field 'sugarRefreshList'");
    target.sugarRefreshList = finder.castView(view, R.id.sugar_refresh_list, "field 'sugarRefreshList'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // The description names both the field and the method because this view is stored and also
    // given a click listener; views 31, 38, 47 and 56 follow the same two-step pattern.
    view = finder.findRequiredView(source, R.id.l_set_back, "field 'lSetBack' and method 'onClick'");
    target.lSetBack = finder.castView(view, R.id.l_set_back, "field 'lSetBack'");
    // DebouncingOnClickListener turns a rapid double tap into one doClick call, so onClick does
    // not run twice, for example finishing or stepping the date twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rl_title, "field 'rlTitle'");
    target.rlTitle = finder.castView(view, R.id.rl_title, "field 'rlTitle'");
    view = finder.findRequiredView(source, R.id.date_left, "field 'dateLeft'");
    target.dateLeft = finder.castView(view, R.id.date_left, "field 'dateLeft'");
    view = finder.findRequiredView(source, R.id.rl_date_left, "field 'rlDateLeft' and method 'onClick'");
    target.rlDateLeft = finder.castView(view, R.id.rl_date_left, "field 'rlDateLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate' and method 'onClick'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.date_right, "field 'dateRight'");
    target.dateRight = finder.castView(view, R.id.date_right, "field 'dateRight'");
    view = finder.findRequiredView(source, R.id.rl_date_right, "field 'rlDateRight' and method 'onClick'");
    target.rlDateRight = finder.castView(view, R.id.rl_date_right, "field 'rlDateRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_top, "field 'rlTop'");
    target.rlTop = finder.castView(view, R.id.rl_top, "field 'rlTop'");
    view = finder.findRequiredView(source, R.id.iv_tv_right, "field 'iv_tv_right' and method 'onClick'");
    target.iv_tv_right = finder.castView(view, R.id.iv_tv_right, "field 'iv_tv_right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.sugarRefreshList = null;
    target.ivBack = null;
    target.lSetBack = null;
    target.tvTitle = null;
    target.rlTitle = null;
    target.dateLeft = null;
    target.rlDateLeft = null;
    target.tvDate = null;
    target.dateRight = null;
    target.rlDateRight = null;
    target.rlTop = null;
    target.iv_tv_right = null;
  }
}
