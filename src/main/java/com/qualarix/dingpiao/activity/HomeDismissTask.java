/*
 * Runnable that, when run, dismisses the home activity's loading dialog, and does nothing if no
 * dialog has been assigned.
 */
package com.qualarix.dingpiao.activity;

/**
 * 这个Runable用来隐藏HomeActivity的loading
 */
class HomeDismissTask implements Runnable {

    final HomeActivity homeActivity;

    HomeDismissTask(HomeActivity homeActivity) {
        this.homeActivity= homeActivity;
    }

    @Override
    public void run() {
        if (homeActivity.homeLoadingDialog != null) {
            homeActivity.homeLoadingDialog.dismiss();
        }
    }
}
