/*
 * Signs a user in. initView restores remembered credentials, optionally exposes a server address
 * setting kept in the "LOCATION" preferences, asks for permissions and starts a version check. A
 * click validates the two inputs and toLogin posts them. On a success code the returned user goes
 * into mUser, its uid and four yjc values are written to the "app" preferences, a push alias is
 * set, the remember choice is applied and MainActivity opens. loginHuanXin signs in to the chat
 * service with its own arguments and, on success, caches the user's name and head image URL.
 */
package com.alvatia.sufferer.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alvatia.sufferer.R;
import com.alvatia.sufferer.apk_update.CheckVersionInfoTask;
import com.alvatia.sufferer.httpUtils.JsonObjectRequest;
import com.alvatia.sufferer.httpUtils.ReqUrl;
import com.alvatia.sufferer.model.LoginEntity;
import com.alvatia.sufferer.model.UserBean;
import com.alvatia.sufferer.ui.MainActivity;
import com.alvatia.sufferer.ui.app.App;
import com.alvatia.sufferer.ui.base.BaseActivity;
import com.alvatia.sufferer.ui.utils.DialogFactory;
import com.alvatia.sufferer.ui.utils.SPUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    EditText edUname;
    EditText edPwd;
    Button btnLogin;
    CheckBox cb_rem_pwd;
    TextView local_ip;

    /**
     * Created once in initView through DialogFactory.
     */
    ProgressDialog progressDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        progressDialog = DialogFactory.ProgressDialog(this);
        // getUserNamePwd gives the username at index 0 and the password at index 1.
        if (mUser.getRemState()) {//是否选中状体
            cb_rem_pwd.setChecked(true);
            String[] userNamePwd = mUser.getUserNamePwd();
            edUname.setText(userNamePwd[0]);
            edPwd.setText(userNamePwd[1]);
        } else {
            cb_rem_pwd.setChecked(false);
        }
        // The address label is visible and clickable only when ReqUrl.IS_Local is true; otherwise
        // it is hidden.
        if(ReqUrl.IS_Local){
            local_ip.setVisibility(View.VISIBLE);
            locationTxt();
            local_ip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    configIp();
                }
            });
        }else{
            local_ip.setVisibility(View.GONE);
        }
        //获取系统权限
        getPersimmions();
        //检查更新
        new CheckVersionInfoTask(LoginActivity.this, true, true, null)
                .execute();
    }
    /**
     * ReqUrl.initFields runs before the saved ip is read; a null and an empty value both count as
     * not configured.
     */
    private void locationTxt() {
        ReqUrl.initFields();
        String ip = SPUtil.readString(App.getContext(), "LOCATION", "ip");
        if (ip == null || ip.equals("")) {
            local_ip.setText("配置ip");
        } else {
            local_ip.setText("已配置");
        }
    }

    /**
     * Opens a dialog prefilled with the saved ip and port. Save writes both fields exactly as
     * typed, even when blank, then refreshes the label.
     */
    private void configIp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        View view = View.inflate(this, R.layout.dialog_ip, null);
        view.setBackgroundColor(Color.TRANSPARENT);

        final EditText ip = (EditText) view.findViewById(R.id.ip);
        final EditText port = (EditText) view.findViewById(R.id.port);
        Button btn_cancel = (Button) view.findViewById(R.id.cancel_btn);
        Button btn_save = (Button) view.findViewById(R.id.save_btn);

        // This local String hides the local_ip TextView field for the rest of the method.
        String local_ip = SPUtil.readString(this, "LOCATION", "ip");
        String local_port = SPUtil.readString(this, "LOCATION", "port");

        ip.setText(local_ip);
        port.setText(local_port);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SPUtil.write(LoginActivity.this, "LOCATION", "ip", ip.getText().toString());
                SPUtil.write(LoginActivity.this, "LOCATION", "port", port.getText().toString());
                // Re-runs locationTxt, which calls ReqUrl.initFields again and sets the label from
                // the ip just saved.
                locationTxt();
            }
        });
        // Zero spacing so the transparent custom view fills the dialog.
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }
    /**
     * Called by the binder's debounced listener on the login button. Both inputs are trimmed, so "
     * " counts as empty. The username is checked first, so only one message shows even when both
     * are blank.
     */
    public void onClick() {
        final String username = edUname.getText().toString().trim();
        final String pwd = edPwd.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            toast("用户名不许为空");
            return;
        } else if (TextUtils.isEmpty(pwd)) {
            toast("密码不许为空");
            return;
        } else {
            toLogin(username, pwd);
        }
    }
    private void toLogin(final String tel, final String pwd) {
        Map map = new HashMap();
        map.put("username", tel);
        map.put("password", pwd);
        // Sends the trimmed input as the username and password parameters.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "patientNumberApi_loginNew.action", this, map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // result and status are read as strings and parsed again, which works
                            // whether the reply nests them as objects or as JSON text.
                            JSONObject result = new JSONObject(jsonObject.getString("result"));
                            JSONObject status = new JSONObject(result.getString("status"));
                            int code = status.getInt("code");
                            if (code == 1) {
                                // On success the whole reply is parsed once more with fastjson
                                // into LoginEntity to get the typed user under result.data.
                                LoginEntity bean = JSON.parseObject(jsonObject.toString(), LoginEntity.class);
                                UserBean user = bean.getResult().getData();
                                // The user is stored in mUser first. Each value written below is
                                // turned into text by concatenation, so a null object would be
                                // saved as the text null.
                                mUser.setUser(user);
                                registJPush(user.getUsername()+"");
                                SPUtil.write(LoginActivity.this,"app", "uid",""+user.getUid());
                                SPUtil.write(LoginActivity.this,"app", "yjcqsmall",""+user.getYjcqsmall());
                                SPUtil.write(LoginActivity.this,"app", "yjcqbig",""+user.getYjcqbig());
                                SPUtil.write(LoginActivity.this,"app", "yjchsmall",""+user.getYjchsmall());
                                SPUtil.write(LoginActivity.this,"app", "yjchbig",""+user.getYjchbig());
                                // If checked, the credentials are saved for the next initView. If
                                // unchecked, the saved account is cleared, and initView will leave
                                // the fields unfilled next time.
                                if (cb_rem_pwd.isChecked()) {
                                    // 保存用户的账号和密码
                                    mUser.setUserNamePwd(tel, pwd);
                                } else {
                                    // 清除用户账号密码
                                    mUser.clearAccount();
                                }
                                toast("登录成功");
                                // finish() after the jump takes the login screen off the back
                                // stack.
                                jumpTo(MainActivity.class);
                                finish();
                            } else {
                                // The failure branch reads result.status again to show the
                                // server's msg as a toast.
                                JSONObject result1 = new JSONObject(jsonObject.getString("result"));
                                JSONObject status1 = new JSONObject(result1.getString("status"));
                                toast(status1.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; the user sees no message.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure shows a fixed message, and nothing is stored.
                toast("网络连接失败！");
            }
        }, true);
        queue.add(request);
    }
    /**
     * JIGEPUSH注册
     */
    public void registJPush(String name) {
        // Sets the JPush alias to the given name; the callback only logs the result code and info.
        JPushInterface.setAlias(this, name, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Log.e("tag", "jpush login setalias:code:" + i + ",info:" + s);
            }
        });
    }

    //调登录,登录到IM服务器
   public void loginHuanXin(String userName,String psw){
       // 先退出上一个账号
       try {
           // A logout of any previous session is tried first; an exception there is logged, and
           // the login still goes ahead.
           EMClient.getInstance().logout(true);
       } catch (Exception e) {
           com.alvatia.sufferer.ui.utils.Log.e(e.toString());
       }
       // onSuccess reads mUser.getUser(), so a user must already be stored, as toLogin does before
       // this could be useful.
       EMClient.getInstance().login(userName, psw, new EMCallBack() {
           @Override
           public void onSuccess() {
               // ** 加载所有本地群
               EMClient.getInstance().groupManager().loadAllGroups();
               // ** manually load all local conversations
               EMClient.getInstance().chatManager().loadAllConversations();
               // A failed nickname update is only logged and does not stop the caching below.
               boolean updatenick = EMClient.getInstance().pushManager().updatePushNickname(
                       mUser.getUser().getName());
               if (!updatenick) {
                   Log.e("LoginActivity", "update current user nick fail");
               }
               SPUtil.write(LoginActivity.this,"hx_user","userName",mUser.getUser().getName());
               // The head image URL is ReqUrl.IMG_URL followed by the username, a slash and the
               // head value. For example, username u1 and head a.png give IMG_URL + "u1/a.png".
               String imgurl=ReqUrl.IMG_URL+mUser.getUser().getUsername()+"/"+mUser.getUser().getHead();
               SPUtil.write(LoginActivity.this,"hx_user","userHeadImg",imgurl);
               Log.d("main", "登录聊天服务器成功！");
           }

           @Override
           public void onProgress(int progress, String status) {

           }

           @Override
           public void onError(int code, String message) {
               // A failed chat login is only logged; nothing else is done.
               Log.d("main", "登录聊天服务器失败！"+message);
           }
       });
   }
}
