/*
 * Every request under /h5/ on either server goes through serve. It takes the session named by the
 * last JSESSIONID cookie, or makes a new one, and reads the form body. It then either draws a
 * fresh picture captcha or passes the path to answer, which gives 404 for unknown paths. All state
 * is static and shared under the class lock. start clears it, so it must run before any request or
 * test helper call.
 */
package com.qualarix.dingpiao.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's account and booking back end (www.airline.example and
 * www.booking.example, paths /h5/...), which can't be had here. It is not that server: it keeps
 * users, sessions, SMS codes and picture captchas in memory and answers the app's requests the
 * way the app's listeners and beans read them (status "success", or "fail" with error.message).
 * HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443; the hosts file beside it points both host
 * names here, and the build makes its certificate. SMS codes are "sent" by writing them to the
 * log, and kept for the caller to read, as a user reads an SMS.
 */
public final class BackEndStandIn {

    /** A registered user. */
    public static final class User {
        public String userId;
        public String loginId;
        String mobileNo;
        String chiName;
        String idType;
        String idNo;
        String password;
    }

    private static final class Session {
        String userId;
        int failures;
        boolean captchaAsked;
        String captcha;
        String resetUserId;
    }

    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111"};

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<User> users = new ArrayList<>();
    private static final Map<String, Session> sessions = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static int nextUserId;
    private static int captchasServed;
    private static HttpServer http;
    private static HttpsServer https;

    private BackEndStandIn() {
    }

    /** Starts both servers with no users, sessions or codes. */
    public static synchronized void start() throws Exception {
        users.clear();
        sessions.clear();
        smsCodes.clear();
        nextUserId = 1001;
        captchasServed = 0;
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/h5/", handler);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/h5/", handler);
        http.start();
        https.start();
    }

    /** Not synchronized: stop waits for a request being served, and serving takes the lock. */
    public static void stop() {
        http.stop(0);
        https.stop(0);
    }

    /** Adds a user as data, as the back end's own store would hold it. */
    public static synchronized User addUser(String mobileNo, String chiName, String idType, String idNo,
            String password) {
        User user = new User();
        user.userId = String.valueOf(nextUserId++);
        user.loginId = "U" + user.userId;
        user.mobileNo = mobileNo;
        user.chiName = chiName;
        user.idType = idType;
        user.idNo = idNo;
        user.password = password;
        users.add(user);
        return user;
    }

    /** The last SMS code sent to this phone for this purpose (mobile_reg, user_reset_pw). */
    public static synchronized String smsCode(String mobileNo, String sendType) {
        return smsCodes.get(smsKey(mobileNo, sendType));
    }

    private static String smsKey(String mobileNo, String sendType) {
        return mobileNo + "/" + sendType;
    }

    /** The code on the last picture captcha served to the session that this Cookie header names. */
    public static synchronized String captcha(String cookie) {
        Session session = sessions.get(sessionId(cookie));
        return session == null ? null : session.captcha;
    }

    public static synchronized int captchasServed() {
        return captchasServed;
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = System.getProperty("standin.pass").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keyStore.load(in, pass);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, pass);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** The last JSESSIONID in a Cookie header: the app appends each new cookie after the old. */
    private static String sessionId(String cookie) {
        String id = null;
        if (cookie != null) {
            for (String pair : cookie.split(";")) {
                String[] nameValue = pair.trim().split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals("JSESSIONID")) {
                    id = nameValue[1];
                }
            }
        }
        return id;
    }

    private static synchronized void serve(HttpExchange exchange) throws IOException {
        String id = sessionId(exchange.getRequestHeaders().getFirst("Cookie"));
        Session session = sessions.get(id);
        if (session == null) {
            id = Long.toHexString(RANDOM.nextLong());
            session = new Session();
            sessions.put(id, session);
        }
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id);
        Map<String, String> params = formParams(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath().substring("/h5/".length());
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.equals("jcaptcha.do")) {
            session.captcha = randomDigits(4);
            captchasServed++;
            body = captchaImage(session.captcha);
            type = "image/png";
        } else {
            JsonObject answer = answer(path, params, session);
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = answer.toString().getBytes("UTF-8");
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject answer(String path, Map<String, String> params, Session session) {
        String mobileNo = params.get("mobileNo");
        User user;
        switch (path) {
            case "userInfo/showinfo":
                user = userById(session.userId);
                return user == null ? fail("请先登录") : success(userInfo(user));
            case "security":
                session.captchaAsked = session.failures > 0;
                return session.captchaAsked ? success(null) : fail("无需图形验证码");
            case "b2clogin":
                if (!captchaPassed(session, params.get("captcha"))) {
                    return fail("图形验证码错误");
                }
                user = null;
                String userName = params.get("userName");
                for (User each : users) {
                    if (each.mobileNo.equals(userName) || each.loginId.equals(userName)) {
                        user = each;
                    }
                }
                if (user == null || !user.password.equals(params.get("passWord"))) {
                    session.failures++;
                    return fail("用户名或密码错误");
                }
                session.userId = user.userId;
                session.failures = 0;
                session.captchaAsked = false;
                return success(null);
            case "getMobileNoUniqueness":
                return usersByPhone(mobileNo).isEmpty() ? success(null) : fail("该手机号已注册");
            case "getCode":
                if (mobileNo == null || params.get("sendType") == null) {
                    return fail("手机号码不能为空");
                }
                String code = randomDigits(6);
                smsCodes.put(smsKey(mobileNo, params.get("sendType")), code);
                System.out.println("[stand-in] SMS to " + mobileNo + ": " + code);
                return success(null);
            case "user/customerRegister":
                if (!smsCodePassed(mobileNo, "mobile_reg", params.get("mobileCaptcha"))) {
                    return fail("短信验证码错误");
                }
                if (!usersByPhone(mobileNo).isEmpty()) {
                    return fail("该手机号已注册");
                }
                addUser(mobileNo, params.get("chiName"), params.get("identityType"),
                        params.get("identityNumber"), params.get("passWord"));
                return success(null);
            case "user/resetPwd/loadUser":
                if (!captchaPassed(session, params.get("captcha"))) {
                    return fail("图形验证码错误");
                }
                List<User> related = usersByPhone(mobileNo);
                if (related.isEmpty()) {
                    session.failures++;
                    return fail("该手机号没有关联的账户");
                }
                JsonObject data = new JsonObject();
                data.addProperty("mobileNo", mobileNo);
                data.addProperty("resetType", params.get("resetType"));
                JsonArray accounts = new JsonArray();
                for (User each : related) {
                    JsonObject account = new JsonObject();
                    account.addProperty("userId", each.userId);
                    account.addProperty("loginId", each.loginId);
                    accounts.add(account.toString());
                }
                data.add("users", accounts);
                return success(data);
            case "user/resetPwd/securityCheck":
                if (!smsCodePassed(mobileNo, "user_reset_pw", params.get("mobileCaptcha"))) {
                    return fail("短信验证码错误");
                }
                user = userById(params.get("userId"));
                if (user == null || !user.mobileNo.equals(mobileNo)) {
                    return fail("账户不存在");
                }
                session.resetUserId = user.userId;
                return success(null);
            case "user/resetPwd/updatePwd":
                user = userById(session.resetUserId);
                if (user == null) {
                    return fail("请先验证手机号码");
                }
                return setPassword(user, params.get("newPwd"), params.get("pwdCheck"));
            case "userInfo/savePassword":
                user = userById(session.userId);
                if (user == null) {
                    return fail("请先登录");
                }
                if (!user.password.equals(params.get("oldPassword"))) {
                    return fail("原密码错误");
                }
                return setPassword(user, params.get("newPassword1"), params.get("newPassword2"));
            default:
                return null;
        }
    }

    private static JsonObject setPassword(User user, String password, String again) {
        if (password == null || password.isEmpty() || !password.equals(again)) {
            return fail("两次输入的密码不一致");
        }
        user.password = password;
        return success(null);
    }

    /** The captcha counts only once the session was asked for it, and each code serves once. */
    private static boolean captchaPassed(Session session, String typed) {
        if (!session.captchaAsked) {
            return true;
        }
        boolean passed = session.captcha != null && session.captcha.equalsIgnoreCase(typed);
        session.captcha = null;
        if (!passed) {
            session.failures++;
        }
        return passed;
    }

    private static boolean smsCodePassed(String mobileNo, String sendType, String typed) {
        String key = smsKey(mobileNo, sendType);
        String code = smsCodes.get(key);
        if (code == null || !code.equals(typed)) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    private static User userById(String userId) {
        for (User user : users) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    private static List<User> usersByPhone(String mobileNo) {
        List<User> found = new ArrayList<>();
        for (User user : users) {
            if (user.mobileNo.equals(mobileNo)) {
                found.add(user);
            }
        }
        return found;
    }

    private static JsonObject userInfo(User user) {
        JsonObject dto = new JsonObject();
        dto.addProperty("mobileNo", user.mobileNo);
        dto.addProperty("idType", user.idType);
        dto.addProperty("idNo", user.idNo);
        JsonObject member = new JsonObject();
        member.addProperty("chiName", user.chiName);
        member.add("dtoUserInfo", dto);
        JsonObject data = new JsonObject();
        data.add("user", member);
        return data;
    }

    private static JsonObject success(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "fail");
        answer.add("error", error);
        return answer;
    }

    private static Map<String, String> formParams(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                params.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
            }
        }
        return params;
    }

    private static String randomDigits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) {
            code.append(RANDOM.nextInt(10));
        }
        return code.toString();
    }

    /** The code drawn in a 3x5 dot font, 4 pixels a dot, dark on white. */
    private static byte[] captchaImage(String code) throws IOException {
        BufferedImage image = new BufferedImage(code.length() * 16 + 4, 28, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String glyph = DIGITS[code.charAt(i) - '0'];
            for (int dot = 0; dot < 15; dot++) {
                if (glyph.charAt(dot) == '1') {
                    for (int p = 0; p < 16; p++) {
                        image.setRGB(4 + i * 16 + dot % 3 * 4 + p % 4, 4 + dot / 3 * 4 + p / 4, 0x202060);
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
