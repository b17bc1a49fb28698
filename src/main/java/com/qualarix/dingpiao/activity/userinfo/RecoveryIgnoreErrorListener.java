package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 忽略错误的监听
 */
class RecoveryIgnoreErrorListener implements Response.ErrorListener {
    final UserPasswordRecoveryActivity activity;

    RecoveryIgnoreErrorListener(UserPasswordRecoveryActivity activity) {
        this.activity = activity;
    }

    /**
     * Errors are dropped: no toast, and the loading dialog is left as it is.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
