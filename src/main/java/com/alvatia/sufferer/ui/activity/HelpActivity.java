/*
 * Help screen: a title bar with back controls and a help text that opens device scanning. initView
 * inflates the layout, binds the fields, registers with AppManager, then uses the activity as
 * click listener for the back controls, the help text and rl_home. The back controls and the back
 * key close the screen; the help text starts DeviceScanActivity and closes this one.
 */
package com.alvatia.sufferer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;
import com.alvatia.sufferer.ui.activity.bluetooth.DeviceScanActivity;
import com.alvatia.sufferer.ui.base.BaseActivity;
import com.alvatia.sufferer.ui.utils.AppManager;

/**
 * 帮助界面
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener{

    Button btnRight;
    ImageButton ibtnBack;
    ImageView iv_home;
    RelativeLayout rl_back;
    RelativeLayout rl_home;
    TextView tvBack;
    TextView tvHelp;
    TextView tvTitleName;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // All three back controls share the same action of closing the screen.
            case R.id.ibtn_back:
            case R.id.rl_back:
            case R.id.tv_back:
                finish();// 结束当前activity
                break;

            case  R.id.tv_help:
                startActivity(new Intent(this, DeviceScanActivity.class));
                // Finishing after the start leaves help off the back stack, so going back from
                // scanning skips this screen.
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
        // Must follow setContentView, because the binder finds the views in the inflated layout.
        ButterKnife.bind(this);
        AppManager.getAppManager().addActivity(this);
        tvTitleName.setText("帮助");

        btnRight.setVisibility(View.GONE);
        // 设置监听事件
        ibtnBack.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvHelp.setOnClickListener(this);
        iv_home.setVisibility(View.INVISIBLE);
        // rl_home has no case in onClick, so its clicks reach default and do nothing.
        rl_home.setOnClickListener(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }


    /**
     * 监听后退按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();// 结束当前activity
        }
        // Returns false for every key, including back after finish has already been called.
        return false;
    }

}
