/*
 * Base of the tab fragments: onCreateView inflates the subclass's layout id without attaching it,
 * and onViewCreated then passes that root to initWidget, where subclasses may call findView to
 * bind annotated fields.
 */
package com.alvatia.sufferer.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.alvatia.sufferer.model.UserInfoCache;
import com.alvatia.sufferer.ui.app.App;
import com.alvatia.sufferer.ui.utils.ToastUtil;

import butterknife.ButterKnife;

/**
 * Base of the tabs: inflates getViewId() and hands the root to initWidget once it is created.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Both fields are filled when the fragment object is constructed, so App.onCreate must already
     * have run; the queue is the application's shared one.
     */
    protected UserInfoCache mUser = UserInfoCache.init();
    protected RequestQueue queue = App.getInstance().getRequestQueue();

    public abstract int getViewId();

    public abstract void initWidget(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getViewId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWidget(view);
    }

    protected void findView(View view) {
        ButterKnife.bind(this, view);
    }

    protected void toast(String msg) {
        ToastUtil.toast(getActivity(), msg);
    }

    protected void jump(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }
}
