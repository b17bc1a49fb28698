/*
 * Handles the register screen's code-check reply for an account; a "fail" status shows the
 * server's error message.
 */
package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.qualarix.dingpiao.bean.ResponseInfo;
import com.qualarix.dingpiao.widget.ToastUtil;

/**
 * 注册页面获取验证码请求的响应监听
 */
class RegisterCodeResponseListener implements Response.Listener<ResponseInfo> {
    final UserRegisterActivity activity;
    final String account;

    RegisterCodeResponseListener(UserRegisterActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onResponse(ResponseInfo response) {
        if (response != null) {
            // Any status other than "fail", not only "success", requests the SMS code for the same
            // account and starts the countdown at once. A null response does nothing.
            if (response.getStatus().equals("fail")) {
                ToastUtil.show(activity, response.getError().getMessage());
            } else {
                activity.requestSmsCode(account);
                activity.handler.post(activity.countdownTask);
            }
        }
    }
}
