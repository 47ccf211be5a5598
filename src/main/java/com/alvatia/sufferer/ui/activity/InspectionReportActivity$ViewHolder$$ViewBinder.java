/*
 * Fills one InspectionReportActivity.ViewHolder with the four TextViews of a list row, found by id
 * in the given row view, and drops those references again on unbind.
 */
package com.alvatia.sufferer.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;

public class InspectionReportActivity$ViewHolder$$ViewBinder<T extends InspectionReportActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each id goes to the field with the matching name. What each field actually displays is
    // decided in MyAdapter.getView, not by these names, so check there before renaming.
    view = finder.findRequiredView(source, R.id.tv_doctor, "field 'tvDoctor'");
    target.tvDoctor = (TextView) finder.castView(view, R.id.tv_doctor, "field 'tvDoctor'");
    view = finder.findRequiredView(source, R.id.tv_follow_create, "field 'tvFollowCreate'");
    target.tvFollowCreate = (TextView) finder.castView(view, R.id.tv_follow_create, "field 'tvFollowCreate'");
    view = finder.findRequiredView(source, R.id.tv_follow_date, "field 'tvFollowDate'");
    target.tvFollowDate = (TextView) finder.castView(view, R.id.tv_follow_date, "field 'tvFollowDate'");
    view = finder.findRequiredView(source, R.id.tv_hospital_name, "field 'tv_hospital_name'");
    target.tv_hospital_name = (TextView) finder.castView(view, R.id.tv_hospital_name, "field 'tv_hospital_name'");
  }

  /**
   * Only the holder's references are cleared; the row view still carries the holder as its tag.
   */
  @Override public void unbind(T target) {
    target.tvDoctor = null;
    target.tvFollowCreate = null;
    target.tvFollowDate = null;
    target.tv_hospital_name = null;
  }
}
