/*
 * ButterKnife view binder for MessageFragment: bind copies five views from the layout into the
 * fragment's matching fields, and unbind clears them again when the fragment's view goes away.
 */
package com.alvatia.sufferer.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvatia.sufferer.R;

/**
 * viewBinder
 */

public class MessageFragment$$ViewBinder<T extends MessageFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is looked up by id in source through the finder. findRequiredView fails with the
     * quoted field description if the id is absent. castView converts the view to the type of the
     * field it is assigned to.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.ivEdit = finder.castView((View) finder.findRequiredView(source, R.id.iv_edit, "field 'ivEdit'"), R.id.iv_edit, "field 'ivEdit'");
        target.tvAll = finder.castView((View) finder.findRequiredView(source, R.id.tv_all, "field 'tvAll'"), R.id.tv_all, "field 'tvAll'");
        target.ivArrow = finder.castView((View) finder.findRequiredView(source, R.id.iv_arrow, "field 'ivArrow'"), R.id.iv_arrow, "field 'ivArrow'");
        target.tv_clear = finder.castView((View) finder.findRequiredView(source, R.id.tv_clear, "field 'tv_clear'"), R.id.tv_clear, "field 'tv_clear'");
        target.messageRefreshList = finder.castView((View) finder.findRequiredView(source, R.id.message_refresh_list, "field 'messageRefreshList'"), R.id.message_refresh_list, "field 'messageRefreshList'");
    }

    /**
     * Nulls every bound field so the fragment keeps no references to its views after the view is
     * destroyed.
     */
    @Override
    public void unbind(T target) {
        target.ivEdit = null;
        target.tvAll = null;
        target.ivArrow = null;
        target.tv_clear = null;
        target.messageRefreshList = null;
    }
}
