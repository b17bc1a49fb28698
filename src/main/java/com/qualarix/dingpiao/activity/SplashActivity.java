/*
 * Shows the splash layout and, after SPLASH_DELAY ms, leads to HomeActivity through goToHome,
 * which also finishes the splash so back does not return to it.
 */
package com.qualarix.dingpiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.session.PreferenceHelper;

/**
 * 欢迎页，稍后进入首页
 */
public class SplashActivity extends AppCompatActivity {

    static final long SPLASH_DELAY = 2000;

    /** 是否第一次启动应用 */
    boolean firstLaunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        PreferenceHelper preferences = PreferenceHelper.getInstance();
        // A missing FLAG_LAUNCHED value marks the first launch; it is saved at once, so later
        // launches take the else branch and schedule SplashDelayTask instead of SplashHandler.
        firstLaunch = preferences.getString("FLAG_LAUNCHED", null) == null;
        if (firstLaunch) {
            preferences.saveString("FLAG_LAUNCHED", "true");
            new SplashHandler(this).sendEmptyMessageDelayed(1000, SPLASH_DELAY);
        } else {
            new Handler().postDelayed(new SplashDelayTask(this), SPLASH_DELAY);
        }
    }

    void goToHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
