/*
 * Lazily created process-wide singleton holding the login flag and the cookie string for the
 * current session, kept in memory only.
 */
package com.qualarix.dingpiao.session;

public class UserSession {
    private static UserSession instance;
    private boolean loggedIn;
    private String cookie;

    private UserSession() {
        super();
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * Only the cookie is reset; loggedIn keeps whatever value it had.
     */
    public void clear() {
        this.cookie = null;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }
}
