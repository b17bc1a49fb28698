/*
 * On any failed password-recovery request, this only hides the loading view and shows no message.
 */
package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 出错时隐藏加载框的监听
 */
class RecoveryErrorListener implements Response.ErrorListener {
    final UserPasswordRecoveryActivity activity;

    RecoveryErrorListener(UserPasswordRecoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.hideLoading();
    }
}
