/*
 * Handles the server's reply to a password change. On a "success" status, it confirms the change
 * with a toast and closes the screen. On any other status, it shows the server's error message and
 * keeps the screen open.
 */
package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.bean.ResponseInfo;
import com.qualarix.dingpiao.widget.ToastUtil;

class ResetPwdSuccessListener implements Response.Listener<ResponseInfo> {
    final UserResetPwdActivity activity;

    ResetPwdSuccessListener(UserResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ResponseInfo response) {
        activity.hideLoading();
        // A null response only hides the loading indicator, with no toast.
        if (response != null) {
            if (response.getStatus().equals("success")) {
                ToastUtil.show(activity, R.string.pwd_modify_succeed);
                activity.finish();
            } else {
                // The form is left filled in, so the user can correct it and submit again.
                ToastUtil.show(activity, response.getError().getMessage());
            }
        }
    }
}
