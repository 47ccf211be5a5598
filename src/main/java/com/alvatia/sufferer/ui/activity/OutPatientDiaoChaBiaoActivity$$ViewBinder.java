/*
 * Binds the activity's view fields to views in its inflated layout and sends clicks on the back
 * area to the activity's onClick. bind resolves each id against source through the finder, casts
 * the view to the field's type and stores it on target. unbind clears those same fields again.
 * bind needs the layout to be in place already, because every lookup is required. Between a
 * completed bind and unbind, the fields point to live views; outside that window they are null.
 */
package com.alvatia.sufferer.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvatia.sufferer.R;

/**
 * Activity绑定实现器
 */
public class OutPatientDiaoChaBiaoActivity$$ViewBinder<T extends OutPatientDiaoChaBiaoActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is fetched with findRequiredView and then castView, both passed the same id and
     * description. The description names the field, and the method for lSetBack, in the error
     * ButterKnife throws when the id is missing from source or the view can't be cast to the
     * field's type. So a layout change that drops or retypes one of these ids fails here, when the
     * activity starts, and not later at first use.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local holds each looked-up view in turn. The click listener has to be attached while
        // it still refers to the lSetBack view, before the next lookup reassigns it.
        View view;
        // ivBack is only stored here and gets no listener; only the enclosing lSetBack area reacts
        // to taps.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
        // lSetBack is the only view here that is both a field and a click source, which is why its
        // description names a field and a method.
        view = finder.findRequiredView(source, R.id.l_set_back, "field 'lSetBack' and method 'onClick'");
        target.lSetBack = finder.castView(view, R.id.l_set_back, "field 'lSetBack'");
        // DebouncingOnClickListener drops clicks that arrive before it re-enables itself, so a
        // quick double tap calls target.onClick once and not twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target.onClick finishes the activity. The listener holds target as a final
                // capture, so it keeps referring to the activity as long as the view keeps the
                // listener.
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.rl_title, "field 'rlTitle'");
        target.rlTitle = finder.castView(view, R.id.rl_title, "field 'rlTitle'");
        // sdsd is cast to a TextView because that is the field's declared type; the binder adds no
        // listener to it.
        view = finder.findRequiredView(source, R.id.sdsd, "field 'sdsd'");
        target.sdsd = finder.castView(view, R.id.sdsd, "field 'sdsd'");
        // The qenti_N groups and edit_N_M fields follow the activity's question numbering. There
        // is no qenti_4 and no qenti_17, because those questions are answered only through text
        // fields. Questions 9, 12, 13, 15 and 16 have a group but no text field.
        view = finder.findRequiredView(source, R.id.qenti_1, "field 'qenti_1'");
        target.qenti_1 = finder.castView(view, R.id.qenti_1, "field 'qenti_1'");
        view = finder.findRequiredView(source, R.id.edit_1_1, "field 'edit_1_1'");
        target.edit_1_1 = finder.castView(view, R.id.edit_1_1, "field 'edit_1_1'");
        view = finder.findRequiredView(source, R.id.qenti_2, "field 'qenti_2'");
        target.qenti_2 = finder.castView(view, R.id.qenti_2, "field 'qenti_2'");
        view = finder.findRequiredView(source, R.id.edit_2_1, "field 'edit_2_1'");
        target.edit_2_1 = finder.castView(view, R.id.edit_2_1, "field 'edit_2_1'");
        view = finder.findRequiredView(source, R.id.qenti_3, "field 'qenti_3'");
        target.qenti_3 = finder.castView(view, R.id.qenti_3, "field 'qenti_3'");
        view = finder.findRequiredView(source, R.id.edit_3_1, "field 'edit_3_1'");
        target.edit_3_1 = finder.castView(view, R.id.edit_3_1, "field 'edit_3_1'");
        // These eight text fields all serve question 4. The activity joins fields 1 to 4 into part
        // a and fields 5 to 8 into part b of a single answer string.
        view = finder.findRequiredView(source, R.id.edit_4_1, "field 'edit_4_1'");
        target.edit_4_1 = finder.castView(view, R.id.edit_4_1, "field 'edit_4_1'");
        view = finder.findRequiredView(source, R.id.edit_4_2, "field 'edit_4_2'");
        target.edit_4_2 = finder.castView(view, R.id.edit_4_2, "field 'edit_4_2'");
        view = finder.findRequiredView(source, R.id.edit_4_3, "field 'edit_4_3'");
        target.edit_4_3 = finder.castView(view, R.id.edit_4_3, "field 'edit_4_3'");
        view = finder.findRequiredView(source, R.id.edit_4_4, "field 'edit_4_4'");
        target.edit_4_4 = finder.castView(view, R.id.edit_4_4, "field 'edit_4_4'");
        view = finder.findRequiredView(source, R.id.edit_4_5, "field 'edit_4_5'");
        target.edit_4_5 = finder.castView(view, R.id.edit_4_5, "field 'edit_4_5'");
        view = finder.findRequiredView(source, R.id.edit_4_6, "field 'edit_4_6'");
        target.edit_4_6 = finder.castView(view, R.id.edit_4_6, "field 'edit_4_6'");
        view = finder.findRequiredView(source, R.id.edit_4_7, "field 'edit_4_7'");
        target.edit_4_7 = finder.castView(view, R.id.edit_4_7, "field 'edit_4_7'");
        view = finder.findRequiredView(source, R.id.edit_4_8, "field 'edit_4_8'");
        target.edit_4_8 = finder.castView(view, R.id.edit_4_8, "field 'edit_4_8'");
        view = finder.findRequiredView(source, R.id.qenti_5, "field 'qenti_5'");
        target.qenti_5 = finder.castView(view, R.id.qenti_5, "field 'qenti_5'");
        view = finder.findRequiredView(source, R.id.edit_5_1, "field 'edit_5_1'");
        target.edit_5_1 = finder.castView(view, R.id.edit_5_1, "field 'edit_5_1'");
        view = finder.findRequiredView(source, R.id.edit_5_2, "field 'edit_5_2'");
        target.edit_5_2 = finder.castView(view, R.id.edit_5_2, "field 'edit_5_2'");
        view = finder.findRequiredView(source, R.id.qenti_6, "field 'qenti_6'");
        target.qenti_6 = finder.castView(view, R.id.qenti_6, "field 'qenti_6'");
        view = finder.findRequiredView(source, R.id.edit_6_1, "field 'edit_6_1'");
        target.edit_6_1 = finder.castView(view, R.id.edit_6_1, "field 'edit_6_1'");
        view = finder.findRequiredView(source, R.id.qenti_7, "field 'qenti_7'");
        target.qenti_7 = finder.castView(view, R.id.qenti_7, "field 'qenti_7'");
        view = finder.findRequiredView(source, R.id.edit_7_1, "field 'edit_7_1'");
        target.edit_7_1 = finder.castView(view, R.id.edit_7_1, "field 'edit_7_1'");
        view = finder.findRequiredView(source, R.id.qenti_8, "field 'qenti_8'");
        target.qenti_8 = finder.castView(view, R.id.qenti_8, "field 'qenti_8'");
        view = finder.findRequiredView(source, R.id.edit_8_1, "field 'edit_8_1'");
        target.edit_8_1 = finder.castView(view, R.id.edit_8_1, "field 'edit_8_1'");
        view = finder.findRequiredView(source, R.id.edit_8_2, "field 'edit_8_2'");
        target.edit_8_2 = finder.castView(view, R.id.edit_8_2, "field 'edit_8_2'");
        view = finder.findRequiredView(source, R.id.qenti_9, "field 'qenti_9'");
        target.qenti_9 = finder.castView(view, R.id.qenti_9, "field 'qenti_9'");
        view = finder.findRequiredView(source, R.id.qenti_10, "field 'qenti_10'");
        target.qenti_10 = finder.castView(view, R.id.qenti_10, "field 'qenti_10'");
        view = finder.findRequiredView(source, R.id.edit_10_1, "field 'edit_10_1'");
        target.edit_10_1 = finder.castView(view, R.id.edit_10_1, "field 'edit_10_1'");
        view = finder.findRequiredView(source, R.id.qenti_11, "field 'qenti_11'");
        target.qenti_11 = finder.castView(view, R.id.qenti_11, "field 'qenti_11'");
        view = finder.findRequiredView(source, R.id.edit_11_1, "field 'edit_11_1'");
        target.edit_11_1 = finder.castView(view, R.id.edit_11_1, "field 'edit_11_1'");
        view = finder.findRequiredView(source, R.id.qenti_12, "field 'qenti_12'");
        target.qenti_12 = finder.castView(view, R.id.qenti_12, "field 'qenti_12'");
        view = finder.findRequiredView(source, R.id.qenti_13, "field 'qenti_13'");
        target.qenti_13 = finder.castView(view, R.id.qenti_13, "field 'qenti_13'");
        view = finder.findRequiredView(source, R.id.qenti_14, "field 'qenti_14'");
        target.qenti_14 = finder.castView(view, R.id.qenti_14, "field 'qenti_14'");
        view = finder.findRequiredView(source, R.id.edit_14_1, "field 'edit_14_1'");
        target.edit_14_1 = finder.castView(view, R.id.edit_14_1, "field 'edit_14_1'");
        view = finder.findRequiredView(source, R.id.qenti_15, "field 'qenti_15'");
        target.qenti_15 = finder.castView(view, R.id.qenti_15, "field 'qenti_15'");
        view = finder.findRequiredView(source, R.id.qenti_16, "field 'qenti_16'");
        target.qenti_16 = finder.castView(view, R.id.qenti_16, "field 'qenti_16'");
        // The three edit_17 fields are plain text answers for question 17. The activity reads them
        // directly, without a radio group.
        view = finder.findRequiredView(source, R.id.edit_17_1, "field 'edit_17_1'");
        target.edit_17_1 = finder.castView(view, R.id.edit_17_1, "field 'edit_17_1'");
        view = finder.findRequiredView(source, R.id.edit_17_2, "field 'edit_17_2'");
        target.edit_17_2 = finder.castView(view, R.id.edit_17_2, "field 'edit_17_2'");
        view = finder.findRequiredView(source, R.id.edit_17_3, "field 'edit_17_3'");
        target.edit_17_3 = finder.castView(view, R.id.edit_17_3, "field 'edit_17_3'");
        // tijiao is bound here without a listener; the activity attaches its submit handler itself
        // in initView.
        view = finder.findRequiredView(source, R.id.tijiao, "field 'tijiao'");
        target.tijiao = finder.castView(view, R.id.tijiao, "field 'tijiao'");
    }

    /**
     * unbind sets every field that bind assigned back to null, in the same order, so the activity
     * no longer holds references to the views. The debounced listener stays set on the lSetBack
     * view, because unbind does not touch it.
     */
    @Override
    public void unbind(T target) {
        // Once this has run, any code in the activity that reads these fields gets null until bind
        // runs again.
        target.ivBack = null;
        target.lSetBack = null;
        target.tvTitle = null;
        target.rlTitle = null;
        target.sdsd = null;
        target.qenti_1 = null;
        target.edit_1_1 = null;
        target.qenti_2 = null;
        target.edit_2_1 = null;
        target.qenti_3 = null;
        target.edit_3_1 = null;
        target.edit_4_1 = null;
        target.edit_4_2 = null;
        target.edit_4_3 = null;
        target.edit_4_4 = null;
        target.edit_4_5 = null;
        target.edit_4_6 = null;
        target.edit_4_7 = null;
        target.edit_4_8 = null;
        target.qenti_5 = null;
        target.edit_5_1 = null;
        target.edit_5_2 = null;
        target.qenti_6 = null;
        target.edit_6_1 = null;
        target.qenti_7 = null;
        target.edit_7_1 = null;
        target.qenti_8 = null;
        target.edit_8_1 = null;
        target.edit_8_2 = null;
        target.qenti_9 = null;
        target.qenti_10 = null;
        target.edit_10_1 = null;
        target.qenti_11 = null;
        target.edit_11_1 = null;
        target.qenti_12 = null;
        target.qenti_13 = null;
        target.qenti_14 = null;
        target.edit_14_1 = null;
        target.qenti_15 = null;
        target.qenti_16 = null;
        target.edit_17_1 = null;
        target.edit_17_2 = null;
        target.edit_17_3 = null;
        target.tijiao = null;
    }
}
