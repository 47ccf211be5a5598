/*
 * Connects the version-update screen's layout views to the package-visible fields of
 * VersionUpdateActivity and sets up its two click actions. bind finds each view by resource id in
 * source and casts it into the matching field of target. It gives the rl_back and iv_updata views
 * a DebouncingOnClickListener that calls target.onClick() or target.up(). unbind sets the same
 * twelve fields back to null.
 */
package com.alvatia.sufferer.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvatia.sufferer.R;

public class VersionUpdateActivity$$ViewBinder<T extends VersionUpdateActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so if an id is missing from source, binding stops with an
   * exception that quotes the description string, and fields bound before that point stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'ibtnBack'");
    target.ibtnBack = finder.castView(view, R.id.ibtn_back, "field 'ibtnBack'");
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // The listener goes on the view just cast into rlBack, and debouncing ignores rapid repeat
    // taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.iv_home, "field 'ivHome'");
    target.ivHome = finder.castView(view, R.id.iv_home, "field 'ivHome'");
    view = finder.findRequiredView(source, R.id.tv_title_name, "field 'tvTitleName'");
    target.tvTitleName = finder.castView(view, R.id.tv_title_name, "field 'tvTitleName'");
    view = finder.findRequiredView(source, R.id.rl_home, "field 'rlHome'");
    target.rlHome = finder.castView(view, R.id.rl_home, "field 'rlHome'");
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btnDelete'");
    target.btnDelete = finder.castView(view, R.id.btn_delete, "field 'btnDelete'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
    target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
    view = finder.findRequiredView(source, R.id.iv_updata, "field 'ivUpdata' and method 'up'");
    target.ivUpdata = finder.castView(view, R.id.iv_updata, "field 'ivUpdata'");
    // A tap on iv_updata calls target.up(), which starts another version check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.up();
      }
    });
    view = finder.findRequiredView(source, R.id.version_check_str, "field 'versionCheckStr'");
    target.versionCheckStr = finder.castView(view, R.id.version_check_str, "field 'versionCheckStr'");
    view = finder.findRequiredView(source, R.id.version_state, "field 'versionState'");
    target.versionState = finder.castView(view, R.id.version_state, "field 'versionState'");
    view = finder.findRequiredView(source, R.id.version_updata_list, "field 'versionUpdataList'");
    target.versionUpdataList = finder.castView(view, R.id.version_updata_list, "field 'versionUpdataList'");
  }

  /**
   * Only the fields are cleared, and the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.ibtnBack = null;
    target.rlBack = null;
    target.tvBack = null;
    target.ivHome = null;
    target.tvTitleName = null;
    target.rlHome = null;
    target.btnDelete = null;
    target.btnRight = null;
    target.ivUpdata = null;
    target.versionCheckStr = null;
    target.versionState = null;
    target.versionUpdataList = null;
  }
}
