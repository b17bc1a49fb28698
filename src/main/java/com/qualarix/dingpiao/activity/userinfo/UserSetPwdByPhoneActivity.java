/*
 * Sets a new password after the user has been verified by phone. initData reads the phone number
 * from the intent. Submitting checks connectivity, validates the password and its confirmation,
 * then posts both with the session cookie. SetPwdSuccessListener then saves the phone and moves to
 * the login screen.
 */
package com.qualarix.dingpiao.activity.userinfo;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.activity.BaseActivity;
import com.qualarix.dingpiao.bean.ResponseInfo;
import com.qualarix.dingpiao.network.GsonRequest;
import com.qualarix.dingpiao.session.UserSession;
import com.qualarix.dingpiao.utils.ConnectivityUtil;
import com.qualarix.dingpiao.utils.StatusBarUtil;
import com.qualarix.dingpiao.widget.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过手机验证用户后，设置密码
 */
public class UserSetPwdByPhoneActivity extends BaseActivity {
    private ImageButton backButton;
    private TextView titleView;
    private TextView accountView;
    private EditText pwdInput;
    private EditText confirmInput;
    private Button completeButton;
    /**
     * Package-private because SetPwdSuccessListener reads it to save the account and prefill the
     * login screen.
     */
    String phoneNumber;
    @Override
    public int getLayoutId() {
        return  R.layout.activity_user_setpwd_by_phone;
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorRedTitleBar));
        backButton = findViewById(R.id.imgbtn_back);
        titleView = findViewById(R.id.tv_title);
        accountView = findViewById(R.id.tv_account);
        pwdInput = findViewById(R.id.edit_pwd);
        confirmInput = findViewById(R.id.edit_pwd_confirm);
        completeButton = findViewById(R.id.btn_complete);

    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Comes from UserVerifyUserActivity's success listener under FLAG_PHONE. It is null if the
        // extra is absent, and the success listener checks for emptiness before saving it.
        phoneNumber = getIntent().getStringExtra("FLAG_PHONE");
        titleView.setText(R.string.modify_pwd);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.btn_complete:
                // Connectivity is checked before validation, so offline users get the network
                // toast regardless of what they typed.
                if (ConnectivityUtil.isNetworkAvailable(this)) {
                    submitPassword();
                } else {
                    ToastUtil.show(this, R.string.network_unabled);
                }
                break;
        }
    }

    /**
     * Checks the new password, then the confirmation, then that they match. The first failure
     * toasts and returns, so the loading dialog is never shown for invalid input.
     */
    private void submitPassword() {
        // Trimmed values are used throughout, so surrounding spaces are neither compared nor sent.
        String newPwd = pwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.show(this, R.string.pwd_can_not_be_empty);
            return;
        }
        String confirmPwd = confirmInput.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.show(this, R.string.confimr_pwd_can_not_be_empty);
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            ToastUtil.show(this, R.string.twice_pwd_input_not_same);
            return;
        }

        // The dialog is shown only after every check has passed; both listeners hide it.
        showLoadingDialog();

        Map<String, String> params = new HashMap<>();
        params.put("newPwd", newPwd);
        params.put("pwdCheck", confirmPwd);
        GsonRequest<ResponseInfo> request = new GsonRequest<>(Request.Method.POST, "https://www.airline.example/h5/user/resetPwd/updatePwd", ResponseInfo.class, new SetPwdSuccessListener(this), params, new SetPwdErrorListener(this));
        // This request relies on the session cookie set during the code and verification steps. It
        // is attached only when one exists.
        String cookie = UserSession.getInstance().getCookie();
        if (cookie != null) {
            request.setCookie(cookie);
        }
        requestQueue.add(request);
    }

}
