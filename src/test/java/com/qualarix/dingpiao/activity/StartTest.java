/*
 * Drives app start and the home screen's buttons under Robolectric. The launch test opens
 * SplashActivity twice in one test, so the second run sees the launch flag the first one saved,
 * and it advances the paused main looper clock to fire the delayed tasks; the button test reads
 * each started intent in turn.
 */
package com.qualarix.dingpiao.activity;

import static com.qualarix.dingpiao.AppDriver.click;
import static com.qualarix.dingpiao.AppDriver.nextStarted;
import static com.qualarix.dingpiao.AppDriver.open;
import static com.qualarix.dingpiao.AppDriver.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.activity.mall.MallActivity;
import com.qualarix.dingpiao.activity.qualarix.BookingTicketsActivity;
import com.qualarix.dingpiao.activity.userinfo.UserCenterActivity;
import com.qualarix.dingpiao.activity.userinfo.UserLogInActivity;
import com.qualarix.dingpiao.activity.vacation.VactionActivity;
import com.qualarix.dingpiao.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static void idle(long millis) {
        // idleFor moves the looper's clock forward and runs the tasks due by then, so the delayed
        // posts and messages fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void launcherReachesHomeOnFirstAndLaterLaunchesAndHomeDismissesItsLoading() {
        Application app = RuntimeEnvironment.getApplication();
        // The package's launcher intent, so the splash is opened as a launcher would open it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int run = 0; run < 2; run++) {
            SplashActivity splash = open(SplashActivity.class, launch);
            // True only on the first pass, because the first SplashActivity saved FLAG_LAUNCHED.
            assertEquals(run == 0, splash.firstLaunch);
            idle(SplashActivity.SPLASH_DELAY);
            assertTrue(splash.isFinishing());
            // openNext asserts that the last started intent targets HomeActivity and then starts
            // the screen from that intent.
            HomeActivity home = openNext(HomeActivity.class);
            assertTrue(home.homeLoadingDialog.isShowing());
            // HomeDismissTask was posted 1000 ms ahead, so this idle dismisses the home dialog.
            idle(1000);
            assertFalse(home.homeLoadingDialog.isShowing());
        }
    }

    @Test
    public void homeOpensEachPart() {
        HomeActivity home = open(HomeActivity.class, new Intent());
        click(home, R.id.btn_booking);
        // Each nextStarted call takes the intent that the preceding click started.
        Intent booking = nextStarted();
        assertEquals(BookingTicketsActivity.class.getName(), booking.getComponent().getClassName());
        assertTrue(booking.getStringExtra("FLAG_REQUEST_URL").startsWith("http://www.booking.example/h5/views/search.jsp"));
        click(home, R.id.btn_mall);
        Intent mall = nextStarted();
        assertEquals(MallActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals(HomeActivity.MALL_URL, mall.getStringExtra("FLAG_MALL"));
        click(home, R.id.btn_vacation);
        Intent vacation = nextStarted();
        assertEquals(VactionActivity.class.getName(), vacation.getComponent().getClassName());
        assertEquals("http://m.51you.com/huodong/jdair/", vacation.getStringExtra("FLAG_REQUEST_URL"));

        // Login state decides the user-center target: logged out opens login with a next-screen
        // extra, and logged in opens the center with none.
        UserSession.getInstance().setLoggedIn(false);
        click(home, R.id.btn_user_center);
        Intent login = nextStarted();
        assertEquals(UserLogInActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("ACTIVITY_VIP_CENTER", login.getStringExtra("FLAG_NEXT_ACTIVITY"));
        UserSession.getInstance().setLoggedIn(true);
        click(home, R.id.btn_user_center);
        Intent center = nextStarted();
        assertEquals(UserCenterActivity.class.getName(), center.getComponent().getClassName());
        assertNull(center.getStringExtra("FLAG_NEXT_ACTIVITY"));
        // Leaves the session logged out again for the tests that follow.
        UserSession.getInstance().setLoggedIn(false);
    }
}
