/*
 * Shows the welcome layout, then hands over to MainActivity through jumpTo and finishes, all
 * within initView.
 */
package com.alvatia.sufferer.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alvatia.sufferer.R;
import com.alvatia.sufferer.ui.MainActivity;
import com.alvatia.sufferer.ui.base.BActivity;
import com.alvatia.sufferer.ui.utils.SPUtil;

public class WelcomeActivity extends BActivity {
    /**
     * For message code 1 it reads the "version" key through SPUtil, opens MainActivity in either
     * branch and finishes, and other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String text = SPUtil.readString(WelcomeActivity.this, "version", "version");
                if (TextUtils.isEmpty(text)) {
                    jumpTo(MainActivity.class);
                } else {
                    jumpTo(MainActivity.class);
                }
                finish();
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_welcome);
        jumpTo(MainActivity.class);
        // Finishing removes this screen from the back stack, so Back in MainActivity does not
        // return here.
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
