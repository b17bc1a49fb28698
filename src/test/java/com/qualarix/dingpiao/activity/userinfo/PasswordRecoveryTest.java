package com.qualarix.dingpiao.activity.userinfo;

import static com.qualarix.dingpiao.AppDriver.click;
import static com.qualarix.dingpiao.AppDriver.lastCaptcha;
import static com.qualarix.dingpiao.AppDriver.logIn;
import static com.qualarix.dingpiao.AppDriver.nextStarted;
import static com.qualarix.dingpiao.AppDriver.open;
import static com.qualarix.dingpiao.AppDriver.openNext;
import static com.qualarix.dingpiao.AppDriver.sentTo;
import static com.qualarix.dingpiao.AppDriver.settle;
import static com.qualarix.dingpiao.AppDriver.text;
import static com.qualarix.dingpiao.AppDriver.toast;
import static com.qualarix.dingpiao.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.qualarix.dingpiao.AppDriver;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.adapter.AccountAdapter;
import com.qualarix.dingpiao.bean.RelativeAccount;
import com.qualarix.dingpiao.session.PreferenceHelper;
import com.qualarix.dingpiao.session.UserSession;
import com.qualarix.dingpiao.stubs.BackEndStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {

    /**
     * The phone of the seeded user; every lookup that should succeed uses it.
     */
    private static final String PHONE = "13700137000";

    private BackEndStandIn.User user;

    @Before
    public void setUp() throws Exception {
        AppDriver.startProcess();
        user = BackEndStandIn.addUser(PHONE, "赵六", "NI", "11010519491231002X", "oldpass");
    }

    @After
    public void tearDown() throws Exception {
        AppDriver.stopProcess();
    }

    /** Recovery screen: the phone submitted; the account list opened when the phone has accounts. */
    private UserPasswordRecoveryActivity submitPhone(String phone) throws Exception {
        // Each call opens a new recovery screen, yet a lookup made on an earlier screen still
        // changes what a later one asks for, as the captcha test shows.
        UserPasswordRecoveryActivity recovery = open(UserPasswordRecoveryActivity.class, new Intent());
        settle();
        type(recovery, R.id.et_phonenum, phone);
        click(recovery, R.id.btn_next);
        settle();
        return recovery;
    }

    private UserVerifyUserActivity accountList() throws Exception {
        // The recovery screen finishes only when the phone has accounts, so this assertion guards
        // the list screen that openNext then picks up.
        assertTrue(submitPhone(PHONE).isFinishing());
        return openNext(UserVerifyUserActivity.class);
    }

    private static void pickFirstAccount(UserVerifyUserActivity verify) {
        RecyclerView list = verify.findViewById(R.id.rv_account);
        // Clicking row 0 selects it; idling the main looper runs whatever the click posted before
        // the test goes on.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void passwordIsRecoveredThroughTheThreeScreens() throws Exception {
        UserVerifyUserActivity verify = accountList();
        assertEquals(PHONE, verify.<android.widget.TextView>findViewById(R.id.tv_phoneNum).getText().toString());

        click(verify, R.id.tv_verifiy_code);
        settle();
        assertEquals(text(R.string.send_text_code_success), toast());
        // After a code is sent the send button stays disabled, and sending alone does not log
        // anyone in.
        assertFalse(verify.sendCodeButton.isEnabled());
        assertFalse(UserSession.getInstance().isLoggedIn());
        type(verify, R.id.et_verify_code, BackEndStandIn.smsCode(PHONE, "user_reset_pw"));
        pickFirstAccount(verify);
        click(verify, R.id.btn_next);
        settle();
        assertTrue(verify.isFinishing());

        UserSetPwdByPhoneActivity setPwd = openNext(UserSetPwdByPhoneActivity.class);
        type(setPwd, R.id.edit_pwd, "newpass");
        type(setPwd, R.id.edit_pwd_confirm, "newpass");
        click(setPwd, R.id.btn_complete);
        settle();
        assertEquals(text(R.string.pwd_modify_succeed), toast());
        // A finished reset saves the phone as the FLAG_ACCOUNT preference and starts login with
        // FLAG_PHONE set to it.
        assertEquals(PHONE, PreferenceHelper.getInstance().getString("FLAG_ACCOUNT", ""));
        Intent login = nextStarted();
        assertEquals(PHONE, login.getStringExtra("FLAG_PHONE"));
        // Each of the three recovery calls, getCode, securityCheck and updatePwd, must have gone
        // to the https base URL.
        for (String path : new String[] {"getCode", "user/resetPwd/securityCheck", "user/resetPwd/updatePwd"}) {
            sentTo("https://www.airline.example/h5/" + path);
        }

        // The old password is refused after the reset; logOut comes between the two attempts, and
        // the second one uses the account's loginId.
        assertFalse(logIn(login, PHONE, "oldpass").isFinishing());
        assertEquals("用户名或密码错误", toast());
        AppDriver.logOut();
        assertTrue(logIn(login, user.loginId, "newpass").isFinishing());
    }

    @Test
    public void badPhoneOrPhoneWithoutAccountStaysOnTheScreen() throws Exception {
        // Three phones, three refusals: empty gives phoneNo_is_not_empty, 23700137000 starts with
        // 2 and gives the format error, and 13600136000 is well formed but holds no account, so
        // the back end's own message shows.
        assertFalse(submitPhone("").isFinishing());
        assertEquals(text(R.string.phoneNo_is_not_empty), toast());
        assertFalse(submitPhone("23700137000").isFinishing());
        assertEquals(text(R.string.phoneNo_format_error), toast());
        assertFalse(submitPhone("13600136000").isFinishing());
        assertEquals("该手机号没有关联的账户", toast());
    }

    @Test
    public void afterALookupWithoutAccountThePictureCaptchaIsAskedFor() throws Exception {
        submitPhone("13600136000");
        // After the failed lookup on 13600136000, a lookup on PHONE is held back until the picture
        // captcha is entered: the row shows, the empty-code message appears and the loading dialog
        // is closed.
        UserPasswordRecoveryActivity recovery = submitPhone(PHONE);
        assertEquals(View.VISIBLE, recovery.llVerfiyCode.getVisibility());
        assertEquals(text(R.string.verifycode_is_not_empty), toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the code of the last served captcha typed, the same phone now passes and the screen
        // finishes.
        type(recovery, R.id.et_verify_code, lastCaptcha());
        click(recovery, R.id.btn_next);
        settle();
        assertTrue(recovery.isFinishing());
    }

    @Test
    public void backEndUnreachableOnOpeningClosesTheDialogWithAMessage() throws Exception {
        // With the back end stopped before opening, the request the screen makes on start fails;
        // that failure must toast and close the dialog.
        BackEndStandIn.stop();
        open(UserPasswordRecoveryActivity.class, new Intent());
        settle();
        assertEquals(text(R.string.network_unabled), toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void accountsSentWithEscapedQuotesAreListed() {
        RelativeAccount.DataEntity data = new RelativeAccount.DataEntity();
        data.setMobileNo(PHONE);
        // The Java literal holds the text {\"userId\":\"1001\",\"loginId\":\"U1001\"}, with a
        // backslash before every quote, and the row must still read U1001.
        data.setUsers(Collections.singletonList("{\\\"userId\\\":\\\"1001\\\",\\\"loginId\\\":\\\"U1001\\\"}"));
        UserVerifyUserActivity verify = open(UserVerifyUserActivity.class, new Intent().putExtra("FLAG_USER_ACCOUT", data));
        RecyclerView list = verify.findViewById(R.id.rv_account);
        assertEquals("U1001", ((RadioButton) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void nextNeedsACodeAPickedAccountAndTheRightCode() throws Exception {
        UserVerifyUserActivity verify = accountList();
        // The checks come in order and are read without settling: first the code, then a picked
        // account; only with both does the request reach the back end, which rejects 000000.
        click(verify, R.id.btn_next);
        assertEquals(text(R.string.verifycode_is_not_empty), toast());
        type(verify, R.id.et_verify_code, "000000");
        click(verify, R.id.btn_next);
        assertEquals(text(R.string.must_select_accout), toast());
        pickFirstAccount(verify);
        click(verify, R.id.btn_next);
        settle();
        assertEquals("短信验证码错误", toast());
        assertFalse(verify.isFinishing());
    }

    @Test
    public void unequalPasswordsAreRefused() {
        // Opened straight with FLAG_PHONE to test the local checks alone: password, then
        // confirmation, then equality, each refusal leaving the screen open.
        UserSetPwdByPhoneActivity setPwd = open(UserSetPwdByPhoneActivity.class, new Intent().putExtra("FLAG_PHONE", PHONE));
        click(setPwd, R.id.btn_complete);
        assertEquals(text(R.string.pwd_can_not_be_empty), toast());
        type(setPwd, R.id.edit_pwd, "newpass");
        click(setPwd, R.id.btn_complete);
        assertEquals(text(R.string.confimr_pwd_can_not_be_empty), toast());
        type(setPwd, R.id.edit_pwd_confirm, "other");
        click(setPwd, R.id.btn_complete);
        assertEquals(text(R.string.twice_pwd_input_not_same), toast());
        assertFalse(setPwd.isFinishing());
    }

    @Test
    public void listKeepsOnePickedAccount() throws Exception {
        // A second account on the same phone, added after the seeded one, appears as row 1.
        BackEndStandIn.User second = BackEndStandIn.addUser(PHONE, "赵六", "PP", "E1234567", "pw2");
        UserVerifyUserActivity verify = accountList();
        RecyclerView list = verify.findViewById(R.id.rv_account);
        AccountAdapter adapter = (AccountAdapter) list.getAdapter();
        // No account is picked until a row is tapped.
        assertNull(adapter.getSelectedAccount());
        assertEquals(second.loginId, ((RadioButton) list.getChildAt(1)).getText().toString());

        list.getChildAt(1).performClick();
        // The selection is read right after the click with no idling, so the adapter records it at
        // once.
        assertEquals(second.userId, adapter.getSelectedAccount().getUserId());
        list.getChildAt(0).performClick();
        // The idle comes before the radio states are read; afterwards only row 0 is checked, so
        // picking one row clears the other.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(user.userId, adapter.getSelectedAccount().getUserId());
        assertTrue(((RadioButton) list.getChildAt(0)).isChecked());
        assertFalse(((RadioButton) list.getChildAt(1)).isChecked());
    }
}
