/*
 * Runs the send-code button countdown on UserVerifyUserActivity. Each run disables the button and
 * shows the seconds left as its hint, then reposts the activity's countdownTask one second later
 * through the activity's handler. Once the count goes below zero, it stops reposting, re-enables
 * the button, restores its label and resets the count to 60.
 */
package com.qualarix.dingpiao.activity.userinfo;

import com.qualarix.dingpiao.R;

class CountdownRunnable implements Runnable {
    final UserVerifyUserActivity activity;

    /**
     * The count persists between runs because the activity reuses one instance as countdownTask,
     * and it is reset only when the countdown finishes.
     */
    int remainingSeconds = 60;

    CountdownRunnable(UserVerifyUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (remainingSeconds >= 0) {
            activity.sendCodeButton.setEnabled(false);
            activity.sendCodeButton.setText("");
            // The post-decrement shows the current value before lowering it, so the hints run 60,
            // 59, ... 0. That is 61 one-second ticks before the else branch runs.
            activity.sendCodeButton.setHint(remainingSeconds-- + "s后重试");
            activity.handler.postDelayed(activity.countdownTask, 1000);
        } else {
            activity.handler.removeCallbacks(activity.countdownTask);
            activity.sendCodeButton.setEnabled(true);
            activity.sendCodeButton.setText(activity.getString(R.string.get_verification_code));
            remainingSeconds = 60;
        }
    }
}
