/*
 * Runs the phone-based password recovery screen. On start it registers a connectivity receiver
 * and, when online, opens a loading dialog and requests either user info (no stored cookie and no
 * logged-in user) or the reset link, so the session cookie is set up before the user submits.
 * Tapping the captcha image reloads it, and the next button checks the phone number and optional
 * captcha before posting to the reset loadUser endpoint. Every request attaches the session cookie
 * when it is not null and goes through the inherited requestQueue. Responses go to separate
 * listener classes that receive this activity.
 */
package com.qualarix.dingpiao.activity.userinfo;

import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.activity.BaseActivity;
import com.qualarix.dingpiao.bean.RelativeAccount;
import com.qualarix.dingpiao.bean.ResponseInfo;
import com.qualarix.dingpiao.network.GsonRequest;
import com.qualarix.dingpiao.network.JsonObjectRequest;
import com.qualarix.dingpiao.receiver.NetworkReceiver;
import com.qualarix.dingpiao.session.UserSession;
import com.qualarix.dingpiao.utils.ConnectivityUtil;
import com.qualarix.dingpiao.utils.PhoneUtil;
import com.qualarix.dingpiao.utils.StatusBarUtil;
import com.qualarix.dingpiao.widget.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码
 */
public class UserPasswordRecoveryActivity extends BaseActivity {

    private ImageButton imgBtnBack;
    private TextView tvTitle;

    private EditText edittPhoneNum;
    /**
     * The visibility of this row decides whether submitPhone requires a captcha and posts it;
     * while hidden, the captcha field is ignored.
     */
    LinearLayout llVerfiyCode;
    private EditText edittVerfiyCode;
    ImageView ivVerfiyCode;
    private Button btnNext;

    /**
     * Registered in initData for connectivity changes and unregistered in onDestroy when not null.
     */
    private NetworkReceiver netReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_password_recovery;
    }

    @Override
    public void initViews() {
        // The status bar is colored before the views are looked up, so it matches the red title
        // bar from the first frame.
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorRedTitleBar));
        imgBtnBack = findViewById(R.id.imgbtn_back);
        tvTitle = findViewById(R.id.tv_title);
        edittPhoneNum = findViewById(R.id.et_phonenum);
        llVerfiyCode = findViewById(R.id.ll_verfiy_code);
        edittVerfiyCode = findViewById(R.id.et_verify_code);
        ivVerfiyCode = findViewById(R.id.iv_verfiy_code);
        btnNext = findViewById(R.id.btn_next);
    }

    @Override
    public void initListeners() {
        imgBtnBack.setOnClickListener(this);
        ivVerfiyCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void initData() {
        tvTitle.setText(R.string.pwd_recovery);
        netReceiver = new NetworkReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netReceiver, filter);
        tvTitle.setText(R.string.pwd_recovery);
        // The loading dialog opens before either cookie request. When offline, only a toast is
        // shown and no dialog opens.
        if (ConnectivityUtil.isNetworkAvailable(this)) {
            showLoadingDialog();
            String savedCookie = UserSession.getInstance().getCookie();
            boolean isUserLogged = UserSession.getInstance().isLoggedIn();
            // With no stored cookie and no logged-in user, user info is fetched first. Otherwise
            // the reset link is requested directly.
            if (TextUtils.isEmpty(savedCookie) && !isUserLogged) {
                requestUserInfo();
            } else {
                requestResetLink();
            }
        } else {
            ToastUtil.show(this, R.string.network_unabled);
        }
    }

    /**
     * 请求重新设置密码的链接,以此来保存cookie到session中
     */
    final void requestResetLink() {
        Map<String, String> postParams = new HashMap<String, String>();
        // This differs from the login screen only by the code sent to the same security endpoint.
        postParams.put("code", "USERESETPWDLINK");
        // The reply is parsed as ResponseInfo and handled by CaptchaResponseListener, while
        // failures go to RecoveryErrorListener rather than the network error listener used by the
        // other two requests.
        GsonRequest<ResponseInfo> getLogInCookieRequest =
                new GsonRequest<ResponseInfo>(
                        Request.Method.POST, "https://www.airline.example/h5/security",
                        ResponseInfo.class,
                        new CaptchaResponseListener(this), postParams, new RecoveryErrorListener(this));

        // 设置 Cookie
        String savedCookie = UserSession.getInstance().getCookie();
        // Only null is skipped, so an empty cookie string is still attached.
        if (savedCookie != null) {
            getLogInCookieRequest.setCookie(savedCookie);
        }
        requestQueue.add(getLogInCookieRequest);
    }

    /**
     * 如果获取不到cookie就show一下便于保存到session中
     */
    private void requestUserInfo() {
        // From initData this runs only when the cookie is null or empty. An empty string still
        // passes the null check below.
        JsonObjectRequest userInfoRequest = new JsonObjectRequest(Request.Method.GET,
                "https://www.airline.example/h5/userInfo/showinfo", new RecoveryCookieResponseListener(this), new RecoveryNetworkErrorListener(this),
                null);
        // 设置 Cookie
        String savedCookie = UserSession.getInstance().getCookie();
        if (savedCookie != null) {
            userInfoRequest.setCookie(savedCookie);
        }
        requestQueue.add(userInfoRequest);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views are told apart by id; any id without a case falls to default and does nothing.
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.iv_verfiy_code: // 点击验证码
                // A random query value forces a fresh captcha image instead of a cached one.
                String captchaURL = "https://www.airline.example/h5/jcaptcha.do?.tmp="
                        + Math.random();
                ImageLoader.getInstance().displayImage(captchaURL, ivVerfiyCode);
                break;
            case R.id.btn_next: // 点击下一步
                // Connectivity is checked again at click time, so submitPhone runs only while a
                // network is available at that moment.
                if (ConnectivityUtil.isNetworkAvailable(this)) {
                    submitPhone();
                } else {
                    ToastUtil.show(this, R.string.network_unabled);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交找回密码，发送手机短信
     */
    private void submitPhone() {
        // The phone number is trimmed before both the empty check and the format check.
        String phonenum = edittPhoneNum.getText().toString().trim();
        // The checks run in order (empty, then format), and each failure shows one toast and
        // returns before any dialog or request, so nothing is left open.
        if (TextUtils.isEmpty(phonenum)) {
            ToastUtil.show(this, R.string.phoneNo_is_not_empty);
        }else if (!PhoneUtil.isValidPhone(phonenum)) {
            ToastUtil.show(this, R.string.phoneNo_format_error);
        } else {
            Map<String, String> postMap = new HashMap<>();
            postMap.put("mobileNo", phonenum);
            // The captcha is checked only after the phone number has passed both checks. A missing
            // captcha returns before showLoadingDialog, so no dialog is left open.
            if (llVerfiyCode.getVisibility() == View.VISIBLE) { // 图形验证码
                // The captcha is sent as typed, without trimming.
                String captcha = edittVerfiyCode.getText().toString();
                if (TextUtils.isEmpty(captcha)) {
                    ToastUtil.show(this, R.string.verifycode_is_not_empty);
                    return;
                }
                postMap.put("captcha", captcha);
            }
            // The dialog opens only after every check has passed, just before the request is
            // queued.
            showLoadingDialog();
            // The reset method is fixed to "Phone" for this screen.
            postMap.put("resetType", "Phone"); // 设置重置密码的方式
            // The reply is parsed as RelativeAccount. Both the posted mobileNo and the captcha
            // come from the checks above, and resetType is always added.
            GsonRequest<RelativeAccount> loadUserRequest = new GsonRequest<RelativeAccount>(
                    Request.Method.POST, "https://www.airline.example/h5/user/resetPwd/loadUser", RelativeAccount.class,
                    new RecoveryAccountResponseListener(this), postMap, new RecoveryNetworkErrorListener(this));
            // 设置 Cookie
            String savedCookie = UserSession.getInstance().getCookie();
            if (savedCookie != null) {
                loadUserRequest.setCookie(savedCookie);
            }
            requestQueue.add(loadUserRequest);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receiver registered in initData.
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
    }
}
