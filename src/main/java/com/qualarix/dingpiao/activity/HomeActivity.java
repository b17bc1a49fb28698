/*
 * Shows the home screen with four buttons, each starting another screen, and briefly covers it
 * with its own loading dialog. initViews builds that dialog, initData shows it and posts
 * HomeDismissTask one second later, and onClick maps the clicked view id to an Intent whose extras
 * carry the page to load.
 */
package com.qualarix.dingpiao.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.activity.mall.MallActivity;
import com.qualarix.dingpiao.activity.qualarix.BookingTicketsActivity;
import com.qualarix.dingpiao.activity.userinfo.UserCenterActivity;
import com.qualarix.dingpiao.activity.userinfo.UserLogInActivity;
import com.qualarix.dingpiao.activity.vacation.VactionActivity;
import com.qualarix.dingpiao.session.UserSession;

/**
 * 首页：订票、商城、度假和会员中心的入口
 */
public class HomeActivity extends BaseActivity {

    /**
     * Booking and vacation pages travel under the extra key FLAG_REQUEST_URL and the mall page
     * under FLAG_MALL; tests read MALL_URL directly.
     */
    static final String BOOKING_URL = "http://www.booking.example/h5/views/search.jsp?device=android";
    static final String MALL_URL = "http://www.booking.example/h5/views/mall.jsp?device=android";
    static final String VACATION_URL = "http://m.51you.com/huodong/jdair/";

    /**
     * Separate from the base class's loadingDialog, so showLoadingDialog and hideLoading do not
     * affect it.
     */
    ProgressDialog homeLoadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initViews() {
        homeLoadingDialog = new ProgressDialog(this);
        homeLoadingDialog.setMessage(getString(R.string.loading));
    }

    @Override
    public void initListeners() {
        findViewById(R.id.btn_booking).setOnClickListener(this);
        findViewById(R.id.btn_mall).setOnClickListener(this);
        findViewById(R.id.btn_vacation).setOnClickListener(this);
        findViewById(R.id.btn_user_center).setOnClickListener(this);
    }

    @Override
    public void initData() {
        homeLoadingDialog.show();
        // The Handler is created on the main thread in onCreate, so the dismiss task runs there
        // 1000 ms later.
        new Handler().postDelayed(new HomeDismissTask(this), 1000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_booking:
                intent = new Intent(this, BookingTicketsActivity.class);
                intent.putExtra("FLAG_REQUEST_URL", BOOKING_URL);
                break;
            case R.id.btn_mall:
                intent = new Intent(this, MallActivity.class);
                intent.putExtra("FLAG_MALL", MALL_URL);
                break;
            case R.id.btn_vacation:
                intent = new Intent(this, VactionActivity.class);
                intent.putExtra("FLAG_REQUEST_URL", VACATION_URL);
                break;
            // A logged-out user goes to login instead, with FLAG_NEXT_ACTIVITY set to
            // ACTIVITY_VIP_CENTER; a logged-in user's intent carries no such extra.
            case R.id.btn_user_center:
                if (UserSession.getInstance().isLoggedIn()) {
                    intent = new Intent(this, UserCenterActivity.class);
                } else {
                    intent = new Intent(this, UserLogInActivity.class);
                    intent.putExtra("FLAG_NEXT_ACTIVITY", "ACTIVITY_VIP_CENTER");
                }
                break;
            default:
                // Any other view id starts nothing, since intent would otherwise be unassigned.
                return;
        }
        startActivity(intent);
    }
}
