/*
 * Lets the signed-in user change their password. The save button checks the three inputs locally,
 * then posts the old and new passwords with the user's uid. On success it clears the stored
 * password and closes the screen, and on failure it shows the server message or a network toast.
 */
package com.alvatia.sufferer.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alvatia.sufferer.R;
import com.alvatia.sufferer.httpUtils.JsonObjectRequest;
import com.alvatia.sufferer.model.BaseEntity;
import com.alvatia.sufferer.ui.base.BaseActivity;
import com.alvatia.sufferer.ui.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改密码页面
 */

public class UpdataPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These five views are filled by the ViewBinder. The back layout is handled only through
     * back().
     */
    TextView tv_title;
    EditText ed_old;
    EditText ed_new;
    EditText ed_new_two;
    Button btn_save;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_updata_pwd);
        tv_title.setText("修改密码");
        btn_save.setOnClickListener(this);
    }

    public void back() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The checks run in order: old empty, new empty, confirmation empty, then mismatch. The
        // first failure shows a toast and stops. Input is trimmed first, so "abc" and "abc " count
        // as equal.
        if (v == btn_save) {
            String oldPwd = ed_old.getText().toString().trim();
            String newPwd = ed_new.getText().toString().trim();
            String sureNewPwd = ed_new_two.getText().toString().trim();
            if (TextUtils.isEmpty(oldPwd)) {
                toast("旧密码不许为空");
                return;
            }
            if (TextUtils.isEmpty(newPwd)) {
                toast("新密码不许为空");
                return;
            }
            if (TextUtils.isEmpty(sureNewPwd)) {
                toast("确认密码不许为空");
                return;
            }
            if (!sureNewPwd.equals(newPwd)) {
                toast("两次密码输入不一致");
                return;
            }
            save(oldPwd, newPwd);
        }
    }

    private void save(String oldPwd, String newPwd) {
        Map<String, String> param = new HashMap<String, String>();
        // The trimmed values are sent, so leading or trailing spaces never reach the server.
        param.put("password", newPwd);
        param.put("oldPassword", oldPwd);
        param.put("uid", mUser.getUser().getUid() + "");
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST, "patientNumberApi_editPatientPasswordByPatientNumber.action", this, param, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The whole response is mapped with fastjson. A result.status.code of 1 means
                // success, and any other code shows result.status.msg.
                BaseEntity baseEntity = JSON.parseObject(response.toString(), BaseEntity.class);
                if (baseEntity.getResult().getStatus().getCode() == 1) {
                    toast("密码修改成功");
                    // The saved "PassWord" value under "Account" is overwritten with an empty
                    // string, so the old password is not kept after the change.
                    SPUtil.write("Account", "PassWord", "");
                    finish();
                } else {
                    toast(baseEntity.getResult().getStatus().getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only a toast is shown. The inputs keep their text, so tapping save again retries
                // the request.
                toast("网络连接失败！");
            }
        }, true);

        queue.add(jsonReq);
    }
}
