/*
 * Sets up process-wide services once when the app starts: the preference store, the single Volley
 * request queue that screens reuse, and the universal image loader. Image downloads go through a
 * downloader carrying the session cookie, so images such as captchas are fetched within the same
 * session.
 */
package com.qualarix.dingpiao;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.qualarix.dingpiao.network.CookieImageDownloader;
import com.qualarix.dingpiao.session.PreferenceHelper;
import com.qualarix.dingpiao.session.UserSession;

/**
 * 应用入口：初始化持久化、请求队列和图片加载器
 */
public class BaseApplication extends Application {

    /** 整个应用共用的请求队列 */
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialized first, before any screen such as SplashActivity reads or writes preferences.
        PreferenceHelper.getInstance().init(this);
        requestQueue = Volley.newRequestQueue(this);
        // The cookie is read once here, so the loader starts with whatever cookie the session
        // holds at launch.
        ImageLoader.getInstance().init(buildImageLoaderConfiguration(this, UserSession.getInstance().getCookie()));
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * 图片加载器的配置，图片请求（如验证码）带上当前会话的Cookie
     */
    public static ImageLoaderConfiguration buildImageLoaderConfiguration(Context context, String cookie) {
        return new ImageLoaderConfiguration.Builder(context)
                .imageDownloader(new CookieImageDownloader(context,
                        BaseImageDownloader.DEFAULT_HTTP_CONNECT_TIMEOUT,
                        BaseImageDownloader.DEFAULT_HTTP_READ_TIMEOUT, cookie))
                .build();
    }
}
