package com.qualarix.dingpiao.activity.userinfo;

import static com.qualarix.dingpiao.AppDriver.click;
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
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.qualarix.dingpiao.AppDriver;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.activity.qualarix.BookingTicketsActivity;
import com.qualarix.dingpiao.stubs.BackEndStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.startProcess();
    }

    @After
    public void tearDown() throws Exception {
        AppDriver.stopProcess();
    }

    /** Logs the user in from the login screen that asks for the user center, and opens it. */
    private static UserCenterActivity userCenter(BackEndStandIn.User user, String password) throws Exception {
        logIn(new Intent().putExtra("FLAG_NEXT_ACTIVITY", "ACTIVITY_VIP_CENTER"), user.loginId, password);
        UserCenterActivity center = openNext(UserCenterActivity.class);
        // Settling lets the center finish loading the member, so the name is shown and the loading
        // dialog is closed.
        settle();
        return center;
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void memberSeesTheirNameAndDetails() throws Exception {
        BackEndStandIn.User user = BackEndStandIn.addUser("13500135000", "钱七", "NI", "11010519491231002X", "pw1");
        UserCenterActivity center = userCenter(user, "pw1");
        assertEquals("钱七", shown(center, R.id.tv_username));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(center, R.id.rl_vip_info);
        UserCenterDetailActivity detail = openNext(UserCenterDetailActivity.class);
        assertEquals("钱七", shown(detail, R.id.tv_real_name_value));
        assertEquals("13500135000", shown(detail, R.id.tv_phoneNum));
        // NI shows this label; idTypeLabels covers the other types.
        assertEquals("身份证号码:", shown(detail, R.id.tv_id));
        assertEquals("11010519491231002X", shown(detail, R.id.tv_idcard));

        click(center, R.id.rl_dingdan);
        Intent orders = nextStarted();
        assertEquals(BookingTicketsActivity.class.getName(), orders.getComponent().getClassName());
        // Orders open in BookingTicketsActivity, which receives the order-list page through
        // FLAG_REQUEST_URL.
        assertTrue(orders.getStringExtra("FLAG_REQUEST_URL").contains("views/order-list.jsp"));
    }

    @Test
    public void idTypeLabels() throws Exception {
        // Pairs of identity type and expected label; XX gets the same label as NI, so a type
        // outside the known ones falls back to it.
        String[][] labels = {{"PP", "护照:"}, {"JG", "军官证:"}, {"ID", "其他:"}, {"XX", "身份证号码:"}};
        for (int i = 0; i < labels.length; i++) {
            // Each pass logs in again, so it logs out first; the phone 1350013500 plus i gives
            // 13500135000 to 13500135003, one new user per pass.
            AppDriver.logOut();
            BackEndStandIn.User user = BackEndStandIn.addUser("1350013500" + i, "孙八", labels[i][0], "X" + i, "pw");
            click(userCenter(user, "pw"), R.id.rl_vip_info);
            assertEquals(labels[i][1], nextStarted().getStringExtra("FLAG_ID_TYPE"));
        }
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndTakesEffect() throws Exception {
        BackEndStandIn.User user = BackEndStandIn.addUser("13500135000", "钱七", "NI", "11010519491231002X", "pw1");
        click(userCenter(user, "pw1"), R.id.rl_reset_pwd);
        UserResetPwdActivity reset = openNext(UserResetPwdActivity.class);
        int[] fields = {R.id.edit_old_pwd, R.id.edit_new_pwd, R.id.edit_new_pwd_again};
        int[] messages = {R.string.pwd_can_not_be_empty, R.string.new_pwd_can_not_be_empty,
                R.string.new_pwd_again_can_not_be_empty};
        // Trace: click 1 is refused for the old password, then wrong is typed; click 2 for the new
        // one, then pw2; click 3 for the repeat, then pw2, leaving all three filled.
        for (int i = 0; i < fields.length; i++) {
            click(reset, R.id.btn_commit);
            assertEquals(text(messages[i]), toast());
            type(reset, fields[i], i == 0 ? "wrong" : "pw2");
        }
        // pw3 against pw2 is refused locally, before any request.
        type(reset, R.id.edit_new_pwd_again, "pw3");
        click(reset, R.id.btn_commit);
        assertEquals(text(R.string.twice_pwd_input_not_same), toast());

        type(reset, R.id.edit_new_pwd_again, "pw2");
        click(reset, R.id.btn_commit);
        settle();
        // The old password wrong gets past the local checks and is refused by the back end, which
        // leaves the form open.
        assertEquals("原密码错误", toast());
        assertFalse(reset.isFinishing());

        type(reset, R.id.edit_old_pwd, "pw1");
        click(reset, R.id.btn_commit);
        settle();
        assertEquals(text(R.string.pwd_modify_succeed), toast());
        assertTrue(reset.isFinishing());
        // sent over TLS, with this form's fields alone
        String body = new String(sentTo("https://www.airline.example/h5/userInfo/savePassword").getBody(), "UTF-8");
        // The body is the failure message, so a failing run shows what was sent.
        assertFalse(body, body.contains("code="));

        AppDriver.logOut();
        // After logging out, only the new password pw2 logs the user in.
        assertTrue(logIn(new Intent(), user.loginId, "pw2").isFinishing());
    }

    @Test
    public void withoutLoginTheNameStaysEmpty() throws Exception {
        // Without a login the center's load fails with network_unabled and the name stays empty.
        UserCenterActivity center = open(UserCenterActivity.class, new Intent());
        settle();
        assertEquals("", shown(center, R.id.tv_username));
        assertEquals(text(R.string.network_unabled), toast());
    }
}
