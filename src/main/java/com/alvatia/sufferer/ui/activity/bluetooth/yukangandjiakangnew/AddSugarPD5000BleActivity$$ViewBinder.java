/*
 * Looks up eight views of AddSugarPD5000BleActivity by resource id and stores them in the
 * activity's package-visible fields, and unbind clears those fields again. bind has to run before
 * the activity touches any of these views, which initView does through ButterKnife.bind right
 * after setContentView.
 */
package com.alvatia.sufferer.ui.activity.bluetooth.yukangandjiakangnew;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;

/**宇康和家康的血糖仪的绑定，以及泰康
 *
 */
public class AddSugarPD5000BleActivity$$ViewBinder<T extends AddSugarPD5000BleActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair first finds the view by id with findRequiredView, which throws naming the
        // quoted field if the layout lacks that id, then castView casts it to the field's type and
        // fails the same way on a type mismatch.
        view = finder.findRequiredView(source, R.id.iv_get_data, "field 'ivGetData'");
        target.ivGetData = (ImageView) finder.castView(view, R.id.iv_get_data, "field 'ivGetData'");
        view = finder.findRequiredView(source, R.id.tv_sugar_data, "field 'tvSugarData'");
        target.tvSugarData = (TextView) finder.castView(view, R.id.tv_sugar_data, "field 'tvSugarData'");
        view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
        target.btnRight = (Button) finder.castView(view, R.id.btn_right, "field 'btnRight'");
        view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back'");
        target.rl_back = (RelativeLayout) finder.castView(view, R.id.rl_back, "field 'rl_back'");
        view = finder.findRequiredView(source, R.id.tv_title_name, "field 'tvTitleName'");
        target.tvTitleName = (TextView) finder.castView(view, R.id.tv_title_name, "field 'tvTitleName'");
        view = finder.findRequiredView(source, R.id.ibtn_back, "field 'ibtn_back'");
        target.ibtn_back = (ImageButton) finder.castView(view, R.id.ibtn_back, "field 'ibtn_back'");
        view = finder.findRequiredView(source, R.id.tv_waiting, "field 'tv_waiting'");
        target.tv_waiting = (TextView) finder.castView(view, R.id.tv_waiting, "field 'tv_waiting'");
        view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back'");
        target.tv_back = (TextView) finder.castView(view, R.id.tv_back, "field 'tv_back'");
    }

    @Override
    public void unbind(T target) {
        // Drops every reference that bind set, so these fields no longer hold the views or,
        // through them, the layout.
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
