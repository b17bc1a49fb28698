/*
 * Enables the login button only while the account, the password and, when its row is shown, the
 * verify code all hold text.
 */
package com.qualarix.dingpiao.activity.userinfo;

import android.text.Editable;
import android.view.View;

import com.qualarix.dingpiao.widget.InputTextWatcher;

/**
 * 输入框内容变化监听器
 */
class LoginTextWatcher extends InputTextWatcher {
    final UserLogInActivity activity;

    LoginTextWatcher(UserLogInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The code counts only when rlVerfiyCode is visible: with the row hidden, account "a" and
        // password "b" enable the button even if the code box is empty.
        boolean verifyCodeMissing = activity.rlVerfiyCode.getVisibility() == View.VISIBLE
                && activity.edittVerfiyCode.getText().length() <= 0;
        // 验证码可见时也需进行非空验证
        if (verifyCodeMissing || activity.edittAccount.getText().length() <= 0
                || activity.edittPwd.getText().length() <= 0) {
            activity.setViewEnabled(activity.btnLogin, false);
        } else {
            activity.setViewEnabled(activity.btnLogin, true);
        }
    }
}
