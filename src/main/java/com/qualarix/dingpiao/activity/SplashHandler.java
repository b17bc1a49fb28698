/*
 * Handler for the splash screen that reacts to message 1000. It opens the home activity and
 * finishes the splash, but only while the splash activity's firstLaunch flag is set.
 */
package com.qualarix.dingpiao.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 欢迎界面Handler
 */
class SplashHandler extends Handler {

    final SplashActivity splashActivity;

    SplashHandler(final SplashActivity activity) {
        super();
        this.splashActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 1000 is the only message code handled here; any other what value falls through and
            // is ignored.
            case 1000:
                if (splashActivity.firstLaunch){
                    Intent i = new Intent();//实例化一个意图
                    i.setClass(splashActivity,HomeActivity.class);//跳转到首页
                    splashActivity.startActivity(i);
                    // Finishing removes the splash from the back stack, so Back on the home screen
                    // does not return to it.
                    splashActivity.finish();//结束本身
                }
                break;
        }
    }
}
