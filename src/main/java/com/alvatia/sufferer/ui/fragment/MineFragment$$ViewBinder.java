/*
 * Binds MineFragment's view fields to views in its inflated layout and releases them again. bind
 * looks each resource id up in source through the ButterKnife finder, casts the view to the
 * field's type and assigns it; unbind sets the same twelve fields back to null. bind must run
 * before MineFragment uses any of these fields, which its initWidget reads right away.
 */
package com.alvatia.sufferer.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;
import com.alvatia.sufferer.ui.widget.CircleImageView;

/**
 * The bound T may be MineFragment or any subclass, so the same binder serves both.
 */
public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails if the layout lacks the id, and castView fails if the view has a
        // different type; the quoted text names the field in that error.
        target.tv_updata_pwd = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_updata_pwd, "field 'tv_updata_pwd'"), R.id.tv_updata_pwd, "field 'tv_updata_pwd'");
        target.tv_mobile = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_mobile, "field 'tv_mobile'"), R.id.tv_mobile, "field 'tv_mobile'");
        target.tv_name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'"), R.id.tv_name, "field 'tv_name'");
        target.iv_icon = (CircleImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'"), R.id.iv_icon, "field 'iv_icon'");
        target.tv_dw6001 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_dw6001, "field 'tv_dw6001'"), R.id.tv_dw6001, "field 'tv_dw6001'");
        target.tv_exit = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_exit, "field 'tv_exit'"), R.id.tv_exit, "field 'tv_exit'");
        target.tv_archives = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_archives, "field 'tv_archives'"), R.id.tv_archives, "field 'tv_archives'");
        target.tv_about_us = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_about_us, "field 'tv_about_us'"), R.id.tv_about_us, "field 'tv_about_us'");
        target.tv_version_up = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_version_up, "field 'tv_version_up'"), R.id.tv_version_up, "field 'tv_version_up'");
        target.tv_jcbgao = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_jcbgao, "field 'tv_jcbgao'"), R.id.tv_jcbgao, "field 'tv_jcbgao'");
        // Here the field name and the id differ: tvAddMode takes tv_add_mode and rlAddMode takes
        // rl_add_mode.
        target.tvAddMode = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_add_mode, "field 'tvAddMode'"), R.id.tv_add_mode, "field 'tvAddMode'");
        target.rlAddMode = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_add_mode, "field 'rlAddMode'"), R.id.rl_add_mode, "field 'rlAddMode'");
    }

    /**
     * Clears every field that bind sets, so the fragment holds no views once they go away; a field
     * added to bind needs a matching line here.
     */
    @Override
    public void unbind(T target) {
        target.tv_updata_pwd = null;
        target.tv_mobile = null;
        target.tv_name = null;
        target.iv_icon = null;
        target.tv_dw6001 = null;
        target.tv_exit = null;
        target.tv_archives = null;
        target.tv_about_us = null;
        target.tv_version_up = null;
        target.tv_jcbgao = null;
        target.tvAddMode = null;
        target.rlAddMode = null;
    }
}
