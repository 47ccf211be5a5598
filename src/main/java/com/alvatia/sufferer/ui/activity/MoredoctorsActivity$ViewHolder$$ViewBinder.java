/*
 * Binds the row views of a MoredoctorsActivity.ViewHolder from an inflated list-item view. bind
 * looks up each of thirteen ids through the Finder as a required view, casts it to the holder
 * field's type and assigns it, and unbind nulls the same thirteen fields. The holder's constructor
 * calls ButterKnife.bind, which runs this binding once per inflated row, after which the adapter
 * only reads the fields.
 */
package com.alvatia.sufferer.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;
import com.alvatia.sufferer.ui.widget.CircleImageView;

public class MoredoctorsActivity$ViewHolder$$ViewBinder<T extends com.alvatia.sufferer.ui.activity.MoredoctorsActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each line follows the same pattern: findRequiredView fetches the view by id from source, and
    // castView converts it to the field's type, using the description string to name the field if
    // either step fails.
    target.tvHospitalName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_HospitalName, "field 'tvHospitalName'"), R.id.tv_HospitalName, "field 'tvHospitalName'");
    // The avatar is cast to the project's CircleImageView, so the item layout must declare that
    // widget under this id.
    target.touxiang = (CircleImageView) finder.castView((View) finder.findRequiredView(source, R.id.touxiang, "field 'touxiang'"), R.id.touxiang, "field 'touxiang'");
    target.tvDoctorName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_doctor_name, "field 'tvDoctorName'"), R.id.tv_doctor_name, "field 'tvDoctorName'");
    target.tvDoctorJob = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_doctor_job, "field 'tvDoctorJob'"), R.id.tv_doctor_job, "field 'tvDoctorJob'");
    target.tvDoctorDepartment = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_doctor_department, "field 'tvDoctorDepartment'"), R.id.tv_doctor_department, "field 'tvDoctorDepartment'");
    target.tvDoctor = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_doctor, "field 'tvDoctor'"), R.id.tv_doctor, "field 'tvDoctor'");
    target.tvInformationDoctor = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_InformationDoctor, "field 'tvInformationDoctor'"), R.id.tv_InformationDoctor, "field 'tvInformationDoctor'");
    target.tv_fuzhen = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_fuzhen, "field 'tv_fuzhen'"), R.id.tv_fuzhen, "field 'tv_fuzhen'");
    target.tv_suifang = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_suifang, "field 'tv_suifang'"), R.id.tv_suifang, "field 'tv_suifang'");
    // The four action views bound from here on get their click listeners in the adapter, not in
    // this binder.
    target.item_sfjl = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_sfjl, "field 'item_sfjl'"), R.id.item_sfjl, "field 'item_sfjl'");
    target.item_fzjl = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_fzjl, "field 'item_fzjl'"), R.id.item_fzjl, "field 'item_fzjl'");
    target.item_cymyd = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_cymyd, "field 'item_cymyd'"), R.id.item_cymyd, "field 'item_cymyd'");
    target.item_tnb = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_tnb, "field 'item_tnb'"), R.id.item_tnb, "field 'item_tnb'");
  }

  /**
   * Leaves the views themselves untouched; it only drops the holder's references to them.
   */
  @Override
  public void unbind(T target) {
    target.tvHospitalName = null;
    target.touxiang = null;
    target.tvDoctorName = null;
    target.tvDoctorJob = null;
    target.tvDoctorDepartment = null;
    target.tvDoctor = null;
    target.tvInformationDoctor = null;
    target.tv_fuzhen = null;
    target.tv_suifang = null;
    target.item_sfjl = null;
    target.item_fzjl = null;
    target.item_cymyd = null;
    target.item_tnb = null;
  }
}
