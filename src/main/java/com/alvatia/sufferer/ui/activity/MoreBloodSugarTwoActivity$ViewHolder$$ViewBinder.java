/*
 * Fills the row holder's nine TextViews from one inflated list row. Each id is looked up in
 * source, which is the row view passed to ButterKnife.bind by the holder's constructor, and is
 * cast into the field of the same name. unbind clears them again. A row layout lacking any of
 * these ids makes bind throw, so item_two_sugar must contain all nine.
 */
package com.alvatia.sufferer.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;

public class MoreBloodSugarTwoActivity$ViewHolder$$ViewBinder<T extends com.alvatia.sufferer.ui.activity.MoreBloodSugarTwoActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView casts to the type the field declares, which is TextView for every field in the
    // holder.
    view = finder.findRequiredView(source, R.id.rq, "field 'rq'");
    target.rq = finder.castView(view, R.id.rq, "field 'rq'");
    view = finder.findRequiredView(source, R.id.lc, "field 'lc'");
    target.lc = finder.castView(view, R.id.lc, "field 'lc'");
    view = finder.findRequiredView(source, R.id.zcq, "field 'zcq'");
    target.zcq = finder.castView(view, R.id.zcq, "field 'zcq'");
    view = finder.findRequiredView(source, R.id.zch, "field 'zch'");
    target.zch = finder.castView(view, R.id.zch, "field 'zch'");
    view = finder.findRequiredView(source, R.id.wcq, "field 'wcq'");
    target.wcq = finder.castView(view, R.id.wcq, "field 'wcq'");
    view = finder.findRequiredView(source, R.id.wch, "field 'wch'");
    target.wch = finder.castView(view, R.id.wch, "field 'wch'");
    view = finder.findRequiredView(source, R.id.wancq, "field 'wancq'");
    target.wancq = finder.castView(view, R.id.wancq, "field 'wancq'");
    view = finder.findRequiredView(source, R.id.wanch, "field 'wanch'");
    target.wanch = finder.castView(view, R.id.wanch, "field 'wanch'");
    view = finder.findRequiredView(source, R.id.sq, "field 'sq'");
    target.sq = finder.castView(view, R.id.sq, "field 'sq'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled; the row view itself is left untouched.
    target.rq = null;
    target.lc = null;
    target.zcq = null;
    target.zch = null;
    target.wcq = null;
    target.wch = null;
    target.wancq = null;
    target.wanch = null;
    target.sq = null;
  }
}
