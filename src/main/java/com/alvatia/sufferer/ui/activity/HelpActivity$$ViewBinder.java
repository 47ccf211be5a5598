/*
 * Looks up the help screen's eight views by resource id and assigns them to HelpActivity's fields;
 * unbind nulls them again. No listeners are attached here; HelpActivity sets them itself once the
 * binding is done. ButterKnife.bind(this) in HelpActivity.initView runs this, after
 * setContentView, because the lookups search the activity's inflated views.
 */
package com.alvatia.sufferer.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;

public class HelpActivity$$ViewBinder<T extends com.alvatia.sufferer.ui.activity.HelpActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id or a view of the wrong type makes ButterKnife raise an error naming the quoted
    // field.
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
    target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'ibtnBack'");
    target.ibtnBack = finder.castView(view, R.id.ibtn_back, "field 'ibtnBack'");
    view = finder.findRequiredView(source, R.id.iv_home, "field 'iv_home'");
    target.iv_home = finder.castView(view, R.id.iv_home, "field 'iv_home'");
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back'");
    target.rl_back = finder.castView(view, R.id.rl_back, "field 'rl_back'");
    view = finder.findRequiredView(source, R.id.rl_home, "field 'rl_home'");
    target.rl_home = finder.castView(view, R.id.rl_home, "field 'rl_home'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.tv_help, "field 'tvHelp'");
    target.tvHelp = finder.castView(view, R.id.tv_help, "field 'tvHelp'");
    view = finder.findRequiredView(source, R.id.tv_title_name, "field 'tvTitleName'");
    target.tvTitleName = finder.castView(view, R.id.tv_title_name, "field 'tvTitleName'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field bind assigned. Listeners the activity attached remain on the views.
    target.btnRight = null;
    target.ibtnBack = null;
    target.iv_home = null;
    target.rl_back = null;
    target.rl_home = null;
    target.tvBack = null;
    target.tvHelp = null;
    target.tvTitleName = null;
  }
}
