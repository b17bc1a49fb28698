/*
 * Volley error callback for registration requests. It only hides the activity's loading indicator
 * and shows no message.
 */
package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RegisterErrorListener implements Response.ErrorListener {
    final UserRegisterActivity activity;

    RegisterErrorListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.hideLoading();
    }
}
