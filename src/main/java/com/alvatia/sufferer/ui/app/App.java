/*
 * Application subclass set up once per process: onCreate records the instance behind the static
 * accessors, builds the shared Volley queue, and initializes LitePal, JPush, xUtils and the image
 * loader before any screen runs.
 */
package com.alvatia.sufferer.ui.app;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.litepal.LitePal;
import org.xutils.x;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: holds the context, the Volley queue and the date the reading screens show,
 * and starts the libraries the screens use.
 */
public class App extends Application {
    public static boolean debuggable = true;
    public static String appName = "sufferer";
    private static App instance;
    private RequestQueue requestQueue;
    private String time;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, getContext and getInstance return null; the base activity and
        // fragment reach the queue through getInstance.
        instance = this;
        // One queue for the process; the base activity and fragment take theirs from here rather
        // than making their own.
        requestQueue = Volley.newRequestQueue(this);
        LitePal.initialize(this);
        JPushInterface.init(this);
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return instance;
    }

    public static App getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void setTime(String date) {
        time = date;
    }
}
