/*
 * Handles the reply to the security check. On a "success" status, it opens
 * UserSetPwdByPhoneActivity with the selected account's login id and the phone number, then closes
 * the verification screen. Any other status shows the server's error message and keeps the user
 * here.
 */
package com.qualarix.dingpiao.activity.userinfo;

import android.content.Intent;

import com.android.volley.Response;
import com.qualarix.dingpiao.bean.ResponseInfo;
import com.qualarix.dingpiao.bean.UserAccount;
import com.qualarix.dingpiao.widget.ToastUtil;

class VerifyUserSuccessListener implements Response.Listener<ResponseInfo> {
    final UserVerifyUserActivity activity;
    final UserAccount account;
    final String phone;

    VerifyUserSuccessListener(UserVerifyUserActivity activity, UserAccount account, String phone) {
        this.activity = activity;
        this.account = account;
        this.phone = phone;
    }

    @Override
    public void onResponse(ResponseInfo response) {
        activity.hideLoading();
        if (response != null) {
            if (response.getStatus().equals("success")) {
                Intent intent = new Intent(activity, UserSetPwdByPhoneActivity.class);
                // The set-password screen reads the phone from FLAG_PHONE in its initData.
                intent.putExtra("FLAG_USER_ACCOUT", account.getLoginId());
                intent.putExtra("FLAG_PHONE", phone);
                activity.startActivity(intent);
                // Finishing means pressing back from the set-password screen skips past this
                // verification step.
                activity.finish();
            } else {
                ToastUtil.show(activity, response.getError().getMessage());
            }
        }
    }
}
