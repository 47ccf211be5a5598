/*
 * Builds the app's waiting dialog; the caller shows and dismisses it.
 */
package com.alvatia.sufferer.ui.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogFactory {

    /** A "please wait" dialog, not shown yet. */
    public static ProgressDialog ProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("请稍候...");
        // Touches outside are ignored, but the back key can still cancel it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
