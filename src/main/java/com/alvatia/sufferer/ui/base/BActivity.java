package com.alvatia.sufferer.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the screens that need neither the user, the request queue nor bound views.
 */
public abstract class BActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected void jumpTo(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
