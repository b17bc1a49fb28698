/*
 * Handles the login reply JSON. On status "success" it announces the login on the event bus,
 * stores the returned cookie, remembers the account, may open the user center and closes the login
 * screen. Otherwise it shows the server's error message, asks for a new security link and reloads
 * the captcha.
 */
package com.qualarix.dingpiao.activity.userinfo;

import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.qualarix.dingpiao.model.FlagHolder;
import com.qualarix.dingpiao.session.PreferenceHelper;
import com.qualarix.dingpiao.session.UserSession;
import com.qualarix.dingpiao.widget.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录请求的响应监听
 */
class LoginResponseListener implements Response.Listener<JSONObject> {
    final UserLogInActivity activity;
    final String account;

    LoginResponseListener(UserLogInActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (jsonObject.get("status").equals("success")) {
                    activity.hideLoading();
                    // 通知登录状态变化
                    activity.eventBus.post(new FlagHolder(true));
                    String cookie = jsonObject.getString("Cookie");
                    if (cookie != null) {
                        // The session is cleared before the new cookie is set, so no earlier
                        // session state survives the login.
                        UserSession.getInstance().clear();
                        UserSession.getInstance().setCookie(cookie);
                        UserSession.getInstance().setLoggedIn(true);
                    }
                    // The account is saved only when it is non-empty, so an empty input never
                    // overwrites a stored one.
                    if (!TextUtils.isEmpty(account)) {
                        PreferenceHelper.getInstance().saveString("FLAG_ACCOUNT", account);
                    }
                    // Only the "ACTIVITY_VIP_CENTER" flag opens the user center; every success
                    // path then finishes the login screen.
                    if (activity.nextActivityFlag != null && activity.nextActivityFlag.equals("ACTIVITY_VIP_CENTER")) {
                        Intent i = new Intent(activity, UserCenterActivity.class);
                        activity.startActivity(i);
                    }
                    activity.finish();
                } else {
                    String errorInfo = jsonObject.getJSONObject("error").getString("message");
                    if (errorInfo != null) {
                        ToastUtil.show(activity, errorInfo);
                    }
                    activity.requestSecurityLink();
                    // 重新加载验证码图片，随机参数避免缓存
                    String imageUrl = "http://www.booking.example/h5/jcaptcha.do?.tmp=" + Math.random();
                    ImageLoader.getInstance().displayImage(imageUrl, activity.ivVerfiyCode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
