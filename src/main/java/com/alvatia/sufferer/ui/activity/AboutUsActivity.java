/*
 * Shows the about-us page. initView sets the layout_us layout and the title text, onCreate binds
 * the header views with ButterKnife after the base class has run, and onClick, which the generated
 * binder attaches to the back container, closes the screen.
 */
package com.alvatia.sufferer.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;
import com.alvatia.sufferer.ui.base.BaseActivity;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity {
    ImageView ivBack;
    LinearLayout lSetBack;
    TextView tvTitle;
    TextView titleTvRight;
    RelativeLayout rlTitle;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_us);
        tvTitle.setText("关于我们");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    public void onClick() {
        finish();
    }
}
