/*
 * Static helpers for short messages, either a new Toast per call or one shared Toast that is
 * reused. Calls without a Context use the current activity from AppManager.
 */
package com.alvatia.sufferer.ui.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	/**
	 * The shared toast, made once by whichever showToast overload runs first and reused by both.
	 */
	private static Toast toast;

	public static void toast(Context mContext, String content) {
		Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context mContext, int stringID) {
		Toast.makeText(mContext, stringID, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Integers are treated as string resource ids and CharSequences as text; any other type, or
	 * null, shows nothing.
	 */
	public static void t(Object data) {
		if (data instanceof Integer) {
			toast(AppManager.getAppManager().currentActivity(),(int) data);
		} else if (data instanceof CharSequence) {
			Toast.makeText(AppManager.getAppManager().currentActivity(), (CharSequence) data, Toast.LENGTH_SHORT).show();
		}
	}
	/**toast*/
	public static void showToast(String mesage) {
		if (toast == null) {
			// The toast is kept, so it gets the application's context, not the activity's.
			toast = Toast.makeText(AppManager.getAppManager().currentActivity().getApplicationContext(), mesage, Toast.LENGTH_SHORT);
		}
		toast.setText(mesage);
		toast.show();
	}
	/**
	 * The first call's text and duration go into makeText; later calls set both on the existing
	 * toast.
	 */
	public static void showToast(Context context, CharSequence text, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), text, duration);
		} else {
			toast.setText(text);
			toast.setDuration(duration);
		}
		toast.show();
	}
}
