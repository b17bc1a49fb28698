/*
 * Handles the SMS code send reply by showing the sent toast and replacing the session cookie with
 * the returned one.
 */
package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.session.UserSession;
import com.qualarix.dingpiao.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送验证码接口的响应
 */
class SendCodeResponseListener implements Response.Listener<JSONObject> {
    final UserRegisterActivity activity;

    SendCodeResponseListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The toast appears before the reply is parsed, so it shows even when the Cookie key is
        // missing and parsing fails.
        ToastUtil.show(activity, R.string.send_text_code_success);
        try {
            String cookie = response.getString("Cookie");
            if (cookie != null) {
                UserSession.getInstance().clear();
                UserSession.getInstance().setCookie(cookie);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
