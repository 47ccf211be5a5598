/*
 * Connects the survey activity's view fields to the views of its layout, and later disconnects
 * them. bind looks up each id in source through the Finder, casts the view to the type of the
 * matching field and stores it in the target. It also puts a debounced click listener on the back
 * row that calls the activity's onClick. unbind sets the same fields back to null. The activity's
 * fields have default access, so this class in the same package can assign them directly; each
 * field written here must exist in the activity with a type its layout view can be cast to.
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
 * Generic over T so the same binder serves the activity or any subclass of it. ButterKnife finds
 * this class by the $$ViewBinder suffix added to the activity's class name.
 */
public class TangNiaoBingDiaoChaBiaoActivity$$ViewBinder<T extends TangNiaoBingDiaoChaBiaoActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the object the Finder searches: the activity itself when the activity calls
     * ButterKnife.bind(this). A missing id or a view of the wrong class makes binding fail at once
     * rather than leave a field null, and the quoted text is what that error names.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each find is followed by its own cast before
        // the next find overwrites it.
        View view;
        // castView's result is assigned straight to an ImageView field, so the cast target is
        // inferred from the field's declared type.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
        // The description names both the field and the method because this one view carries both,
        // so a missing back row also reports the lost click binding.
        view = finder.findRequiredView(source, R.id.l_set_back, "field 'lSetBack' and method 'onClick'");
        target.lSetBack = finder.castView(view, R.id.l_set_back, "field 'lSetBack'");
        // The listener goes on the view just found, before the next lookup reassigns view, so it
        // stays attached to the back row and not to a later view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                // Calls the activity's no-argument onClick, which closes the screen. The clicked
                // view p0 is not passed on.
                target.onClick( );
            }
        });
        // The activity's initView writes the form's title text into this field.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        // rlTitle is bound so a missing title bar fails at bind time, even though the activity's
        // shown code never reads it.
        view = finder.findRequiredView(source, R.id.rl_title, "field 'rlTitle'");
        target.rlTitle = finder.castView(view, R.id.rl_title, "field 'rlTitle'");
        view = finder.findRequiredView(source, R.id.sdsd, "field 'sdsd'");
        target.sdsd = finder.castView(view, R.id.sdsd, "field 'sdsd'");
        // tijiao is the submit button. It gets its own plain listener in the activity's initView,
        // not one from here.
        view = finder.findRequiredView(source, R.id.tijiao, "field 'tijiao'");
        target.tijiao = finder.castView(view, R.id.tijiao, "field 'tijiao'");
        // Part one's answer containers start here. Some are declared LinearLayout and some
        // RadioGroup in the activity, and castView yields whichever type each field has.
        view = finder.findRequiredView(source, R.id.linearlayout1, "field 'linearlayout1'");
        target.linearlayout1 = finder.castView(view, R.id.linearlayout1, "field 'linearlayout1'");
        view = finder.findRequiredView(source, R.id.linearlayout2, "field 'linearlayout2'");
        target.linearlayout2 = finder.castView(view, R.id.linearlayout2, "field 'linearlayout2'");
        view = finder.findRequiredView(source, R.id.linearlayout3, "field 'linearlayout3'");
        target.linearlayout3 = finder.castView(view, R.id.linearlayout3, "field 'linearlayout3'");
        // linearlayout3_1 is read together with linearlayout3 for the same question, and their
        // selected texts are joined into one answer.
        view = finder.findRequiredView(source, R.id.linearlayout3_1, "field 'linearlayout3_1'");
        target.linearlayout3_1 = finder.castView(view, R.id.linearlayout3_1, "field 'linearlayout3_1'");
        view = finder.findRequiredView(source, R.id.linearlayout4, "field 'linearlayout4'");
        target.linearlayout4 = finder.castView(view, R.id.linearlayout4, "field 'linearlayout4'");
        view = finder.findRequiredView(source, R.id.linearlayout5, "field 'linearlayout5'");
        target.linearlayout5 = finder.castView(view, R.id.linearlayout5, "field 'linearlayout5'");
        view = finder.findRequiredView(source, R.id.linearlayout6, "field 'linearlayout6'");
        target.linearlayout6 = finder.castView(view, R.id.linearlayout6, "field 'linearlayout6'");
        view = finder.findRequiredView(source, R.id.linearlayout7, "field 'linearlayout7'");
        target.linearlayout7 = finder.castView(view, R.id.linearlayout7, "field 'linearlayout7'");
        // Part two's answer containers. Each is read through the activity's getSelectText, which
        // examines only the container's direct children.
        view = finder.findRequiredView(source, R.id.linearlayout_2_1, "field 'linearlayout_2_1'");
        target.linearlayout_2_1 = finder.castView(view, R.id.linearlayout_2_1, "field 'linearlayout_2_1'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_2, "field 'linearlayout_2_2'");
        target.linearlayout_2_2 = finder.castView(view, R.id.linearlayout_2_2, "field 'linearlayout_2_2'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_3, "field 'linearlayout_2_3'");
        target.linearlayout_2_3 = finder.castView(view, R.id.linearlayout_2_3, "field 'linearlayout_2_3'");
        // The nine edit fields are bound one by one because getContent reads them directly, not
        // through a container.
        view = finder.findRequiredView(source, R.id.edit_2_4_1, "field 'edit_2_4_1'");
        // All nine are plain EditText fields: they are read in three groups of three for question
        // two-4, one group per drink type.
        target.edit_2_4_1 = finder.castView(view, R.id.edit_2_4_1, "field 'edit_2_4_1'");
        view = finder.findRequiredView(source, R.id.edit_2_4_2, "field 'edit_2_4_2'");
        target.edit_2_4_2 = finder.castView(view, R.id.edit_2_4_2, "field 'edit_2_4_2'");
        view = finder.findRequiredView(source, R.id.edit_2_4_3, "field 'edit_2_4_3'");
        target.edit_2_4_3 = finder.castView(view, R.id.edit_2_4_3, "field 'edit_2_4_3'");
        view = finder.findRequiredView(source, R.id.edit_2_4_4, "field 'edit_2_4_4'");
        target.edit_2_4_4 = finder.castView(view, R.id.edit_2_4_4, "field 'edit_2_4_4'");
        view = finder.findRequiredView(source, R.id.edit_2_4_5, "field 'edit_2_4_5'");
        target.edit_2_4_5 = finder.castView(view, R.id.edit_2_4_5, "field 'edit_2_4_5'");
        view = finder.findRequiredView(source, R.id.edit_2_4_6, "field 'edit_2_4_6'");
        target.edit_2_4_6 = finder.castView(view, R.id.edit_2_4_6, "field 'edit_2_4_6'");
        view = finder.findRequiredView(source, R.id.edit_2_4_7, "field 'edit_2_4_7'");
        target.edit_2_4_7 = finder.castView(view, R.id.edit_2_4_7, "field 'edit_2_4_7'");
        view = finder.findRequiredView(source, R.id.edit_2_4_8, "field 'edit_2_4_8'");
        target.edit_2_4_8 = finder.castView(view, R.id.edit_2_4_8, "field 'edit_2_4_8'");
        view = finder.findRequiredView(source, R.id.edit_2_4_9, "field 'edit_2_4_9'");
        target.edit_2_4_9 = finder.castView(view, R.id.edit_2_4_9, "field 'edit_2_4_9'");
        // These three containers feed one combined answer, question two-5, each filling one line
        // of its template.
        view = finder.findRequiredView(source, R.id.linearlayout_2_5_1, "field 'linearlayout_2_5_1'");
        target.linearlayout_2_5_1 = finder.castView(view, R.id.linearlayout_2_5_1, "field 'linearlayout_2_5_1'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_5_2, "field 'linearlayout_2_5_2'");
        target.linearlayout_2_5_2 = finder.castView(view, R.id.linearlayout_2_5_2, "field 'linearlayout_2_5_2'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_5_3, "field 'linearlayout_2_5_3'");
        target.linearlayout_2_5_3 = finder.castView(view, R.id.linearlayout_2_5_3, "field 'linearlayout_2_5_3'");
        // From here on, each of questions two-6 to two-24 has exactly one container, read the same
        // way as the earlier ones.
        view = finder.findRequiredView(source, R.id.linearlayout_2_6, "field 'linearlayout_2_6'");
        target.linearlayout_2_6 = finder.castView(view, R.id.linearlayout_2_6, "field 'linearlayout_2_6'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_7, "field 'linearlayout_2_7'");
        target.linearlayout_2_7 = finder.castView(view, R.id.linearlayout_2_7, "field 'linearlayout_2_7'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_8, "field 'linearlayout_2_8'");
        target.linearlayout_2_8 = finder.castView(view, R.id.linearlayout_2_8, "field 'linearlayout_2_8'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_9, "field 'linearlayout_2_9'");
        target.linearlayout_2_9 = finder.castView(view, R.id.linearlayout_2_9, "field 'linearlayout_2_9'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_10, "field 'linearlayout_2_10'");
        target.linearlayout_2_10 = finder.castView(view, R.id.linearlayout_2_10, "field 'linearlayout_2_10'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_11, "field 'linearlayout_2_11'");
        target.linearlayout_2_11 = finder.castView(view, R.id.linearlayout_2_11, "field 'linearlayout_2_11'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_12, "field 'linearlayout_2_12'");
        target.linearlayout_2_12 = finder.castView(view, R.id.linearlayout_2_12, "field 'linearlayout_2_12'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_13, "field 'linearlayout_2_13'");
        target.linearlayout_2_13 = finder.castView(view, R.id.linearlayout_2_13, "field 'linearlayout_2_13'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_14, "field 'linearlayout_2_14'");
        target.linearlayout_2_14 = finder.castView(view, R.id.linearlayout_2_14, "field 'linearlayout_2_14'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_15, "field 'linearlayout_2_15'");
        target.linearlayout_2_15 = finder.castView(view, R.id.linearlayout_2_15, "field 'linearlayout_2_15'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_16, "field 'linearlayout_2_16'");
        target.linearlayout_2_16 = finder.castView(view, R.id.linearlayout_2_16, "field 'linearlayout_2_16'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_17, "field 'linearlayout_2_17'");
        target.linearlayout_2_17 = finder.castView(view, R.id.linearlayout_2_17, "field 'linearlayout_2_17'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_18, "field 'linearlayout_2_18'");
        target.linearlayout_2_18 = finder.castView(view, R.id.linearlayout_2_18, "field 'linearlayout_2_18'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_19, "field 'linearlayout_2_19'");
        target.linearlayout_2_19 = finder.castView(view, R.id.linearlayout_2_19, "field 'linearlayout_2_19'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_20, "field 'linearlayout_2_20'");
        target.linearlayout_2_20 = finder.castView(view, R.id.linearlayout_2_20, "field 'linearlayout_2_20'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_21, "field 'linearlayout_2_21'");
        target.linearlayout_2_21 = finder.castView(view, R.id.linearlayout_2_21, "field 'linearlayout_2_21'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_22, "field 'linearlayout_2_22'");
        target.linearlayout_2_22 = finder.castView(view, R.id.linearlayout_2_22, "field 'linearlayout_2_22'");
        view = finder.findRequiredView(source, R.id.linearlayout_2_23, "field 'linearlayout_2_23'");
        target.linearlayout_2_23 = finder.castView(view, R.id.linearlayout_2_23, "field 'linearlayout_2_23'");
        // Last lookup: once bind returns, every field the activity reads answers from is non-null
        // until unbind runs.
        view = finder.findRequiredView(source, R.id.linearlayout_2_24, "field 'linearlayout_2_24'");
        target.linearlayout_2_24 = finder.castView(view, R.id.linearlayout_2_24, "field 'linearlayout_2_24'");
    }

    /**
     * Clears every field bound above. Any later use of them, such as a submit tap running
     * getContent, would hit null.
     */
    @Override public void unbind(T target) {
        // Only the fields are cleared. The click listener set in bind stays on the back row view
        // itself.
        target.ivBack = null;
        target.lSetBack = null;
        target.tvTitle = null;
        target.rlTitle = null;
        target.sdsd = null;
        target.tijiao = null;
        target.linearlayout1 = null;
        target.linearlayout2 = null;
        target.linearlayout3 = null;
        target.linearlayout3_1 = null;
        target.linearlayout4 = null;
        target.linearlayout5 = null;
        target.linearlayout6 = null;
        target.linearlayout7 = null;
        target.linearlayout_2_1 = null;
        target.linearlayout_2_2 = null;
        target.linearlayout_2_3 = null;
        // Nulling the edit fields drops the activity's references to them; the views keep their
        // typed text until they are themselves discarded.
        target.edit_2_4_1 = null;
        target.edit_2_4_2 = null;
        target.edit_2_4_3 = null;
        target.edit_2_4_4 = null;
        target.edit_2_4_5 = null;
        target.edit_2_4_6 = null;
        target.edit_2_4_7 = null;
        target.edit_2_4_8 = null;
        target.edit_2_4_9 = null;
        // Cleared in the same sequence bind assigned them, so a field added to bind needs a
        // matching line here.
        target.linearlayout_2_5_1 = null;
        target.linearlayout_2_5_2 = null;
        target.linearlayout_2_5_3 = null;
        target.linearlayout_2_6 = null;
        target.linearlayout_2_7 = null;
        target.linearlayout_2_8 = null;
        target.linearlayout_2_9 = null;
        target.linearlayout_2_10 = null;
        target.linearlayout_2_11 = null;
        target.linearlayout_2_12 = null;
        target.linearlayout_2_13 = null;
        target.linearlayout_2_14 = null;
        target.linearlayout_2_15 = null;
        target.linearlayout_2_16 = null;
        target.linearlayout_2_17 = null;
        target.linearlayout_2_18 = null;
        target.linearlayout_2_19 = null;
        target.linearlayout_2_20 = null;
        target.linearlayout_2_21 = null;
        target.linearlayout_2_22 = null;
        target.linearlayout_2_23 = null;
        // After this, every field the activity reads for answers is null until bind runs again.
        target.linearlayout_2_24 = null;
    }
}
