/*
 * Checks two shared behaviors: the toast shown when connectivity drops while a screen is open, and
 * the show and hide of the base loading dialog.
 */
package com.qualarix.dingpiao.activity;

import static com.qualarix.dingpiao.AppDriver.open;
import static com.qualarix.dingpiao.AppDriver.text;
import static com.qualarix.dingpiao.AppDriver.toast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.activity.userinfo.UserRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void userIsToldWhenTheConnectionIsLostOnAnOpenScreen() {
        Application app = RuntimeEnvironment.getApplication();
        open(UserRegisterActivity.class, new Intent());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast; with the default connected network no
        // toast appears.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("still connected: nothing to tell", toast());

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityUtil report no connection, so the next broadcast
        // must toast network_unabled.
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(R.string.network_unabled), toast());
    }

    @Test
    public void loadingDialogShowsAndHidesAndHidingWithoutOneIsHarmless() {
        HomeActivity screen = open(HomeActivity.class, new Intent());
        // Hiding before any dialog exists, and again after it is hidden, must simply do nothing.
        screen.hideLoading();
        screen.showLoadingDialog();
        // HomeActivity's own dialog was shown earlier, so getLatestDialog refers to the base
        // dialog only because showLoadingDialog ran last.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        screen.hideLoading();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        screen.hideLoading();
    }
}
