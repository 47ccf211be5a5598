/*
 * Connects the activity's layout views to its fields and sends clicks to its one onClick handler.
 * bind looks up each id in the source, casts the view to the field's type and stores it on the
 * target. Five of the views also get a debouncing click listener that forwards to target.onClick,
 * which tells them apart by view id. unbind clears the same fields so the activity stops holding
 * the views, and it applies to a target that bind has already filled.
 */
package com.alvatia.sufferer.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvatia.sufferer.R;

public class MoreBloodSugarActivity$$ViewBinder<T extends MoreBloodSugarActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout that lacks any of these ids fails here instead of
   * leaving a null field. The description string names the field or method in that failure
   * message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sugar_refresh_list, "field 'sugarRefreshList'");
    target.sugarRefreshList = finder.castView(view, R.id.sugar_refresh_list, "field 'sugarRefreshList'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.l_set_back, "field 'lSetBack' and method 'onClick'");
    target.lSetBack = finder.castView(view, R.id.l_set_back, "field 'lSetBack'");
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // handled, so one tap runs onClick once. All five listeners call the same target.onClick,
    // which switches on the id of the view passed in.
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
    // The left and right date areas and the date text each get both a field and a click binding,
    // so the arrows and the date picker are reached through onClick.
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
    view = finder.findRequiredView(source, R.id.xuetang_sd, "field 'xuetang_sd'");
    target.xuetang_sd = finder.castView(view, R.id.xuetang_sd, "field 'xuetang_sd'");
    view = finder.findRequiredView(source, R.id.xuetang, "field 'xuetang'");
    target.xuetang = finder.castView(view, R.id.xuetang, "field 'xuetang'");
    view = finder.findRequiredView(source, R.id.xuetang_fanwei, "field 'xuetang_fanwei'");
    target.xuetang_fanwei = finder.castView(view, R.id.xuetang_fanwei, "field 'xuetang_fanwei'");
    // This view has only a click binding and no field, which is why unbind never touches it.
    view = finder.findRequiredView(source, R.id.iv_tv_right, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared here. The click listeners stay on the views, so they still point
   * at target.onClick for as long as those views exist.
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
    target.xuetang_sd = null;
    target.xuetang = null;
    target.xuetang_fanwei = null;
  }
}
