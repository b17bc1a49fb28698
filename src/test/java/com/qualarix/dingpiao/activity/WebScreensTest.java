/*
 * Checks the booking, mall and vacation web screens by calling each screen's WebViewClient
 * directly: what loads first, which links load in place, which start other screens or are ignored,
 * how back behaves, and that a failed load shows the bundled error page. The tests push history
 * entries themselves so that back navigation has pages to return to.
 */
package com.qualarix.dingpiao.activity;

import static com.qualarix.dingpiao.AppDriver.click;
import static com.qualarix.dingpiao.AppDriver.nextStarted;
import static com.qualarix.dingpiao.AppDriver.open;
import static com.qualarix.dingpiao.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.activity.mall.MallActivity;
import com.qualarix.dingpiao.activity.qualarix.BookingJsBridge;
import com.qualarix.dingpiao.activity.qualarix.BookingTicketsActivity;
import com.qualarix.dingpiao.activity.userinfo.UserLogInActivity;
import com.qualarix.dingpiao.activity.vacation.VactionActivity;
import com.qualarix.dingpiao.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The test plays the WebView's part: it calls each screen's client as a WebView would. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * The bundled error page each screen loads when a page fails; the booking test also opens it
     * from the assets to show that it exists.
     */
    private static final String ERROR_PAGE = "file:///android_asset/src/404/404.html";
    private static final String VIEWS = "http://www.booking.example/h5/views/";

    private static ShadowWebView web(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id));
    }

    /** The page finishes loading, then a later load fails. */
    private static void finishThenFail(Activity activity, int webId) {
        // Calls the client as a WebView would: finishing the page must hide the loading overlay
        // and show the view, and a later host-lookup error must load the error page.
        WebView view = activity.findViewById(webId);
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_loading).getVisibility());
        assertEquals(View.VISIBLE, view.getVisibility());
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "failed", "http://x.example/");
        assertEquals(ERROR_PAGE, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void bookingLoadsWithTheSessionCookieAndRoutesItsLinks() throws Exception {
        // Set before the screen opens and cleared right after, so the cookie found later can only
        // be the one the screen copied into CookieManager at startup.
        UserSession.getInstance().setCookie("JSESSIONID=abc");
        String search = VIEWS + "search.jsp?device=android";
        BookingTicketsActivity booking = open(BookingTicketsActivity.class,
                new Intent().putExtra("FLAG_REQUEST_URL", search));
        UserSession.getInstance().clear();
        WebView view = booking.findViewById(R.id.wv_booking_tickets);
        ShadowWebView web = shadowOf(view);
        assertEquals(search, web.getLastLoadedUrl());
        web.pushEntryToHistory(search);
        // The cookie is looked up for the views directory, which is on the same host as the search
        // page.
        assertTrue(CookieManager.getInstance().getCookie(VIEWS).contains("JSESSIONID=abc"));
        // The screen appends the tested suffix to the user agent and exposes BookingJsBridge under
        // the JavaScript name android.
        assertTrue(view.getSettings().getUserAgentString().endsWith(";SHAPP"));
        assertTrue(web.getJavascriptInterface("android") instanceof BookingJsBridge);

        WebViewClient client = web.getWebViewClient();
        String orders = VIEWS + "order-list.jsp";
        // A page under views returns true and is loaded in place by the screen itself.
        assertTrue(client.shouldOverrideUrlLoading(view, orders));
        assertEquals(orders, web.getLastLoadedUrl());
        web.pushEntryToHistory(orders);
        // A custom-scheme link is not loaded, so the last URL stays on the order list.
        client.shouldOverrideUrlLoading(view, "hnaactivity://loand");
        assertEquals(orders, web.getLastLoadedUrl());

        // With history present, back goes back one page instead of finishing the screen.
        booking.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(booking.isFinishing());

        // login.jsp opens the native login screen, while index.jsp opens HomeActivity and finishes
        // this one.
        client.shouldOverrideUrlLoading(view, VIEWS + "login.jsp");
        assertEquals(UserLogInActivity.class.getName(), nextStarted().getComponent().getClassName());
        client.shouldOverrideUrlLoading(view, VIEWS + "index.jsp");
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(booking.isFinishing());
        finishThenFail(booking, R.id.wv_booking_tickets);
        // Strips the asset prefix and opens the remaining path, which fails if the error page is
        // not packaged.
        booking.getAssets().open(web.getLastLoadedUrl().substring("file:///android_asset/".length())).close();
    }

    @Test
    public void mallLoadsItsPageAndBackClosesItWithNoHistory() {
        // The mall screen loads the page given under FLAG_MALL and titles itself with mall_title.
        MallActivity mall = open(MallActivity.class, new Intent().putExtra("FLAG_MALL", HomeActivity.MALL_URL));
        ShadowWebView web = web(mall, R.id.wv_mall);
        assertEquals(HomeActivity.MALL_URL, web.getLastLoadedUrl());
        web.pushEntryToHistory(HomeActivity.MALL_URL);
        assertEquals(text(R.string.mall_title), ((TextView) mall.findViewById(R.id.tv_title)).getText().toString());
        // Custom-scheme links are ignored, while other links load in place.
        web.getWebViewClient().shouldOverrideUrlLoading(mall.<WebView>findViewById(R.id.wv_mall), "hnaactivity://loand");
        assertEquals(HomeActivity.MALL_URL, web.getLastLoadedUrl());
        String second = HomeActivity.MALL_URL + "&page=2";
        web.getWebViewClient().shouldOverrideUrlLoading(mall.<WebView>findViewById(R.id.wv_mall), second);
        assertEquals(second, web.getLastLoadedUrl());
        finishThenFail(mall, R.id.wv_mall);
        web.pushEntryToHistory(second);
        // tv_back steps back in the web history, while imgbtn_back closes the screen.
        click(mall, R.id.tv_back);
        assertEquals(1, web.getGoBackInvocations());
        click(mall, R.id.imgbtn_back);
        assertTrue(mall.isFinishing());
    }

    @Test
    public void vacationShowsItsTitleBarOnlyOnItsLandingPages() {
        String landing = "http://m.51you.com/huodong/jdair/";
        VactionActivity vacation = open(VactionActivity.class, new Intent().putExtra("FLAG_REQUEST_URL", landing));
        WebView view = vacation.findViewById(R.id.wv_vacation);
        ShadowWebView web = shadowOf(view);
        View titleBar = vacation.findViewById(R.id.rl_titlebar);
        assertEquals(landing, web.getLastLoadedUrl());

        // A page below the landing directory loads in place and leaves the title bar hidden;
        // moving to the site root shows the bar again.
        String detail = "http://m.51you.com/huodong/jdair/1.html";
        web.getWebViewClient().shouldOverrideUrlLoading(view, detail);
        assertEquals(detail, web.getLastLoadedUrl());
        web.pushEntryToHistory(landing);
        web.pushEntryToHistory(detail);
        assertEquals(View.GONE, titleBar.getVisibility());
        web.getWebViewClient().shouldOverrideUrlLoading(view, "http://m.51you.com/");
        assertEquals(View.VISIBLE, titleBar.getVisibility());

        finishThenFail(vacation, R.id.wv_vacation);
        // Back is consumed (it returns true) and goes back in history; imgbtn_back then finishes
        // the screen.
        assertTrue(vacation.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(web.getGoBackInvocations() > 0);
        click(vacation, R.id.imgbtn_back);
        assertTrue(vacation.isFinishing());
    }
}
