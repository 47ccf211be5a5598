/*
 * Wires the scan screen's views into its fields and clears them again. bind looks up each view by
 * resource id in the given source and casts it to the declared type of its field. unbind sets the
 * same eight fields to null so the activity stops holding its views. bind must run before any of
 * these fields is read.
 */
package com.alvatia.sufferer.ui.activity.bluetooth;

import android.view.View;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;

public class DeviceScanActivity$$ViewBinder<T extends DeviceScanActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the inflated layout, and castView throws
    // when the view has the wrong type; the quoted field name is what either error reports, so a
    // layout change shows up here at bind time rather than later as a null field.
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
    target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'ibtnBack'");
    target.ibtnBack = finder.castView(view, R.id.ibtn_back, "field 'ibtnBack'");
    view = finder.findRequiredView(source, R.id.list1, "field 'pairedList'");
    target.pairedList = finder.castView(view, R.id.list1, "field 'pairedList'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back'");
    target.rl_back = finder.castView(view, R.id.rl_back, "field 'rl_back'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.tv_title_name, "field 'tvTitleName'");
    target.tvTitleName = finder.castView(view, R.id.tv_title_name, "field 'tvTitleName'");
    view = finder.findRequiredView(source, R.id.list2, "field 'unPairedList'");
    target.unPairedList = finder.castView(view, R.id.list2, "field 'unPairedList'");
  }

  @Override public void unbind(T target) {
    target.btnRight = null;
    target.ibtnBack = null;
    target.pairedList = null;
    target.progressBar = null;
    target.rl_back = null;
    target.tvBack = null;
    target.tvTitleName = null;
    target.unPairedList = null;
  }
}
