/*
 * Binds the about screen's header views into an AboutUsActivity. bind looks up each view by id in
 * the given source through the Finder, casts it into the matching field, and routes clicks on the
 * back container to onClick; unbind sets the same five fields back to null.
 */
package com.alvatia.sufferer.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvatia.sufferer.R;

public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // This one lookup serves both the field and the click listener, so the description names both
    // uses; if the id is missing from the layout, the lookup fails and bind stops there.
    view = finder.findRequiredView(source, R.id.l_set_back, "field 'lSetBack' and method 'onClick'");
    target.lSetBack = (LinearLayout) finder.castView(view, R.id.l_set_back, "field 'lSetBack'");
    // The debouncing listener ignores a tap that follows another before the first has been
    // handled, so a double tap calls onClick, and so finish, once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.title_tv_right, "field 'titleTvRight'");
    target.titleTvRight = (TextView) finder.castView(view, R.id.title_tv_right, "field 'titleTvRight'");
    view = finder.findRequiredView(source, R.id.rl_title, "field 'rlTitle'");
    target.rlTitle = (RelativeLayout) finder.castView(view, R.id.rl_title, "field 'rlTitle'");
  }

  @Override public void unbind(T target) {
    // After this the fields hold no views, so bind must run again before any of them is used.
    target.ivBack = null;
    target.lSetBack = null;
    target.tvTitle = null;
    target.titleTvRight = null;
    target.rlTitle = null;
  }
}
