/*
 * Wires MorePressBloodActivity's view fields to the views in its layout and sends their clicks to
 * its onClick. bind looks up each id through the Finder, which fails with the quoted field
 * description when a required view is absent. It casts each view into the matching field and
 * attaches a debouncing listener to the four clickable views. unbind nulls every field bound here,
 * so the activity stops referencing its views.
 */
package com.alvatia.sufferer.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvatia.sufferer.R;

/**
 * The type bound T lets one binder serve subclasses of the activity. Both methods write straight
 * to the activity's package-visible fields, so those fields must stay non-private.
 */
public class MorePressBloodActivity$$ViewBinder<T extends MorePressBloodActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.pressRefreshList = finder.castView((View) finder.findRequiredView(source, R.id.press_refresh_list, "field 'pressRefreshList'"), R.id.press_refresh_list, "field 'pressRefreshList'");
        target.ivBack = finder.castView((View) finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'"), R.id.iv_back, "field 'ivBack'");
        // A view that is both a field and a click target is looked up once into a local, so the
        // same instance is cast into the field and gets the listener. The description names both
        // uses for the error message.
        View view71 = (View) finder.findRequiredView(source, R.id.l_set_back, "field 'lSetBack' and method 'onClick'");
        target.lSetBack = finder.castView(view71, R.id.l_set_back, "field 'lSetBack'");
        // DebouncingOnClickListener ignores repeat clicks made before it re-enables itself on the
        // next main-thread pass, so a quick double tap on a date arrow moves the date only once.
        view71.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.ivTvRight = finder.castView((View) finder.findRequiredView(source, R.id.iv_tv_right, "field 'ivTvRight'"), R.id.iv_tv_right, "field 'ivTvRight'");
        target.rlTitle = finder.castView((View) finder.findRequiredView(source, R.id.rl_title, "field 'rlTitle'"), R.id.rl_title, "field 'rlTitle'");
        target.dateLeft = finder.castView((View) finder.findRequiredView(source, R.id.date_left, "field 'dateLeft'"), R.id.date_left, "field 'dateLeft'");
        // rl_date_left, tv_date and rl_date_right all feed the same onClick, which tells them
        // apart by view id.
        View view73 = (View) finder.findRequiredView(source, R.id.rl_date_left, "field 'rlDateLeft' and method 'onClick'");
        target.rlDateLeft = finder.castView(view73, R.id.rl_date_left, "field 'rlDateLeft'");
        view73.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view74 = (View) finder.findRequiredView(source, R.id.tv_date, "field 'tvDate' and method 'onClick'");
        target.tvDate = finder.castView(view74, R.id.tv_date, "field 'tvDate'");
        view74.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.dateRight = finder.castView((View) finder.findRequiredView(source, R.id.date_right, "field 'dateRight'"), R.id.date_right, "field 'dateRight'");
        View view75 = (View) finder.findRequiredView(source, R.id.rl_date_right, "field 'rlDateRight' and method 'onClick'");
        target.rlDateRight = finder.castView(view75, R.id.rl_date_right, "field 'rlDateRight'");
        view75.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rlTop = finder.castView((View) finder.findRequiredView(source, R.id.rl_top, "field 'rlTop'"), R.id.rl_top, "field 'rlTop'");
    }

    /**
     * Each field set in bind is cleared here. A new binding needs a matching line here, or the
     * activity keeps holding the old view.
     */
    @Override
    public void unbind(T target) {
        target.pressRefreshList = null;
        target.ivBack = null;
        target.lSetBack = null;
        target.tvTitle = null;
        target.ivTvRight = null;
        target.rlTitle = null;
        target.dateLeft = null;
        target.rlDateLeft = null;
        target.tvDate = null;
        target.dateRight = null;
        target.rlDateRight = null;
        target.rlTop = null;
    }
}
