/*
 * Lets a signed-in user change their password by entering the old password and the new one twice.
 * On submit it checks connectivity, validates the fields locally, then posts all three values with
 * the session cookie. ResetPwdSuccessListener and ResetPwdErrorListener hide the loading dialog
 * and either close the screen or report the problem.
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
 * 重置密码
 */
public class UserResetPwdActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleView;

    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private Button commitButton;

    @Override
    public int getLayoutId() {
        return  R.layout.activity_user_reset_pwd;
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorRedTitleBar));
        backButton = findViewById(R.id.imgbtn_back);
        titleView = findViewById(R.id.tv_title);
        oldPwdInput = findViewById(R.id.edit_old_pwd);
        newPwdInput = findViewById(R.id.edit_new_pwd);
        confirmPwdInput = findViewById(R.id.edit_new_pwd_again);
        commitButton = findViewById(R.id.btn_commit);
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        titleView.setText(R.string.pwd_modify);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; this switch then handles only the back and commit
        // buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.btn_commit:
                // Connectivity is checked before any field validation, so an offline user sees the
                // network toast even when the fields are empty.
                if (ConnectivityUtil.isNetworkAvailable(this)) {
                    submitPassword();
                } else {
                    ToastUtil.show(this, R.string.network_unabled);
                }
                break;
        }
    }

    /**
     * Runs the checks in a fixed order: old password, new password, confirmation, then equality.
     * The first failure shows its toast and returns, so only one message appears at a time and no
     * request is sent.
     */
    private void submitPassword() {
        // Trimming strips leading and trailing spaces, so whitespace-only input counts as empty,
        // and the trimmed values are what get compared and sent.
        String oldPwd = oldPwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.show(this, R.string.pwd_can_not_be_empty);
            return;
        }
        String newPwd = newPwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.show(this, R.string.new_pwd_can_not_be_empty);
            return;
        }
        String confirmPwd = confirmPwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.show(this, R.string.new_pwd_again_can_not_be_empty);
            return;
        }
        // This compares the trimmed strings, so "abc " and "abc" count as the same password.
        if (!newPwd.equals(confirmPwd)) {
            ToastUtil.show(this, R.string.twice_pwd_input_not_same);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("oldPassword", oldPwd);
        params.put("newPassword1", newPwd);
        // Both new-password copies are sent, even though they already matched here.
        params.put("newPassword2", confirmPwd);

        // The loading dialog appears only after validation passes; both listeners hide it when the
        // request finishes.
        showLoadingDialog();

        GsonRequest<ResponseInfo> request = new GsonRequest<>(Request.Method.POST, "https://www.airline.example/h5/userInfo/savePassword", ResponseInfo.class, new ResetPwdSuccessListener(this), params, new ResetPwdErrorListener(this));
        // The cookie is attached only when the session has one; otherwise the request goes out
        // without it.
        String cookie = UserSession.getInstance().getCookie();
        if (cookie != null) {
            request.setCookie(cookie);
        }
        requestQueue.add(request);
    }
}
