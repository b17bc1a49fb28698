/*
 * Enables the register button only while the phone, name, ID card, password and verify code all
 * hold text; any one empty field disables it.
 */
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
     * The check reads the lengths of all five fields rather than the edited text, so the result
     * does not depend on which box changed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 非空验证
        if (activity.edittPhone.getText().length() <= 0 || activity.edittName.getText().length() <= 0
                || activity.edittIdCard.getText().length() <= 0 || activity.edittPwd.getText().length() <= 0
                || activity.edittVerfiyCode.getText().length() <= 0) {
            activity.setViewEnabled(activity.btnRegister, false);
        } else {
            activity.setViewEnabled(activity.btnRegister, true);
        }
    }

}
