/*
 * Runs the register screen's one-second resend countdown on the activity's handler. It disables
 * the send-code text and shows the seconds left as its hint until the count runs out.
 */
package com.qualarix.dingpiao.activity.userinfo;

import com.qualarix.dingpiao.R;

class VerificationCountdownRunnable implements Runnable {

    final UserRegisterActivity activity;

    int secondsLeft = 60;

    VerificationCountdownRunnable(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (secondsLeft >= 0) {
            activity.sendCodeText.setEnabled(false);
            activity.sendCodeText.setText("");
            // The post-decrement shows 60 first, then 59 down to 0. The next tick sees -1,
            // re-enables the text, restores its label and resets the count to 60 for another run.
            activity.sendCodeText.setHint(secondsLeft--+"s后重试");
            activity.handler.postDelayed(activity.countdownTask, 1000);
        } else {
            activity.handler.removeCallbacks(activity.countdownTask);
            activity.sendCodeText.setEnabled(true);
            activity.sendCodeText.setText(activity.getString(R.string.get_verification_code));
            this.secondsLeft = 60;
        }
    }

}
