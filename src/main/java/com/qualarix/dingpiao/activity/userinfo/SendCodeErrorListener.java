/*
 * Receives error callbacks for the verification-code request sent by UserVerifyUserActivity. It
 * holds the activity but takes no action when an error arrives.
 */
package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SendCodeErrorListener implements Response.ErrorListener {
    final UserVerifyUserActivity activity;

    SendCodeErrorListener(UserVerifyUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
