/*
 * Takes the cookie returned for password recovery and makes it the session's cookie. It then
 * rebuilds the global image loader with a configuration built from that cookie, and asks the
 * activity for the reset link.
 */
package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.qualarix.dingpiao.BaseApplication;
import com.qualarix.dingpiao.session.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取 Cookie 后的响应监听器，用新 Cookie 重新初始化图片加载器
 */
class RecoveryCookieResponseListener implements Response.Listener<JSONObject> {
    final UserPasswordRecoveryActivity activity;

    RecoveryCookieResponseListener(UserPasswordRecoveryActivity activity) {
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
                // The image loader ignores init on an already initialised instance, so it is
                // destroyed first for the new configuration to take effect.
                if (ImageLoader.getInstance().isInited()) {
                    ImageLoader.getInstance().destroy();
                }
                ImageLoaderConfiguration config = BaseApplication.buildImageLoaderConfiguration(activity, cookie);
                ImageLoader.getInstance().init(config);
                // This is requested only after the loader is rebuilt, so images loaded afterwards
                // use the new configuration.
                activity.requestResetLink();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
