package com.alvatia.sufferer.ui.base;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.alvatia.sufferer.model.UserInfoCache;
import com.alvatia.sufferer.ui.app.App;
import com.alvatia.sufferer.ui.utils.AppManager;
import com.alvatia.sufferer.ui.utils.ToastUtil;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: the user cache and request queue are set before initView runs, and
 * setContentView binds the views so that initView can use them.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected UserInfoCache mUser;
    protected RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        mUser = UserInfoCache.init();
        queue = App.getInstance().getRequestQueue();
        initView(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    protected void toast(String msg) {
        ToastUtil.toast(this, msg);
    }

    protected void jumpTo(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** Asks for the runtime permissions that the meters, camera, microphone and files need. */
    protected void getPersimmions() {
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 127);
        }
    }
}
