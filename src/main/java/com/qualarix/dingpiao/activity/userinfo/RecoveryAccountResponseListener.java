/*
 * Handles the account check in password recovery. On success with data, it opens
 * UserVerifyUserActivity with the returned account data under "FLAG_USER_ACCOUT" and closes this
 * screen. On any other status, it shows the server's error message.
 */
package com.qualarix.dingpiao.activity.userinfo;

import android.content.Intent;

import com.android.volley.Response;
import com.qualarix.dingpiao.bean.RelativeAccount;
import com.qualarix.dingpiao.bean.RelativeAccount.DataEntity;
import com.qualarix.dingpiao.widget.ToastUtil;

/**
 * 验证账号时的响应监听器
 */
class RecoveryAccountResponseListener implements Response.Listener<RelativeAccount> {
    final UserPasswordRecoveryActivity activity;

    RecoveryAccountResponseListener(UserPasswordRecoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(RelativeAccount response) {
        activity.hideLoading();
        if (response != null) {
            if (response.getStatus().equals("success")) {
                DataEntity data = response.getData();
                // A success reply without data does nothing beyond hiding the loading view.
                if (data != null) {
                    Intent i = new Intent(activity, UserVerifyUserActivity.class);
                    i.putExtra("FLAG_USER_ACCOUT", data);
                    activity.startActivity(i);
                    activity.finish();
                }
            } else {
                ToastUtil.show(activity, response.getError().getMessage());
            }
        }
    }
}
