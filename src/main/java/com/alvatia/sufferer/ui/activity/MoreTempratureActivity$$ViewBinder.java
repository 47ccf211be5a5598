/*
 * Generated ButterKnife binder that looks up the twelve views of MoreTempratureActivity by
 * resource id in the given source and stores them in the activity's package-private fields. Five
 * of those views also get click listeners that all call the activity's single onClick(View), which
 * switches on the view id. bind must run before the activity touches any of these fields, and
 * unbind afterwards sets every field back to null.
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

public class MoreTempratureActivity$$ViewBinder<T extends MoreTempratureActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so
    // each of these views must exist in the inflated layout; castView then casts the view to the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.sugar_refresh_list, "field 'sugarRefreshList'");
    target.sugarRefreshList = finder.castView(view, R.id.sugar_refresh_list, "field 'sugarRefreshList'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.l_set_back, "field 'lSetBack' and method 'onClick'");
    target.lSetBack = finder.castView(view, R.id.l_set_back, "field 'lSetBack'");
    // Clicks on the back row go to target.onClick, which finishes the activity for this id; the
    // debouncing wrapper drops extra taps that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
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
    // Left arrow row: onClick steps the shown day back by one and reloads that day's readings.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate' and method 'onClick'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    // Tapping the date text makes onClick open the date picker dialog instead of stepping the day.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.date_right, "field 'dateRight'");
    target.dateRight = finder.castView(view, R.id.date_right, "field 'dateRight'");
    view = finder.findRequiredView(source, R.id.rl_date_right, "field 'rlDateRight' and method 'onClick'");
    target.rlDateRight = finder.castView(view, R.id.rl_date_right, "field 'rlDateRight'");
    // Right arrow row: onClick steps the shown day forward by one and reloads that day's readings.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_top, "field 'rlTop'");
    target.rlTop = finder.castView(view, R.id.rl_top, "field 'rlTop'");
    view = finder.findRequiredView(source, R.id.iv_tv_right, "field 'iv_tv_right' and method 'onClick'");
    target.iv_tv_right = finder.castView(view, R.id.iv_tv_right, "field 'iv_tv_right'");
    // The activity sets this view to GONE in initView; when clicked, onClick opens
    // MoreBloodSugarTwoActivity and finishes this one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    // Clears every field set in bind so the activity no longer holds the views; any use of them
    // after this sees null.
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
