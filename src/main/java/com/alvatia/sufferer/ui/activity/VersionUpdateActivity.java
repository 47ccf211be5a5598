/*
 * Shows the result of an app version check. initView loads layout_version_up, hides the right
 * title button, sets the title and starts a CheckVersionInfoTask, passing this activity, which
 * implements UpdateInterFace. Results come back through onBackUpdateString, which fills the check
 * text and, for a newer version, its notes. Tapping the update image runs the same check again,
 * and the back area closes the screen.
 */
package com.alvatia.sufferer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;
import com.alvatia.sufferer.apk_update.CheckVersionInfoTask;
import com.alvatia.sufferer.apk_update.update_interface.UpdateInterFace;
import com.alvatia.sufferer.ui.base.BaseActivity;

/**
 * 版本更新界面
 */

public class VersionUpdateActivity extends BaseActivity implements UpdateInterFace {
    ImageButton ibtnBack;
    RelativeLayout rlBack;
    TextView tvBack;
    ImageView ivHome;
    TextView tvTitleName;
    RelativeLayout rlHome;
    Button btnDelete;
    Button btnRight;
    ImageView ivUpdata;
    TextView versionCheckStr;
    TextView versionState;
    ListView versionUpdataList;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_version_up);
        btnRight.setVisibility(View.GONE);
        tvTitleName.setText("版本更新");
        CheckVersionInfoTask updateInfo = new CheckVersionInfoTask(this, true, false, this);
        updateInfo.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bind runs after super.onCreate, and fields such as btnRight and tvTitleName stay null
        // until it has run.
        ButterKnife.bind(this);
    }

    public void onClick() {
        finish();
    }

    public void up() {
        CheckVersionInfoTask updateInfo = new CheckVersionInfoTask(this, true, false, this);
        updateInfo.execute();
    }

    /**
     * When bool is true, both newVersionStr[0] and [1] are read, so two values must be passed, and
     * "<br/>" becomes a line break, e.g. "Fix<br/>Add" shows as two lines. When bool is false,
     * only [0] is used and versionState keeps its earlier text.
     */
    @Override
    public void onBackUpdateString(boolean bool, String... newVersionStr) {
        // newVersionStr: [0] version name, [1] version info
        if( bool ){
            versionCheckStr.setText("发现新版本："+newVersionStr[0]);
            versionState.setText(newVersionStr[1].replace("<br/>", "\n"));
        }else{
            versionCheckStr.setText("已是新版本："+newVersionStr[0]);

        }
    }
}
