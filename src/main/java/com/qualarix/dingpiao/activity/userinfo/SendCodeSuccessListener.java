/*
 * Handles a successful verification-code request. It always shows the code-sent toast, then
 * replaces the session cookie when the reply carries a "Cookie" string. If the key is absent, the
 * exception is printed and the toast has already appeared.
 */
package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.session.UserSession;
import com.qualarix.dingpiao.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class SendCodeSuccessListener implements Response.Listener<JSONObject> {
    final UserVerifyUserActivity activity;

    SendCodeSuccessListener(UserVerifyUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        ToastUtil.show(activity, R.string.send_text_code_success);

        try {
            String cookie = response.getString("Cookie");
            if (cookie != null) {
                // UserVerifyUserActivity reads UserSession each time it sends a request, so the
                // later security check goes out with this cookie.
                UserSession.getInstance().clear();
                UserSession.getInstance().setCookie(cookie);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
