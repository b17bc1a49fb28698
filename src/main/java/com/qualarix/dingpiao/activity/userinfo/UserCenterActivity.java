/*
 * Member centre screen that requests the user's info as JSON parsed into UserInfo and links to
 * orders, member details and password reset. initData sends the request only when the network is
 * available, showing the loading dialog first; otherwise it only shows a toast. The request goes
 * to the booking site's showinfo endpoint with the session cookie when there is one, and
 * UserCenterInfoListener and UserCenterErrorListener receive the outcome. The member-details click
 * reads userInfo and forwards its fields as extras to UserCenterDetailActivity.
 */
package com.qualarix.dingpiao.activity.userinfo;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.activity.BaseActivity;
import com.qualarix.dingpiao.activity.qualarix.BookingTicketsActivity;
import com.qualarix.dingpiao.bean.UserInfo;
import com.qualarix.dingpiao.network.GsonRequest;
import com.qualarix.dingpiao.session.UserSession;
import com.qualarix.dingpiao.utils.ConnectivityUtil;
import com.qualarix.dingpiao.utils.StatusBarUtil;
import com.qualarix.dingpiao.widget.ToastUtil;

/**
 * 用户中心
 */
public class UserCenterActivity extends BaseActivity {

    private ImageButton backButton;

    private TextView titleView;

    private RelativeLayout orderLayout;

    private RelativeLayout vipInfoLayout;

    private RelativeLayout resetPwdLayout;

    TextView usernameView;

    private TextView userIdView;

    /**
     * Filled from userInfo only when member details are opened.
     */
    String userName;

    private String idType;

    private String idNo;

    private String phone;

    /**
     * Read when member details are opened. While it is null, the details screen is started with no
     * extras.
     */
    UserInfo userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_center;
    }

    @Override
    public void initViews() {
        // 设置状态栏颜色
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorRedTitleBar));

        backButton = findViewById(R.id.imgbtn_back);
        titleView = findViewById(R.id.tv_title);
        usernameView = findViewById(R.id.tv_username);
        orderLayout = findViewById(R.id.rl_dingdan);
        vipInfoLayout = findViewById(R.id.rl_vip_info);
        resetPwdLayout = findViewById(R.id.rl_reset_pwd);
        userIdView = findViewById(R.id.tv_id);

    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        vipInfoLayout.setOnClickListener(this);
        resetPwdLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // 标题
        titleView.setText(R.string.vip_center);
        // 加载用户信息
        if (ConnectivityUtil.isNetworkAvailable(this)) {
            loadUserInfo();
            requestUserInfo();
        } else {
            ToastUtil.show(this, R.string.network_unabled);
        }
    }

    /**
     * 请求用户信息期间显示加载框
     */
    private void loadUserInfo() {
        showLoadingDialog();
    }

    /**
     * Builds a GsonRequest for the showinfo URL that parses the reply into UserInfo and passes
     * success and failure to the two listener classes, then adds it to requestQueue.
     */
    private void requestUserInfo(){
        GsonRequest<UserInfo> userCenterInfoRequest =
                new GsonRequest<>("http://www.booking.example/h5/userInfo/showinfo", UserInfo.class,
                        new UserCenterInfoListener(this), new UserCenterErrorListener(this));


        String cookie = UserSession.getInstance().getCookie();

        // The cookie is attached only when the session has one, so the server can tie the request
        // to the logged-in user.
        if (cookie != null)
            userCenterInfoRequest.setCookie(cookie);

        requestQueue.add(userCenterInfoRequest);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick runs before the cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgbtn_back: {
                finish();
                break;
            }
            case R.id.rl_dingdan: {
                //页面跳转
                Intent intent = new Intent(this, BookingTicketsActivity.class);
                // Opens the order list page, with device=android in the URL, as the start page of
                // BookingTicketsActivity.
                intent.putExtra("FLAG_REQUEST_URL","http://www.booking.example/h5/views/order-list.jsp?device=android");
                startActivity(intent);

                break;
            }
            case R.id.rl_vip_info: {
                Intent intent = new Intent(this, UserCenterDetailActivity.class);
                // The getData().getUser() chain assumes those objects are present once userInfo is
                // set. Each extra is added only when its value is non-null.
                if (userInfo != null) {
                    userName = userInfo.getData().getUser().getChiName();
                    if (userName != null) {
                        intent.putExtra("FLAG_USER_NAME", userName);
                    }
                    phone = userInfo.getData().getUser().getDtoUserInfo().getMobileNo();
                    if (phone != null) {
                        intent.putExtra("FLAG_PHONE", phone);
                    }
                    idType = userInfo.getData().getUser().getDtoUserInfo().getIdType();
                    idNo = userInfo.getData().getUser().getDtoUserInfo().getIdNo();
                    if (idType != null ) {
                        // Maps the ID type code to a label for the detail screen. For example,
                        // "PP" becomes the passport label, and any unlisted code gets the ID-card
                        // label, the same as "NI".
                        switch (idType) {
                            case "NI": {
                                intent.putExtra("FLAG_ID_TYPE", "身份证号码:");
                                break;
                            }
                            case "PP": {
                                intent.putExtra("FLAG_ID_TYPE", "护照:");
                                break;
                            }
                            case "JG": {
                                intent.putExtra("FLAG_ID_TYPE", "军官证:");
                                break;
                            }
                            case "ID": {
                                intent.putExtra("FLAG_ID_TYPE", "其他:");
                                break;
                            }
                            default: {
                                intent.putExtra("FLAG_ID_TYPE", "身份证号码:");
                                break;
                            }
                        }
                    }
                    if (idNo != null) {
                        intent.putExtra("FLAG_ID_NO", idNo);
                    }
                }
                startActivity(intent);
                break;
            }
            case R.id.rl_reset_pwd: {
                startActivity(new Intent(this, UserResetPwdActivity.class));
                break;
            }
        }
    }
}
