/*
 * Verifies a user by SMS code before resetting the password. initData reads the account record
 * from the intent, shows its phone number and lists its linked accounts, which are parsed from
 * JSON strings. Tapping the code button sends a code request and starts CountdownRunnable through
 * the shared handler. Tapping next posts the code, phone, reset type and selected account; on
 * success, VerifyUserSuccessListener opens the set-password screen.
 */
package com.qualarix.dingpiao.activity.userinfo;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.activity.BaseActivity;
import com.qualarix.dingpiao.adapter.AccountAdapter;
import com.qualarix.dingpiao.bean.RelativeAccount;
import com.qualarix.dingpiao.bean.ResponseInfo;
import com.qualarix.dingpiao.bean.UserAccount;
import com.qualarix.dingpiao.network.GsonRequest;
import com.qualarix.dingpiao.network.JsonObjectRequest;
import com.qualarix.dingpiao.session.UserSession;
import com.qualarix.dingpiao.utils.ConnectivityUtil;
import com.qualarix.dingpiao.utils.StatusBarUtil;
import com.qualarix.dingpiao.widget.SpaceItemDecoration;
import com.qualarix.dingpiao.widget.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 验证用户账户信息
 */
public class UserVerifyUserActivity extends BaseActivity {
    private ImageButton backButton;
    private TextView titleView;
    private TextView phoneView;
    private RecyclerView accountList;
    private EditText codeInput;
    /**
     * Package-private so CountdownRunnable can disable it and update its hint.
     */
    TextView sendCodeButton;
    private Button nextButton;

    private RelativeAccount.DataEntity accountInfo;

    private AccountAdapter accountAdapter;
    /**
     * Created as a field while the activity is built on the main thread, so the countdown runs on
     * the UI thread.
     */
    Handler handler =new Handler();
    /**
     * One shared instance is used so that removeCallbacks in CountdownRunnable matches what was
     * posted, and so its seconds count carries from tick to tick.
     */
    Runnable countdownTask = new CountdownRunnable(this);


    @Override
    public int getLayoutId() {
        return R.layout.activity_verify_user;
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorRedTitleBar));
        backButton = findViewById(R.id.imgbtn_back);
        titleView = findViewById(R.id.tv_title);
        phoneView = findViewById(R.id.tv_phoneNum);
        accountList = findViewById(R.id.rv_account);
        codeInput = findViewById(R.id.et_verify_code);
        sendCodeButton = findViewById(R.id.tv_verifiy_code);
        nextButton = findViewById(R.id.btn_next);
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        titleView.setText(R.string.select_account);
        // If the extra is missing, none of the setup below runs, so no phone is shown and
        // accountAdapter stays null.
        accountInfo = (RelativeAccount.DataEntity) getIntent().getSerializableExtra("FLAG_USER_ACCOUT");
        if (accountInfo != null) {
            phoneView.setText(accountInfo.getMobileNo());
            List<UserAccount> accounts = parseAccounts(accountInfo.getUsers());
            accountAdapter = new AccountAdapter(this, accounts);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            // The decoration is added here, inside initData, so it is not stacked again as long as
            // initData runs once.
            accountList.addItemDecoration(new SpaceItemDecoration(10, true));
            accountList.setLayoutManager(linearLayoutManager);
            accountList.setAdapter(accountAdapter);
        }
    }

    /**
     * Turns each account string into a UserAccount by deleting every backslash and then letting
     * Gson parse the rest. For example, {\"userId\":1} becomes {"userId":1} before parsing. The
     * result keeps the input order, one entry per string.
     */
    private List<UserAccount> parseAccounts(List<String> accounts) {
        List<UserAccount> list = new ArrayList<>();
        for (int i = 0; i < accounts.size(); i++) {
            String item = accounts.get(i);
            // The regex is a single literal backslash, so every backslash is removed, including
            // any inside values.
            item = item.replaceAll("\\\\", "");
            Gson gson= new Gson();
            UserAccount acct = gson.fromJson(item,UserAccount.class);
            list.add(acct);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.btn_next:
                if (ConnectivityUtil.isNetworkAvailable(this)) {
                    submitVerify();
                } else {
                    ToastUtil.show(this, R.string.network_unabled);
                }
                break;
            case R.id.tv_verifiy_code:
                if (ConnectivityUtil.isNetworkAvailable(this)) {
                    // The code request and the countdown start together, so the button is locked
                    // for about a minute whatever the request's outcome.
                    sendVerifyCode(accountInfo.getMobileNo());
                    handler.post(countdownTask);
                } else {
                    ToastUtil.show(this, R.string.network_unabled);
                }
                break;
        }
    }

    private void submitVerify() {
        // Trimmed, so a code of only spaces counts as empty.
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, R.string.verifycode_is_not_empty);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("mobileCaptcha", code);
        String mobileNo = accountInfo.getMobileNo();
        params.put("mobileNo", mobileNo);
        String resetType = accountInfo.getResetType();
        params.put("resetType", resetType);
        // The selected account is checked after the params are built. If nothing is selected, the
        // method returns before showing the loading dialog or sending anything.
        UserAccount account = accountAdapter.getSelectedAccount();
        if (account == null) {
            ToastUtil.show(this, R.string.must_select_accout);
            return;
        }

        showLoadingDialog();

        // userId is turned into a string by concatenation, since every form param is a String.
        params.put("userId", "" + account.getUserId());
        // The success listener keeps the selected account and phone so it can pass them to the
        // set-password screen.
        GsonRequest<ResponseInfo> request = new GsonRequest<>(Request.Method.POST, "https://www.airline.example/h5/user/resetPwd/securityCheck", ResponseInfo.class, new VerifyUserSuccessListener(this, account, mobileNo), params, new VerifyUserErrorListener(this));
        // This sends the cookie most recently stored in UserSession, which SendCodeSuccessListener
        // may have just replaced.
        String cookie = UserSession.getInstance().getCookie();
        if (cookie != null) {
            request.setCookie(cookie);
        }
        requestQueue.add(request);
    }

    /**
     * Requests an SMS code for the given phone with the reset-password send type. Replies go to
     * SendCodeSuccessListener and SendCodeErrorListener.
     */
    private void sendVerifyCode(String phoneNum) {
        Map<String, String> codeParams = new HashMap<>();
        codeParams.put("mobileNo", phoneNum);
        codeParams.put("sendType", "user_reset_pw");

        JsonObjectRequest jsonRequest = new JsonObjectRequest("https://www.airline.example/h5/getCode", new SendCodeSuccessListener(this), new SendCodeErrorListener(this), codeParams);
        String cookie = UserSession.getInstance().getCookie();
        if (cookie != null) {
            jsonRequest.setCookie(cookie);
        }
        requestQueue.add(jsonRequest);

    }


}
