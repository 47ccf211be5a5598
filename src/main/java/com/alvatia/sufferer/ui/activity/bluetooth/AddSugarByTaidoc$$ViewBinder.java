/*
 * Butter Knife binder that fills the view fields of an AddSugarByTaidoc from its layout and clears
 * them again. bind looks up each of fifteen ids through the finder with findRequiredView, casts
 * the view to the field's declared type with castView, and assigns it. unbind sets the same
 * fifteen fields back to null. bind has to run after the layout is set, because every lookup is
 * required.
 */
package com.alvatia.sufferer.ui.activity.bluetooth;

import android.view.View;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;

public class AddSugarByTaidoc$$ViewBinder<T extends AddSugarByTaidoc> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings name the target field and go into the error if a view is missing or
   * has the wrong type. Example: a layout without R.id.tv_waiting makes the last lookup throw, so
   * bind stops there with the fourteen earlier fields already assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
    target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
    view = finder.findRequiredView(source, R.id.btn_testtime, "field 'btn_testtime'");
    target.btn_testtime = finder.castView(view, R.id.btn_testtime, "field 'btn_testtime'");
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'ibtnBack'");
    target.ibtnBack = finder.castView(view, R.id.ibtn_back, "field 'ibtnBack'");
    view = finder.findRequiredView(source, R.id.iv_get_data, "field 'ivGetData'");
    target.ivGetData = finder.castView(view, R.id.iv_get_data, "field 'ivGetData'");
    view = finder.findRequiredView(source, R.id.iv_home, "field 'iv_home'");
    target.iv_home = finder.castView(view, R.id.iv_home, "field 'iv_home'");
    view = finder.findRequiredView(source, R.id.ll_testtime, "field 'll_testtime'");
    target.ll_testtime = finder.castView(view, R.id.ll_testtime, "field 'll_testtime'");
    view = finder.findRequiredView(source, R.id.radio_title, "field 'radio_title'");
    target.radio_title = finder.castView(view, R.id.radio_title, "field 'radio_title'");
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back'");
    target.rl_back = finder.castView(view, R.id.rl_back, "field 'rl_back'");
    view = finder.findRequiredView(source, R.id.rl_home, "field 'rl_home'");
    target.rl_home = finder.castView(view, R.id.rl_home, "field 'rl_home'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.tv_sugar_data, "field 'tvSugarData'");
    target.tvSugarData = finder.castView(view, R.id.tv_sugar_data, "field 'tvSugarData'");
    view = finder.findRequiredView(source, R.id.tv_title_name, "field 'tvTitleName'");
    target.tvTitleName = finder.castView(view, R.id.tv_title_name, "field 'tvTitleName'");
    view = finder.findRequiredView(source, R.id.tv_nick_name, "field 'tv_nick_name'");
    target.tv_nick_name = finder.castView(view, R.id.tv_nick_name, "field 'tv_nick_name'");
    view = finder.findRequiredView(source, R.id.tv_testtime, "field 'tv_testtime'");
    target.tv_testtime = finder.castView(view, R.id.tv_testtime, "field 'tv_testtime'");
    view = finder.findRequiredView(source, R.id.tv_waiting, "field 'tv_waiting'");
    target.tv_waiting = finder.castView(view, R.id.tv_waiting, "field 'tv_waiting'");
  }

  /**
   * After this, each of the fifteen view fields is null, so any code that touches them later gets
   * a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.btnRight = null;
    target.btn_testtime = null;
    target.ibtnBack = null;
    target.ivGetData = null;
    target.iv_home = null;
    target.ll_testtime = null;
    target.radio_title = null;
    target.rl_back = null;
    target.rl_home = null;
    target.tvBack = null;
    target.tvSugarData = null;
    target.tvTitleName = null;
    target.tv_nick_name = null;
    target.tv_testtime = null;
    target.tv_waiting = null;
  }
}
