/*
 * Handles the JSON reply during registration that carries a session cookie. It stores the cookie
 * in UserSession, rebuilds the global ImageLoader with a configuration built from that cookie, and
 * then calls checkPhoneUnique with the phone captured when the listener was created. A null reply
 * or a missing "Cookie" string only hides the loading indicator.
 */
package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.qualarix.dingpiao.BaseApplication;
import com.qualarix.dingpiao.session.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterSuccessListener implements Response.Listener<JSONObject> {

    final UserRegisterActivity activity;
    /**
     * This is the phone number the registration flow started with, kept so the uniqueness check
     * can run once the cookie is in place.
     */
    final String phone;

    RegisterSuccessListener(UserRegisterActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.hideLoading();
        if (response != null) {
            try {
                String cookie = response.getString("Cookie");
                UserSession.getInstance().clear();
                UserSession.getInstance().setCookie(cookie);
                // The loader ignores a second init while it stays initialised, so destroying it
                // first lets the cookie-bearing configuration take effect.
                if (ImageLoader.getInstance().isInited()) {
                    ImageLoader.getInstance().destroy();
                }
                ImageLoaderConfiguration config = BaseApplication.buildImageLoaderConfiguration(activity, cookie);
                ImageLoader.getInstance().init(config);
                // The uniqueness check runs only after the session cookie and the image loader are
                // both set.
                activity.checkPhoneUnique(phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
