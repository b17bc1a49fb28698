package com.qualarix.dingpiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.qualarix.dingpiao.activity.userinfo.UserLogInActivity;
import com.qualarix.dingpiao.session.UserSession;
import com.qualarix.dingpiao.stubs.BackEndStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** Plays Android's and the user's part in the tests: starts screens, waits for the back end. */
public final class AppDriver {

    private static final AtomicInteger pending = new AtomicInteger();
    private static final List<Request<?>> sent = new ArrayList<>();

    private AppDriver() {
    }

    /** A new process: empty session, a fresh stand-in, and requests counted until delivered. */
    public static void startProcess() throws Exception {
        logOut();
        BackEndStandIn.start();
        pending.set(0);
        sent.clear();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    sent.add(request);
                    pending.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    pending.decrementAndGet();
                }
            }
        });
    }

    /** Forgets the session, as a new process of the app starts without one. */
    public static void logOut() {
        UserSession.getInstance().clear();
        UserSession.getInstance().setLoggedIn(false);
    }

    /** Lets the requests still out be answered, so none is delivered into the next test. */
    public static void stopProcess() throws Exception {
        settle();
        BackEndStandIn.stop();
    }

    /** The last request the app sent to this address. */
    public static Request<?> sentTo(String url) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).getUrl().equals(url)) {
                return sent.get(i);
            }
        }
        fail("nothing sent to " + url);
        return null;
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the app asked Android to start last, started as Android would. */
    public static <T extends Activity> T openNext(Class<T> type) {
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    public static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return next;
    }

    /** Runs the main looper until every request sent so far has been answered and handled. */
    public static void settle() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pending.get() == 0;
            }
        });
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    /** The code on the session's last picture captcha, once the captcha images stop loading. */
    public static String lastCaptcha() throws Exception {
        waitUntil(new Callable<Boolean>() {
            int served = -1;

            @Override
            public Boolean call() throws InterruptedException {
                int before = served;
                served = BackEndStandIn.captchasServed();
                Thread.sleep(300);
                return served == before && BackEndStandIn.captcha(UserSession.getInstance().getCookie()) != null;
            }
        });
        return BackEndStandIn.captcha(UserSession.getInstance().getCookie());
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Logs in through the login screen, as the user would. */
    public static UserLogInActivity logIn(Intent intent, String account, String password) throws Exception {
        UserLogInActivity login = open(UserLogInActivity.class, intent);
        settle();
        type(login, R.id.edit_account, account);
        type(login, R.id.edit_pwd, password);
        click(login, R.id.btn_login);
        settle();
        return login;
    }
}
