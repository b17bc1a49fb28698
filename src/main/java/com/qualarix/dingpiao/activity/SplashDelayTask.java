/*
 * Runnable that, when run, moves the splash screen on to the home screen by calling the activity's
 * goToHome.
 */
package com.qualarix.dingpiao.activity;

/**
 * SplashActivity欢迎页延迟执行的任务
 */
class SplashDelayTask implements Runnable {

    final SplashActivity splashActivity;

    SplashDelayTask(final SplashActivity activity) {
        super();
        this.splashActivity = activity;
    }

    @Override
    public void run() {
        splashActivity.goToHome();
    }
}
