/*
 * Handles the reply to setting a new password after phone verification. On a "success" status, it
 * remembers the phone as the saved account, shows a toast, and opens the login screen with the
 * phone prefilled before closing this screen. Any other status shows the server's error message
 * instead.
 */
package com.qualarix.dingpiao.activity.userinfo;

import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.bean.ResponseInfo;
import com.qualarix.dingpiao.session.PreferenceHelper;
import com.qualarix.dingpiao.widget.ToastUtil;

class SetPwdSuccessListener implements Response.Listener<ResponseInfo> {
    final UserSetPwdByPhoneActivity activity;

    SetPwdSuccessListener(UserSetPwdByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ResponseInfo response) {
        activity.hideLoading();
        if (response != null) {
            if (response.getStatus().equals("success")) {
                // The phone is saved only when non-empty, so a missing or empty number leaves any
                // stored FLAG_ACCOUNT value unchanged.
                if (!TextUtils.isEmpty(activity.phoneNumber)) {
                    PreferenceHelper.getInstance().saveString("FLAG_ACCOUNT", activity.phoneNumber);
                }
                ToastUtil.show(activity, R.string.pwd_modify_succeed);
                Intent intent = new Intent(activity, UserLogInActivity.class);
                // The phone is passed to the login screen under the same FLAG_PHONE key this
                // activity read it from. It is passed even when empty.
                intent.putExtra("FLAG_PHONE", activity.phoneNumber);
                activity.startActivity(intent);
                // Finishing here means pressing back on the login screen does not return to this
                // form.
                activity.finish();
            } else {
                ToastUtil.show(activity, response.getError().getMessage());
            }
        }
    }
}
