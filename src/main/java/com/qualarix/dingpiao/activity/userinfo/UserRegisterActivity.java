/*
 * Registration screen that collects a phone number, name, identity document, password and SMS
 * code, then submits them to the server. Tapping send-code validates the phone number, then either
 * fetches user info first (no cookie and not logged in) or checks directly whether the number is
 * already registered. requestSmsCode posts the code request. submitRegister validates the fields
 * in a fixed order and posts the registration with the saved cookie. The spinner chooses the
 * document type kept in identityType, and only the NI type gets checksum validation. Network
 * results go to listener objects built with this activity.
 */
package com.qualarix.dingpiao.activity.userinfo;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.activity.BaseActivity;
import com.qualarix.dingpiao.activity.HomeActivity;
import com.qualarix.dingpiao.bean.ResponseInfo;
import com.qualarix.dingpiao.network.GsonRequest;
import com.qualarix.dingpiao.network.JsonObjectRequest;
import com.qualarix.dingpiao.receiver.NetworkReceiver;
import com.qualarix.dingpiao.session.UserSession;
import com.qualarix.dingpiao.utils.ConnectivityUtil;
import com.qualarix.dingpiao.utils.IdCardValidator;
import com.qualarix.dingpiao.utils.PhoneUtil;
import com.qualarix.dingpiao.utils.StatusBarUtil;
import com.qualarix.dingpiao.widget.InputTextWatcher;
import com.qualarix.dingpiao.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册
 */
public class UserRegisterActivity extends BaseActivity {

    /** 证件类型 */
    private Spinner spnIdCardType;
    EditText edittPhone;
    EditText edittName;
    EditText edittIdCard;
    EditText edittPwd;
    EditText edittVerfiyCode;
    TextView sendCodeText;
    Button btnRegister;
    private TextView tvLogin;

    private ImageButton imgBtnBack;
    private TextView tvTitle;
    /**
     * initData sets this to NI to match spinner index 0. submitRegister sends it as identityType
     * and runs ID-number validation only when it equals NI.
     */
    String identityType;

    private NetworkReceiver netReceiver;
    private TextView tvIndex;
    // 用于重复执行
    Handler handler = new Handler();
    /**
     * Built with this activity during field initialization; handler is the Handler that runs it
     * repeatedly.
     */
    Runnable countdownTask = new VerificationCountdownRunnable(this);

    /** 文本输入监听 */
    InputTextWatcher textWatcher = new RegisterTextWatcher(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_register;
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorRedTitleBar));
        imgBtnBack = findViewById(R.id.imgbtn_back);
        tvTitle = findViewById(R.id.tv_title);
        edittPhone = findViewById(R.id.edit_phonenum);
        edittName = findViewById(R.id.edit_name);
        edittIdCard = findViewById(R.id.edit_id_card);
        edittPwd = findViewById(R.id.edit_pwd);
        edittVerfiyCode = findViewById(R.id.edit_verfiy_code);
        sendCodeText = findViewById(R.id.tv_send_text);
        btnRegister = findViewById(R.id.btn_register);
        tvLogin = findViewById(R.id.tv_please_login);
        spnIdCardType = findViewById(R.id.spinner_type);
        tvIndex = findViewById(R.id.btn_index);
    }

    @Override
    public void initListeners() {
        edittPhone.addTextChangedListener(textWatcher);
        edittName.addTextChangedListener(textWatcher);
        edittIdCard.addTextChangedListener(textWatcher);
        edittPwd.addTextChangedListener(textWatcher);
        edittVerfiyCode.addTextChangedListener(textWatcher);
        imgBtnBack.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvIndex.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // Registered here and unregistered in onDestroy; keep the two calls paired.
        netReceiver = new NetworkReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netReceiver, filter);
        tvTitle.setText(R.string.register);
        // 给spinner赋值
        List<String> idCardsType = new ArrayList<String>();
        // The list order sets the spinner positions; position 0, selected below, is the entry that
        // the NI default stands for.
        idCardsType.add("身份证");
        idCardsType.add("有效护照");
        idCardsType.add("军官证");
        idCardsType.add("其他");
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_without_bg, idCardsType);
        typeAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        spnIdCardType.setAdapter(typeAdapter);
        spnIdCardType.setSelection(0, true);
        // Set directly here so identityType holds a value even before the selection listener is
        // attached or fires.
        identityType = "NI";
        spnIdCardType.setOnItemSelectedListener(new CertificateTypeSelectedListener(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_index:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_send_text: // 点击发送短信
                if (ConnectivityUtil.isNetworkAvailable(this)) {
                    // Taken untrimmed; both the emptiness test and PhoneUtil.isValidPhone see the
                    // raw text.
                    String mobileNo = edittPhone.getText().toString();
                    if (TextUtils.isEmpty(mobileNo)) { // 手机号码不能为空
                        ToastUtil.show(this, R.string.please_input_phoneNo);
                        return;
                    }

                    if (!PhoneUtil.isValidPhone(mobileNo)) { // 手机号码格式错误
                        ToastUtil.show(this, R.string.phoneNo_format_error);
                        return;
                    }

                    boolean isUserLogged = UserSession.getInstance().isLoggedIn();
                    String savedCookie = UserSession.getInstance().getCookie();
                    // With no cookie and no login, the user-info GET runs first and carries the
                    // number to its listener; otherwise the uniqueness check is sent straight
                    // away.
                    if (TextUtils.isEmpty(savedCookie) && !isUserLogged) {
                        requestUserInfoForPhone(mobileNo);
                    } else {
                        checkPhoneUnique(mobileNo);
                    }
                } else {
                    ToastUtil.show(this, R.string.network_unabled);
                }
                break;
            case R.id.btn_register: // 点击注册
                if (ConnectivityUtil.isNetworkAvailable(this)) {
                    submitRegister();
                } else {
                    ToastUtil.show(this, R.string.network_unabled);
                }
                break;
            case R.id.tv_please_login: // 点击登录
                startActivity(new Intent(this, UserLogInActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    private void submitRegister() {
        Map<String, String> postParams = new HashMap<String, String>();
        // The checks run in order: phone, name, ID, password, code. The first empty field shows
        // its toast and returns, and no request is built.
        if (edittPhone.getText().length() <= 0) {
            ToastUtil.show(this, R.string.phoneNo_is_not_empty);
            return;
        } else {
            String phoneNo = edittPhone.getText().toString().trim();
            postParams.put("mobileNo", phoneNo);
        }
        if (edittName.getText().length() <= 0) {
            ToastUtil.show(this, R.string.name_is_not_empty);
            return;
        } else {
            postParams.put("chiName", edittName.getText().toString().trim());
        }
        if (edittIdCard.getText().length() <= 0) {
            ToastUtil.show(this, R.string.idcard_is_not_empty);
            return;
        } else {
            String idCard = edittIdCard.getText().toString().trim();
            postParams.put("identityType", identityType);
            postParams.put("identityNumber", idCard);
            // Only the NI type is checked with IdCardValidator; other document types accept any
            // non-empty number.
            if (identityType.equals("NI")) {
                IdCardValidator validator = new IdCardValidator();
                boolean isValidCard = validator.validate(idCard);
                if (!isValidCard) {
                    ToastUtil.show(this, R.string.please_input_valid_idcard);
                    return;
                }
            }
        }
        if (edittPwd.getText().length() <= 0) {
            ToastUtil.show(this, R.string.pwd_is_not_empty);
            return;
        } else {
            postParams.put("passWord", edittPwd.getText().toString().trim());
        }

        if (edittVerfiyCode.getText().length() <= 0) {
            ToastUtil.show(this, R.string.verifycode_is_not_empty);
            return;
        } else {
            // The loading dialog appears only once every earlier check has passed.
            showLoadingDialog();
            postParams.put("mobileCaptcha", edittVerfiyCode.getText().toString().trim());
            GsonRequest<ResponseInfo> registerRequest =
                    new GsonRequest<ResponseInfo>(
                            Request.Method.POST, "https://www.airline.example/h5/user/customerRegister",
                            ResponseInfo.class,
                            new RegisterResponseListener(this, postParams.get("mobileNo")),
                            postParams, new RegisterSubmitErrorListener(this));
            // 设置 Cookie
            String savedCookie = UserSession.getInstance().getCookie();
            if (savedCookie != null) {
                registerRequest.setCookie(savedCookie);
            }
            requestQueue.add(registerRequest);
        }
    }

    /**
     * 请求短信验证码
     */
    void requestSmsCode(String phoneNo) {
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("mobileNo", phoneNo);
        // sendType mobile_reg goes with the number; replies go to SendCodeResponseListener and
        // errors to RegisterIgnoreErrorListener.
        postParams.put("sendType", "mobile_reg");
        JsonObjectRequest smsCodeRequest = new JsonObjectRequest("https://www.airline.example/h5/getCode",
                new SendCodeResponseListener(this),
                new RegisterIgnoreErrorListener(this), postParams);
        // 设置 Cookie
        String savedCookie = UserSession.getInstance().getCookie();
        // Only a null cookie is skipped; an empty string is still set on the request.
        if (savedCookie != null) {
            smsCodeRequest.setCookie(savedCookie);
        }
        requestQueue.add(smsCodeRequest);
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
        // Clickability always changes; setViewEnabled(view, true, color, 0) makes the view
        // clickable and recolors its text but keeps the background.
        view.setClickable(enable);
        if (textColor != 0) {
            view.setTextColor(textColor);
        }
        if (backGround != 0) {
            view.setBackgroundResource(backGround);
        }
    }

    /**
     * Toggles clickability only, since both zeros skip the styling branches.
     */
    public void setViewEnabled(TextView view, boolean enable) {
        setViewEnabled(view, enable, 0, 0);
    }

    private void requestUserInfoForPhone(String phoneNo) {
        // Sent without a cookie, since onClick calls this only when no cookie is stored and no
        // user is logged in.
        JsonObjectRequest userInfoRequest = new JsonObjectRequest(Request.Method.GET,
                "https://www.airline.example/h5/userInfo/showinfo", new RegisterSuccessListener(this, phoneNo), new RegisterErrorListener(this), null);
        requestQueue.add(userInfoRequest);
    }

    /** 查看手机号码是否已经被注册 */
    final void checkPhoneUnique(String phoneNo) {
        // Posts only mobileNo; RegisterCodeResponseListener also receives the number so it can act
        // on it after the reply.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobileNo", phoneNo);
        GsonRequest<ResponseInfo> phoneUnique =
                new GsonRequest<ResponseInfo>(
                        Request.Method.POST, "https://www.airline.example/h5/getMobileNoUniqueness",
                        ResponseInfo.class,
                        new RegisterCodeResponseListener(this, phoneNo),
                        params, new RegisterNetworkErrorListener(this));
        // 设置 Cookie
        String saveCookie = UserSession.getInstance().getCookie();
        if (saveCookie != null) {
            phoneUnique.setCookie(saveCookie);
        }
        requestQueue.add(phoneUnique);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering keeps a repeated onDestroy from unregistering
        // twice, which would throw IllegalArgumentException.
        if (netReceiver != null) {
            // 取消对网络的监听
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }
}
