/*
 * Login screen that restores the last account, sets up a session cookie with the server and then
 * posts the credentials. initData registers a connectivity receiver (unregistered in onDestroy),
 * fills the account field from the intent or from saved preferences, and sends one request to set
 * up the cookie. doLogin checks the captcha (only when its layout is visible), then the account
 * and password, and posts them with the saved cookie attached. Listener objects built with this
 * activity receive every network result. The two request helpers and doLogin all read the cookie
 * from the shared UserSession singleton.
 */
package com.qualarix.dingpiao.activity.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.activity.BaseActivity;
import com.qualarix.dingpiao.activity.HomeActivity;
import com.qualarix.dingpiao.bean.ResponseInfo;
import com.qualarix.dingpiao.network.GsonRequest;
import com.qualarix.dingpiao.network.JsonObjectRequest;
import com.qualarix.dingpiao.receiver.NetworkReceiver;
import com.qualarix.dingpiao.session.PreferenceHelper;
import com.qualarix.dingpiao.session.UserSession;
import com.qualarix.dingpiao.utils.ConnectivityUtil;
import com.qualarix.dingpiao.utils.StatusBarUtil;
import com.qualarix.dingpiao.widget.CircleImageView;
import com.qualarix.dingpiao.widget.InputTextWatcher;
import com.qualarix.dingpiao.widget.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class UserLogInActivity extends BaseActivity {

    private ImageButton imgBtnBack;
    private TextView tvTitle;
    private TextView btnIndex;
    private CircleImageView civAvatar;

    EditText edittAccount;
    EditText edittPwd;
    Button btnLogin;
    private TextView tvRegister;
    private TextView tvForgetPwd;

    /** 验证码的布局 */
    RelativeLayout rlVerfiyCode;
    EditText edittVerfiyCode;
    ImageView ivVerfiyCode;
    /** 标记启动页（系统将要跳转到哪个了页面） */
    String nextActivityFlag = null;

    /** 广播接收器  */
    private NetworkReceiver netReceiver;
    /** 文本输入监听 */
    InputTextWatcher textWatcher = new LoginTextWatcher(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_login;
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorRedTitleBar));
        imgBtnBack = findViewById(R.id.imgbtn_back);
        tvTitle = findViewById(R.id.tv_title);
        btnIndex = findViewById(R.id.btn_index);
        civAvatar = findViewById(R.id.civ_avatar);
        edittAccount = findViewById(R.id.edit_account);
        edittPwd = findViewById(R.id.edit_pwd);
        btnLogin = findViewById(R.id.btn_login);
        tvRegister = findViewById(R.id.tv_go_to_register);
        tvForgetPwd = findViewById(R.id.tv_forget_pwd);
        rlVerfiyCode = findViewById(R.id.rl_verify_code);
        edittVerfiyCode = findViewById(R.id.edit_verfiy_code);
        ivVerfiyCode = findViewById(R.id.iv_verfiy_code);
    }

    @Override
    public void initListeners() {
        imgBtnBack.setOnClickListener(this);
        btnIndex.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        ivVerfiyCode.setOnClickListener(this);
        edittAccount.addTextChangedListener(textWatcher);
        edittPwd.addTextChangedListener(textWatcher);
        edittVerfiyCode.addTextChangedListener(textWatcher);
    }

    @Override
    public void initData() {
        // Registered here and released in onDestroy; the two calls must stay paired, or the
        // registration outlives the activity.
        netReceiver = new NetworkReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netReceiver, filter);
        Intent it = getIntent();
        // Null when the starting intent carries no such extra.
        nextActivityFlag = it.getStringExtra("FLAG_NEXT_ACTIVITY");
        String tmpAccount = it.getStringExtra("FLAG_PHONE");
        // 判断上个窗口是否发送过来图号码
        if(!TextUtils.isEmpty(tmpAccount)){
            edittAccount.setText(tmpAccount);
        }else{ // 如果没有传递手机号码从持久化读取之前成功登录保存的账号
            // Defaults to an empty string, so with nothing saved the field is set empty rather
            // than left untouched.
            String account = PreferenceHelper.getInstance().getString("FLAG_ACCOUNT", "");
            edittAccount.setText(account);
        }
        tvTitle.setText(R.string.login);

        // 获取cookie保持到session中
        if (ConnectivityUtil.isNetworkAvailable(this)) {
            String savedCookie = UserSession.getInstance().getCookie();
            boolean isUserLogged = UserSession.getInstance().isLoggedIn();
            // Only one of the two requests goes out. With neither a cookie nor a login, the
            // user-info GET runs; otherwise the security-link POST runs. When offline, neither
            // runs and only a toast is shown.
            if (TextUtils.isEmpty(savedCookie) && !isUserLogged) {
                // 网络可用时获取用户信息，用来保存session中
                requestUserInfo();
            } else {
                requestSecurityLink();
            }
        } else {
            ToastUtil.show(this, R.string.network_unabled);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 请求登录加密链接,以此来保存登录的cookie到session中
     */
    final void requestSecurityLink() {
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("code", "USERLOGINLINK");
        GsonRequest<ResponseInfo> getLogInCookieRequest =
                new GsonRequest<ResponseInfo>(
                        Request.Method.POST, "https://www.airline.example/h5/security", ResponseInfo.class,
                        new SecurityLinkSuccessListener(this), postParams, new LoginNetworkErrorListener(this));

        // 设置 Cookie
        String savedCookie = UserSession.getInstance().getCookie();
        // Only a null cookie is skipped; an empty but non-null string is still passed to
        // setCookie.
        if (savedCookie != null) {
            getLogInCookieRequest.setCookie(savedCookie);
        }
        requestQueue.add( getLogInCookieRequest);
    }

    /**
     * 如果获取不到cookie就show一下便于保存到session中
     */
    private void requestUserInfo() {
        // No cookie is attached here. This private method is reached only when the stored cookie
        // is empty and the user is not logged in.
        JsonObjectRequest userInfoRequest = new JsonObjectRequest(Request.Method.GET,
                "https://www.airline.example/h5/userInfo/showinfo", new LogInCookieListener(this),
                new LoginNetworkErrorListener(this), null);

        requestQueue.add(userInfoRequest);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login: // 点击登录
                // Connectivity is checked again on each click, so going offline after initData
                // still blocks the login request.
                if (ConnectivityUtil.isNetworkAvailable(this)) {
                    doLogin();
                } else {
                    ToastUtil.show(this, R.string.network_unabled);
                }
                break;
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.btn_index:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
            case R.id.iv_verfiy_code: // 点击验证码
                // The random query value makes each click produce a different URL, so ImageLoader
                // fetches a new image instead of reusing the cached one.
                String captchaURL = "https://www.airline.example/h5/jcaptcha.do?.tmp="
                        + Math.random();
                ImageLoader.getInstance().displayImage(captchaURL, ivVerfiyCode);
                break;
            case R.id.tv_go_to_register:
                startActivity(new Intent(this, UserRegisterActivity.class));
                break;
            case R.id.tv_forget_pwd:
                startActivity(new Intent(this, UserPasswordRecoveryActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Acts only on RESULT_OK with non-null data and request code 256. A missing or empty
            // account leaves the current field text unchanged.
            if (requestCode == 256) {
                String account = data.getStringExtra("FLAG_ACCOUNT");
                if (!TextUtils.isEmpty(account)) {
                    edittAccount.setText(account);
                }
            }
        }
    }

    /**
     * 处理登录事件
     */
    private void doLogin() {

        // The captcha is required only while its layout is visible; when hidden, tmpCaptcha stays
        // null and is never sent.
        String tmpCaptcha = null;
        if (rlVerfiyCode.getVisibility() == View.VISIBLE) {
            tmpCaptcha = edittVerfiyCode.getText().toString().trim();
            if (TextUtils.isEmpty(tmpCaptcha)) {
                ToastUtil.show(this, R.string.captcha_can_not_be_empty);
                return;
            }
        }

        // Trimmed before checking, so an account of only spaces counts as empty and stops the
        // login.
        final String accout = edittAccount.getText().toString().trim();
        if (TextUtils.isEmpty(accout)) {
            ToastUtil.show(this, R.string.accout_can_not_be_empty);
            return;
        }

        final String pwd = edittPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(this, R.string.pwd_can_not_be_empty);
            return;
        }
        // The dialog is shown only after all three checks pass, so an early return never leaves it
        // open.
        showLoadingDialog();
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("userName", accout);
        postParams.put("passWord", pwd);
        // Same visibility test as above, so here tmpCaptcha is always a non-empty trimmed string.
        if (rlVerfiyCode.getVisibility() == View.VISIBLE) { // 验证码
            postParams.put("captcha", tmpCaptcha);
        }
        // LoginResponseListener receives the trimmed account, not the raw field text.
        JsonObjectRequest loginRequest = new JsonObjectRequest("https://www.airline.example/h5/b2clogin",
                new LoginResponseListener(this, accout),
                new LoginErrorListener(this), postParams);

        // 设置 Cookie
        String savedCookie = UserSession.getInstance().getCookie();
        if (savedCookie != null) {
            loginRequest.setCookie(savedCookie);
        }
        requestQueue.add(loginRequest);
    }

    /**
     * 设置控件可以点击
     *
     * @param view       控件
     * @param enable     是否可点击
     * @param textColor  字体颜色,为0时不设置
     * @param backGround 背景,为0时不设置
     */
    public void setViewEnabled(TextView view, boolean enable, int textColor, int backGround) {
        // Only clickability always changes; setViewEnabled(view, false, 0, bg) disables clicks and
        // swaps the background but keeps the current text color.
        view.setClickable(enable);
        if (textColor != 0) {
            view.setTextColor(textColor);
        }
        if (backGround != 0) {
            view.setBackgroundResource(backGround);
        }
    }

    /**
     * Changes clickability only, because both zeros skip the color and background branches.
     */
    public void setViewEnabled(TextView view, boolean enable) {
        setViewEnabled(view, enable, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering lets this guard stop a second unregister, which
        // would throw IllegalArgumentException.
        if (netReceiver != null) {
            // 取消对网络的监听
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }
}
