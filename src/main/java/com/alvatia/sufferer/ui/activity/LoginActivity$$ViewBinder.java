/*
 * Binds LoginActivity's form, looking up five views by id and casting them into the activity's
 * fields: the username and password inputs, the login button, the remember-password checkbox and
 * the local address label. The login button also gets a debounced listener that calls onClick(),
 * so a burst of taps does not start several logins. unbind clears all five field references.
 */
package com.alvatia.sufferer.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvatia.sufferer.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ed_uname, "field 'edUname'");
    target.edUname = (EditText) finder.castView(view, R.id.ed_uname, "field 'edUname'");
    view = finder.findRequiredView(source, R.id.ed_pwd, "field 'edPwd'");
    target.edPwd = (EditText) finder.castView(view, R.id.ed_pwd, "field 'edPwd'");
    // One lookup serves both as the btnLogin field and as the click target, hence the combined
    // description.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = (Button) finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.cb_rem_pwd, "field 'cb_rem_pwd'");
    target.cb_rem_pwd = (CheckBox) finder.castView(view, R.id.cb_rem_pwd, "field 'cb_rem_pwd'");
    // Only the view is bound here. Its click handler is set in LoginActivity.initView, and only
    // when ReqUrl.IS_Local is true.
    view = finder.findRequiredView(source, R.id.local_ip, "field 'local_ip'");
    target.local_ip = (TextView) finder.castView(view, R.id.local_ip, "field 'local_ip'");
  }

  @Override public void unbind(T target) {
    target.edUname = null;
    target.edPwd = null;
    target.btnLogin = null;
    target.cb_rem_pwd = null;
    target.local_ip = null;
  }
}
