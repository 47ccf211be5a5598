/*
 * Wires ServiceFragment's view fields and click handling to the views of the layout passed as
 * source. bind looks up each id through the finder, casts the view to the field's declared type
 * and stores it on the target. For the clickable ids it also installs a listener that forwards to
 * target.onClick, so a single switch in the fragment handles every tap. unbind clears the fields
 * but leaves the listeners on the views, and those listeners still hold the target.
 */
package com.alvatia.sufferer.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvatia.sufferer.R;

public class ServiceFragment$$ViewBinder<T extends ServiceFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws, naming the description string, when an id is absent from source.
   * Every id below must therefore exist in the layout the fragment binds.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field assignment and the listener below, so the view is found
    // only once.
    view = finder.findRequiredView(source, R.id.tv_doctor_more, "field 'tvDoctorMore' and method 'onClick'");
    target.tvDoctorMore = finder.castView(view, R.id.tv_doctor_more, "field 'tvDoctorMore'");
    // DebouncingOnClickListener ignores further clicks, on this or any other debouncing listener,
    // until a re-enable posted to the view's message queue has run. A quick double tap on a link
    // therefore opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDoctorName = finder.castView(finder.findRequiredView(source, R.id.tv_doctor_name, "field 'tvDoctorName'"), R.id.tv_doctor_name, "field 'tvDoctorName'");
    target.tvDoctorJob = finder.castView(finder.findRequiredView(source, R.id.tv_doctor_job, "field 'tvDoctorJob'"), R.id.tv_doctor_job, "field 'tvDoctorJob'");
    view = finder.findRequiredView(source, R.id.tv_sugar_more, "field 'tvSugarMore' and method 'onClick'");
    target.tvSugarMore = finder.castView(view, R.id.tv_sugar_more, "field 'tvSugarMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_xuey_more, "field 'tv_xuey_more' and method 'onClick'");
    target.tv_xuey_more = finder.castView(view, R.id.tv_xuey_more, "field 'tv_xuey_more'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lvXt = finder.castView(finder.findRequiredView(source, R.id.lv_xt, "field 'lvXt'"), R.id.lv_xt, "field 'lvXt'");
    target.lv_xuey = finder.castView(finder.findRequiredView(source, R.id.lv_xuey, "field 'lv_xuey'"), R.id.lv_xuey, "field 'lv_xuey'");
    target.lvTw = finder.castView(finder.findRequiredView(source, R.id.lv_tw, "field 'lvTw'"), R.id.lv_tw, "field 'lvTw'");
    view = finder.findRequiredView(source, R.id.tv_pressure_more, "field 'tvPressureMore' and method 'onClick'");
    target.tvPressureMore = finder.castView(view, R.id.tv_pressure_more, "field 'tvPressureMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lvXy = finder.castView(finder.findRequiredView(source, R.id.lv_xy, "field 'lvXy'"), R.id.lv_xy, "field 'lvXy'");
    target.tv_hostal_name = finder.castView(finder.findRequiredView(source, R.id.tv_hostal_name, "field 'tv_hostal_name'"), R.id.tv_hostal_name, "field 'tv_hostal_name'");
    target.iv_touxiang = finder.castView(finder.findRequiredView(source, R.id.iv_touxiang, "field 'iv_touxiang'"), R.id.iv_touxiang, "field 'iv_touxiang'");
    target.tv_doctor_department = finder.castView(finder.findRequiredView(source, R.id.tv_doctor_department, "field 'tv_doctor_department'"), R.id.tv_doctor_department, "field 'tv_doctor_department'");
    target.tv_doctor = finder.castView(finder.findRequiredView(source, R.id.tv_doctor, "field 'tv_doctor'"), R.id.tv_doctor, "field 'tv_doctor'");
    view = finder.findRequiredView(source, R.id.tv_fuzhen, "field 'tv_fuzhen' and method 'onClick'");
    target.tv_fuzhen = finder.castView(view, R.id.tv_fuzhen, "field 'tv_fuzhen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_suifang, "field 'tv_suifang' and method 'onClick'");
    target.tv_suifang = finder.castView(view, R.id.tv_suifang, "field 'tv_suifang'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // line is kept as a plain View, so no cast is needed.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    // tv_tw_more has no field on the fragment; only its click is routed to onClick.
    view = finder.findRequiredView(source, R.id.tv_tw_more, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every field assigned in bind so the fragment lets go of the views. tv_tw_more was never
   * stored, so it needs no clearing.
   */
  @Override public void unbind(T target) {
    target.tvDoctorMore = null;
    target.tvDoctorName = null;
    target.tvDoctorJob = null;
    target.tvSugarMore = null;
    target.tv_xuey_more = null;
    target.lvXt = null;
    target.lv_xuey = null;
    target.lvTw = null;
    target.tvPressureMore = null;
    target.lvXy = null;
    target.tv_hostal_name = null;
    target.iv_touxiang = null;
    target.tv_doctor_department = null;
    target.tv_doctor = null;
    target.tv_fuzhen = null;
    target.tv_suifang = null;
    target.line = null;
  }
}
