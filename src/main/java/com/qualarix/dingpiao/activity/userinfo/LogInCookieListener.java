/*
 * Handles the JSON reply for the login screen that carries a session cookie. It stores the cookie
 * in UserSession, rebuilds the global ImageLoader with a configuration built from that cookie, and
 * then asks the activity to requestSecurityLink. A null reply or a reply without a "Cookie" string
 * only hides the loading indicator; the JSONException is printed and the flow stops there.
 */
package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.qualarix.dingpiao.BaseApplication;
import com.qualarix.dingpiao.session.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

class LogInCookieListener implements Response.Listener<JSONObject> {

    final UserLogInActivity activity;

    LogInCookieListener(UserLogInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.hideLoading();
        if (response != null) {
            try {
                String cookie = response.getString("Cookie");
                UserSession.getInstance().clear();
                UserSession.getInstance().setCookie(cookie);
                // Universal Image Loader keeps its first configuration while it stays initialised,
                // so it is destroyed first. Only then does init take the configuration built with
                // the new cookie.
                if (ImageLoader.getInstance().isInited()) {
                    ImageLoader.getInstance().destroy();
                }
                ImageLoaderConfiguration config = BaseApplication.buildImageLoaderConfiguration(activity, cookie);
                ImageLoader.getInstance().init(config);
                // This is called last, so the security-link request and any captcha image it
                // triggers run with the new cookie and loader already in place.
                activity.requestSecurityLink();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
