/*
 * Binds the title text, the three password inputs and the save button by id onto
 * UpdataPwdActivity. It also sends clicks on the back layout to its back method. unbind nulls the
 * five bound fields.
 */
package com.alvatia.sufferer.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvatia.sufferer.R;

public class UpdataPwdActivity$$ViewBinder<T extends UpdataPwdActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the description text if an id is missing from the source, so
        // the layout must contain all six ids.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.ed_old, "field 'ed_old'");
        target.ed_old = finder.castView(view, R.id.ed_old, "field 'ed_old'");
        view = finder.findRequiredView(source, R.id.ed_new, "field 'ed_new'");
        target.ed_new = finder.castView(view, R.id.ed_new, "field 'ed_new'");
        view = finder.findRequiredView(source, R.id.ed_new_two, "field 'ed_new_two'");
        target.ed_new_two = finder.castView(view, R.id.ed_new_two, "field 'ed_new_two'");
        view = finder.findRequiredView(source, R.id.btn_save, "field 'btn_save'");
        target.btn_save = finder.castView(view, R.id.btn_save, "field 'btn_save'");
        // l_set_back is looked up only to attach its click handler. No field holds it, so unbind
        // has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.l_set_back, "method 'back'");
        // The debouncing listener collapses rapid repeated taps into a single back call.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(
                    View v
                ) {
                    target.back();
                }
            });
    }

    @Override
    public void unbind(T target) {
        target.tv_title = null;
        target.ed_old = null;
        target.ed_new = null;
        target.ed_new_two = null;
        target.btn_save = null;
    }
}
