package com.qualarix.dingpiao.activity.userinfo;

import static com.qualarix.dingpiao.AppDriver.click;
import static com.qualarix.dingpiao.AppDriver.lastCaptcha;
import static com.qualarix.dingpiao.AppDriver.logIn;
import static com.qualarix.dingpiao.AppDriver.nextStarted;
import static com.qualarix.dingpiao.AppDriver.open;
import static com.qualarix.dingpiao.AppDriver.settle;
import static com.qualarix.dingpiao.AppDriver.text;
import static com.qualarix.dingpiao.AppDriver.toast;
import static com.qualarix.dingpiao.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.android.volley.RequestQueue;
import com.qualarix.dingpiao.AppDriver;
import com.qualarix.dingpiao.BaseApplication;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.session.PreferenceHelper;
import com.qualarix.dingpiao.session.UserSession;
import com.qualarix.dingpiao.stubs.BackEndStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The seeded user; tests log in either with its loginId or with the phone it was added under.
     */
    private BackEndStandIn.User user;

    @Before
    public void setUp() throws Exception {
        AppDriver.startProcess();
        user = BackEndStandIn.addUser("13800138000", "张三", "NI", "11010519491231002X", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        AppDriver.stopProcess();
    }

    private static Intent loginIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), UserLogInActivity.class);
    }

    @Test
    public void goodLoginSavesSessionAndOpensUserCenter() throws Exception {
        // The FLAG_NEXT_ACTIVITY extra ACTIVITY_VIP_CENTER is what sends a good login on to
        // UserCenterActivity, which the last assertion checks.
        UserLogInActivity login = logIn(loginIntent().putExtra("FLAG_NEXT_ACTIVITY", "ACTIVITY_VIP_CENTER"),
                user.loginId, "secret1");

        assertTrue(login.isFinishing());
        assertTrue(UserSession.getInstance().isLoggedIn());
        // The session must hold the JSESSIONID cookie the back end set on login.
        assertTrue(UserSession.getInstance().getCookie().contains("JSESSIONID="));
        // The account typed is stored under the FLAG_ACCOUNT preference key, the same key the
        // prefill test seeds.
        assertEquals(user.loginId, PreferenceHelper.getInstance().getString("FLAG_ACCOUNT", ""));
        assertEquals(UserCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsMessageThenAsksForTheCaptcha() throws Exception {
        // A wrong password keeps the screen open and reveals the captcha row; the message text
        // comes from the back end.
        final UserLogInActivity login = logIn(loginIntent(), "13800138000", "wrong");
        assertEquals("用户名或密码错误", toast());
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.rlVerfiyCode.getVisibility());

        // The toast is read without settling, so the empty-captcha check happens on the click
        // itself.
        click(login, R.id.btn_login);
        assertEquals(text(R.string.captcha_can_not_be_empty), toast());

        // the captcha images carry the session cookie, so the stand-in knows the code shown;
        // a tap on the image loads a new one
        lastCaptcha();
        // Counting served captchas before the tap proves the tap fetched a new image rather than
        // keeping the old one.
        int served = BackEndStandIn.captchasServed();
        click(login, R.id.iv_verfiy_code);
        lastCaptcha();
        assertTrue(BackEndStandIn.captchasServed() > served);
        // Only the code of the newest image is typed, since the tap replaced the earlier one.
        type(login, R.id.edit_verfiy_code, lastCaptcha());
        type(login, R.id.edit_pwd, "secret1");
        click(login, R.id.btn_login);
        settle();
        assertTrue(login.isFinishing());
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void backEndGoneAfterAWrongPasswordClosesTheDialogWithAMessage() throws Exception {
        UserLogInActivity login = open(UserLogInActivity.class, loginIntent());
        // Settling before the listener is attached lets the requests made on opening finish, so
        // only the login click's request can trip it.
        settle();
        // the back end answers the login, then goes away before the new security link is asked for
        ((BaseApplication) RuntimeEnvironment.getApplication()).getRequestQueue().addRequestEventListener((request, event) -> {
            // Stopping only after the network dispatch of /b2clogin finishes lets the login reply
            // arrive, so it is the follow-up request that fails; that failure must both toast
            // network_unabled and hide the loading dialog.
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED && request.getUrl().endsWith("/b2clogin")) {
                BackEndStandIn.stop();
            }
        });
        type(login, R.id.edit_account, "13800138000");
        type(login, R.id.edit_pwd, "wrong");
        click(login, R.id.btn_login);
        settle();
        assertEquals(text(R.string.network_unabled), toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        UserLogInActivity login = open(UserLogInActivity.class, loginIntent());
        settle();
        // The checks run in field order and are read without settling: with both fields empty the
        // account message wins, and with the account filled the password message follows.
        click(login, R.id.btn_login);
        assertEquals(text(R.string.accout_can_not_be_empty), toast());
        type(login, R.id.edit_account, "13800138000");
        click(login, R.id.btn_login);
        assertEquals(text(R.string.pwd_can_not_be_empty), toast());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void accountIsPrefilledFromThePhoneElseTheSavedAccount() {
        PreferenceHelper.getInstance().saveString("FLAG_ACCOUNT", "U1001");
        UserLogInActivity saved = open(UserLogInActivity.class, loginIntent());
        assertEquals("U1001", saved.edittAccount.getText().toString());
        // The second screen shows the FLAG_PHONE value 13900139000 even though U1001 is still
        // saved, so the extra wins over the saved account.
        UserLogInActivity phone = open(UserLogInActivity.class, loginIntent().putExtra("FLAG_PHONE", "13900139000"));
        assertEquals("13900139000", phone.edittAccount.getText().toString());
    }

    @Test
    public void loginButtonIsClickableOnlyWithAccountAndPassword() {
        UserLogInActivity login = open(UserLogInActivity.class, loginIntent());
        // Clearing the account makes the button unclickable; it becomes clickable only once
        // account and password both hold text.
        type(login, R.id.edit_account, "");
        assertFalse(login.btnLogin.isClickable());
        type(login, R.id.edit_account, "13800138000");
        type(login, R.id.edit_pwd, "secret1");
        assertTrue(login.btnLogin.isClickable());
    }

    @Test
    public void linksOpenWhatTheyName() {
        UserLogInActivity login = open(UserLogInActivity.class, loginIntent());
        click(login, R.id.tv_go_to_register);
        assertEquals(UserRegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(login, R.id.tv_forget_pwd);
        assertEquals(UserPasswordRecoveryActivity.class.getName(), nextStarted().getComponent().getClassName());
        // HomeActivity is named by string here; the home button both starts it and finishes the
        // login screen.
        click(login, R.id.btn_index);
        assertEquals("com.qualarix.dingpiao.activity.HomeActivity", nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
