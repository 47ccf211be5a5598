/*
 * Wraps android.util.Log with App.appName as the tag and prints only while App.debuggable is true;
 * the two-argument d is the exception, using the caller's tag and printing unconditionally.
 */
package com.alvatia.sufferer.ui.utils;

import com.alvatia.sufferer.ui.app.App;

public class Log {

	public static void v(String content) {
		if (App.debuggable) {
			android.util.Log.v(App.appName, content);
		
		}
	}

	public static void d(String content) {
		if (App.debuggable) {
			android.util.Log.d(App.appName, content);
		}
	}

    /** 不受 debuggable 开关限制,始终打印 */
    public static void d(String TAG ,String content){
            android.util.Log.d(TAG,content);
    }
	
	public static void i(String content) {
		if (App.debuggable) {
            android.util.Log.i(App.appName, content);
		
		}
	}
	
	public static void w(String content) {
		if (App.debuggable) {
            android.util.Log.w(App.appName, content);
		
		}
	}
	
	public static void e(String content) {
		if (App.debuggable) {
            android.util.Log.e(App.appName, content);
		
		}
	}

}
