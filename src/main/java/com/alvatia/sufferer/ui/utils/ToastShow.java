/*
 * Shows short centered messages through one shared Toast that is made on the first call and only
 * has its text replaced on later calls, so messages replace each other.
 */
package com.alvatia.sufferer.ui.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 全局唯一Toast提示单例类
 */

public class ToastShow {
    private static Toast toast;
    /**
     * 单例toast
     */
    public static void toastShow(Context context, String msg) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);

        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
