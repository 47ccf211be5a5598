package com.alvatia.sufferer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvatia.sufferer.R;
import com.alvatia.sufferer.httpUtils.ReqUrl;
import com.alvatia.sufferer.ui.base.BaseActivity;
import com.alvatia.sufferer.ui.view.WaitWebView;

/**
 * Shows one article (extras type, id and title) from ReqUrl.articalApi_articalUI.
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_title)).setText(extras.getString("title"));
        findViewById(R.id.l_set_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WaitWebView webView = (WaitWebView) findViewById(R.id.web_view);
        webView.getWebView().loadUrl(ReqUrl.ROOT_URL + ReqUrl.articalApi_articalUI + "?id=" + extras.get("id")
                + "&type=" + extras.get("type"));
    }
}
