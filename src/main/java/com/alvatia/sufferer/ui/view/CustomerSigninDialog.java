/*
 * Builds a dimmed sign-in style dialog through a Builder: the caller sets title, content, button
 * text, optional cancel text and a click listener, then calls create(), which inflates the layout
 * and fills its text views. Text values are copied into the views only at create() time, while the
 * listener field is read on each click. Both buttons report to the listener, if one is set, and
 * then dismiss the dialog. The cancel button and its divider line appear only when cancel text is
 * given.
 */
package com.alvatia.sufferer.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvatia.sufferer.R;

public class CustomerSigninDialog extends Dialog {

    public CustomerSigninDialog(Context context) {
        super(context);
    }

    public CustomerSigninDialog(Context context, int theme) {
        super(context, theme);
    }

    protected CustomerSigninDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Holds the values create() uses; setting text after create() has no effect on a dialog
     * already built, but the click handlers read onBtnClickListener from this Builder at click
     * time, so a listener set later is still called.
     */
    public static class Builder {
        private String title;
        private String content;
        private String btnText;
        private String tvCancel;
        private Context context;
        private OnBtnClickListener onBtnClickListener = null;

        public Builder(Context context) {
            this.context = context;
        }

        public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
            this.onBtnClickListener = onBtnClickListener;
        }

        public void setTvCancel(String tvCancel) {
            this.tvCancel = tvCancel;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setBtnText(String btnText) {
            this.btnText = btnText;
        }

        public CustomerSigninDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomerSigninDialog dialog = new CustomerSigninDialog(context, R.style.SiginDialog);
            View layout = inflater.inflate(R.layout.customer_dialog, null);
            dialog.addContentView(layout, new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            WindowManager.LayoutParams windowparams = dialog.getWindow().getAttributes();
            // A dim amount of 0.8 together with FLAG_DIM_BEHIND darkens whatever is behind the
            // dialog to 80 percent.
            windowparams.dimAmount = 0.8f;
            dialog.getWindow().setAttributes(windowparams);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            View line = layout.findViewById(R.id.dialog_line);
            TextView titleTv = (TextView) layout.findViewById(R.id.dialog_title);
            titleTv.setText(title);
            TextView contentTv = (TextView) layout.findViewById(R.id.dialog_content);
            contentTv.setText(content);
            TextView btnTv = (TextView) layout.findViewById(R.id.dialog_btn);
            btnTv.setText(btnText);
            btnTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; the dialog is dismissed after the callback whether
                    // or not a listener is set.
                    if (null != onBtnClickListener)
                        onBtnClickListener.onBtnClick(v);
                    dialog.dismiss();
                }
            });
            TextView tvCancelView = (TextView) layout.findViewById(R.id.dialog_cancel);
            // TextUtils.isEmpty is true for both null and "", so a Builder whose setTvCancel was
            // never called gets a single-button dialog with the divider hidden as well.
            if (TextUtils.isEmpty(tvCancel)) {
                tvCancelView.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                tvCancelView.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                tvCancelView.setText(tvCancel);
            }
            // The handler is attached even when the view is GONE, which is harmless because a GONE
            // view receives no clicks.
            tvCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onBtnClickListener)
                        onBtnClickListener.onBtnCancelClick(v);
                    dialog.dismiss();
                }
            });
            return dialog;
        }

        /**
         * onBtnClick is fired by the main button and onBtnCancelClick by the cancel view, each
         * with the clicked view.
         */
        public interface OnBtnClickListener {
            public void onBtnCancelClick(View view);

            public void onBtnClick(View view);
        }
    }
}
