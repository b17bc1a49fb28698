package com.qualarix.dingpiao.activity.userinfo;

import android.text.Editable;

import com.qualarix.dingpiao.widget.InputTextWatcher;

/**
 * 输入框内容变化监听器
 */
class RegisterTextWatcher extends InputTextWatcher {

    final UserRegisterActivity activity;

    RegisterTextWatcher(UserRegisterActivity activity) {
        this.activity = activity;
    }

    /**
     * All five fields must be non-empty; the code field is always required here, unlike the login
     * page where it counts only when visible.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 非空验证
        if (activity.phoneEdit.getText().length() <= 0 || activity.nameEdit.getText().length() <= 0
                || activity.idCardEdit.getText().length() <= 0 || activity.pwdEdit.getText().length() <= 0
                || activity.verifyCodeEdit.getText().length() <= 0) {
            activity.setViewEnabled(activity.registerButton, false);
        } else {
            activity.setViewEnabled(activity.registerButton, true);
        }
    }

}
