/*
 * Attaches the eight view fields of AddYuKangByTaidoc to views in the given source by resource id,
 * and clears them again on unbind. bind must run before the activity touches any of these fields,
 * as AddYuKangByTaidoc.initView does through ButterKnife.bind.
 */
package com.alvatia.sufferer.ui.activity.bluetooth.yukangandjiakang;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;

// Generated code from Butter Knife. Do not modify!
public class AddYuKangByTaidoc$$ViewBinder<T extends AddYuKangByTaidoc> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required: findRequiredView throws when the id is missing from source, and
   * castView throws when the view is not of the field's type; the quoted string names the field in
   * that error. The fields are assigned directly, so they must not be private in the target.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_get_data, "field 'ivGetData'");
    target.ivGetData = finder.castView(view, R.id.iv_get_data, "field 'ivGetData'");
    view = finder.findRequiredView(source, R.id.tv_sugar_data, "field 'tvSugarData'");
    target.tvSugarData = finder.castView(view, R.id.tv_sugar_data, "field 'tvSugarData'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
    target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back'");
    target.rl_back = finder.castView(view, R.id.rl_back, "field 'rl_back'");
    view = finder.findRequiredView(source, R.id.tv_title_name, "field 'tvTitleName'");
    target.tvTitleName = finder.castView(view, R.id.tv_title_name, "field 'tvTitleName'");
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'ibtn_back'");
    target.ibtn_back = finder.castView(view, R.id.ibtn_back, "field 'ibtn_back'");
    view = finder.findRequiredView(source, R.id.tv_waiting, "field 'tv_waiting'");
    target.tv_waiting = finder.castView(view, R.id.tv_waiting, "field 'tv_waiting'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
  }

  /**
   * Nulls every bound field so the target no longer holds its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.ivGetData = null;
    target.tvSugarData = null;
    target.btnRight = null;
    target.rl_back = null;
    target.tvTitleName = null;
    target.ibtn_back = null;
    target.tv_waiting = null;
    target.tv_back = null;
  }
}
