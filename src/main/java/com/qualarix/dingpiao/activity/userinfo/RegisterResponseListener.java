/*
 * Handles the final register reply. On "success" it shows the success toast, opens the login
 * screen with the registered phone under "FLAG_PHONE" and closes registration. Otherwise it shows
 * the server's error message.
 */
package com.qualarix.dingpiao.activity.userinfo;

import android.content.Intent;

import com.android.volley.Response;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.bean.ResponseInfo;
import com.qualarix.dingpiao.widget.ToastUtil;

/**
 * 注册接口请求的响应监听
 */
class RegisterResponseListener implements Response.Listener<ResponseInfo> {
    final UserRegisterActivity activity;
    final String phone;

    RegisterResponseListener(UserRegisterActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onResponse(ResponseInfo response) {
        // Loading is hidden first, so it disappears on every reply, including a null one.
        activity.hideLoading();
        if (response != null) {

            if (response.getStatus().equals("success")) {
                ToastUtil.show(activity, R.string.register_succeed);
                Intent i = new Intent(activity, UserLogInActivity.class);
                i.putExtra("FLAG_PHONE", phone);
                activity.startActivity(i);
                activity.finish();
            } else {
                ToastUtil.show(activity, response.getError().getMessage());
            }
        }
    }
}
