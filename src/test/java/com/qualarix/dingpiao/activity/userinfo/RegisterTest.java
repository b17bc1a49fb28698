package com.qualarix.dingpiao.activity.userinfo;

import static com.qualarix.dingpiao.AppDriver.click;
import static com.qualarix.dingpiao.AppDriver.logIn;
import static com.qualarix.dingpiao.AppDriver.nextStarted;
import static com.qualarix.dingpiao.AppDriver.open;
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

import com.qualarix.dingpiao.AppDriver;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.session.UserSession;
import com.qualarix.dingpiao.stubs.BackEndStandIn;
import com.qualarix.dingpiao.utils.IdCardValidator;
import com.qualarix.dingpiao.utils.PhoneUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static final String PHONE = "13912345678";
    /**
     * Passes IdCardValidator, per idCardRule, so it is accepted for identity type NI.
     */
    private static final String ID_NO = "11010519491231002X";

    private UserRegisterActivity register;

    @Before
    public void setUp() throws Exception {
        AppDriver.startProcess();
        register = open(UserRegisterActivity.class, new Intent());
    }

    @After
    public void tearDown() throws Exception {
        AppDriver.stopProcess();
    }

    private void sendCode(String phone) throws Exception {
        // Typing replaces what the field holds, so sendCode can be repeated with different numbers
        // on one screen.
        type(register, R.id.edit_phonenum, phone);
        click(register, R.id.tv_send_text);
        settle();
    }

    private void fill(String name, String idNo, String password, String code) {
        type(register, R.id.edit_name, name);
        type(register, R.id.edit_id_card, idNo);
        type(register, R.id.edit_pwd, password);
        type(register, R.id.edit_verfiy_code, code);
    }

    @Test
    public void newUserRegistersWithTheSmsCodeAndThenLogsIn() throws Exception {
        sendCode(PHONE);
        assertEquals(text(R.string.send_text_code_success), toast());
        assertFalse(register.sendCodeText.isEnabled());
        assertFalse(UserSession.getInstance().isLoggedIn());
        // The SMS code is looked up under the purpose mobile_reg, the one sign-up asks for.
        fill("李四", ID_NO, "pass123", BackEndStandIn.smsCode(PHONE, "mobile_reg"));
        click(register, R.id.btn_register);
        settle();

        assertEquals(text(R.string.register_succeed), toast());
        assertTrue(register.isFinishing());
        Intent next = nextStarted();
        assertEquals(UserLogInActivity.class.getName(), next.getComponent().getClassName());
        // The phone goes to the login screen as FLAG_PHONE, and the new account then logs in with
        // the phone as its login name.
        assertEquals(PHONE, next.getStringExtra("FLAG_PHONE"));

        assertTrue(logIn(next, PHONE, "pass123").isFinishing());
    }

    @Test
    public void codeIsNotSentForABadOrTakenPhone() throws Exception {
        // Empty and 10-digit phones are refused before any code is sent; a taken phone is refused
        // by the back end, which stores no code for it, and the send text stays enabled for a
        // retry.
        sendCode("");
        assertEquals(text(R.string.please_input_phoneNo), toast());
        sendCode("1391234567");
        assertEquals(text(R.string.phoneNo_format_error), toast());
        BackEndStandIn.addUser(PHONE, "王五", "PP", "E1234567", "pw");
        sendCode(PHONE);
        assertEquals("该手机号已注册", toast());
        assertNull(BackEndStandIn.smsCode(PHONE, "mobile_reg"));
        assertTrue(register.sendCodeText.isEnabled());
    }

    @Test
    public void countdownEndsWithTheSendTextEnabledAgain() throws Exception {
        sendCode(PHONE);
        // The hint shows 60s, so idling 62 seconds runs the countdown out with 2 seconds to spare;
        // the text is then back to get_verification_code and enabled.
        assertEquals("60s后重试", register.sendCodeText.getHint().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertTrue(register.sendCodeText.isEnabled());
        assertEquals(text(R.string.get_verification_code), register.sendCodeText.getText().toString());
    }

    @Test
    public void emptyFieldsAreRefusedInScreenOrderAndTheIdNumberIsCheckedForTypeNI() throws Exception {
        int[] fields = {R.id.edit_phonenum, R.id.edit_name, R.id.edit_id_card, R.id.edit_pwd, R.id.edit_verfiy_code};
        String[] values = {PHONE, "李四", ID_NO, "pass123", "123456"};
        int[] messages = {R.string.phoneNo_is_not_empty, R.string.name_is_not_empty, R.string.idcard_is_not_empty,
                R.string.pwd_is_not_empty, R.string.verifycode_is_not_empty};
        // Each click reports the first empty field in screen order, and the loop then fills it:
        // click 1 gives phoneNo_is_not_empty, click 2 name_is_not_empty, and so on up to click 5
        // for the code, leaving all five fields filled.
        for (int i = 0; i < fields.length; i++) {
            click(register, R.id.btn_register);
            assertEquals(text(messages[i]), toast());
            type(register, fields[i], values[i]);
        }
        // Changing the last character from X to 1 breaks the check character, so type NI refuses
        // the number locally.
        type(register, R.id.edit_id_card, "110105194912310021");
        click(register, R.id.btn_register);
        assertEquals(text(R.string.please_input_valid_idcard), toast());

        // Index 1 of the spinner is PP; with a passport type the same number is no longer checked
        // as an ID card, so the form reaches the back end, which refuses 123456 because no code
        // was sent in this test.
        register.<android.widget.Spinner>findViewById(R.id.spinner_type).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PP", register.identityType);
        click(register, R.id.btn_register);
        settle();
        assertEquals("短信验证码错误", toast());
    }

    @Test
    public void phoneRule() {
        // Accepted: 11 digits starting 13 or 19; refused: a 12 start, 10 or 12 digits, or a
        // letter.
        assertTrue(PhoneUtil.isValidPhone("13800138000"));
        assertTrue(PhoneUtil.isValidPhone("19912345678"));
        assertFalse(PhoneUtil.isValidPhone("12800138000"));
        assertFalse(PhoneUtil.isValidPhone("1380013800"));
        assertFalse(PhoneUtil.isValidPhone("138001380001"));
        assertFalse(PhoneUtil.isValidPhone("1380013800a"));
    }

    @Test
    public void idCardRule() {
        IdCardValidator validator = new IdCardValidator();
        // Both 18-character forms pass with X or x as the check character, and 15-digit numbers
        // pass when their date is possible; a wrong check character, an impossible date or 17
        // characters fail.
        assertTrue(validator.validate(ID_NO));
        assertTrue(validator.validate("11010519491231002x"));
        assertTrue(validator.validate("440524188001010014"));
        assertFalse("wrong check character", validator.validate("110105194912310021"));
        assertFalse("impossible date", validator.validate("110105194902300020"));
        assertFalse("too short", validator.validate("11010519491231002"));
        assertTrue("15 digits", validator.validate("110105491231002"));
        assertFalse("15 digits, impossible date", validator.validate("110105491331002"));
    }
}
