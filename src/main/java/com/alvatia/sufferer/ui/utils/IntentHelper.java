/*
 * Opens the given activity class from a Context with a plain explicit Intent.
 */
package com.alvatia.sufferer.ui.utils;

import android.content.Context;
import android.content.Intent;

public class IntentHelper {

    public static void jump(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
