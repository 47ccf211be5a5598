/*
 * Binds MoredoctorsActivity's header fields to views found by id in a given source, and releases
 * them again. bind looks up each required id through the Finder, casts it to the field's widget
 * type and stores it on the target. The back row also gets a debounced click listener that calls
 * the target's onClick(). unbind sets the same five fields to null, so they are usable only
 * between the two calls.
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

public class MoredoctorsActivity$$ViewBinder<T extends com.alvatia.sufferer.ui.activity.MoredoctorsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.doctorRefreshList = (PullToRefreshListView) finder.castView((View) finder.findRequiredView(source, R.id.doctor_refresh_list, "field 'doctorRefreshList'"), R.id.doctor_refresh_list, "field 'doctorRefreshList'");
    target.ivBack = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'"), R.id.iv_back, "field 'ivBack'");
    View view;
    // One lookup serves both the field and the click listener, so the description string names
    // both uses.
    view = (View) finder.findRequiredView(source, R.id.l_set_back, "field 'lSetBack' and method 'onClick'");
    target.lSetBack = (LinearLayout) finder.castView(view, R.id.l_set_back, "field 'lSetBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick();
        }
      });
    target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.rlTitle = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_title, "field 'rlTitle'"), R.id.rl_title, "field 'rlTitle'");
  }

  @Override
  public void unbind(T target) {
    target.doctorRefreshList = null;
    target.ivBack = null;
    target.lSetBack = null;
    target.tvTitle = null;
    target.rlTitle = null;
  }
}
