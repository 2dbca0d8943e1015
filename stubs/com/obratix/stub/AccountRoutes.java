/*
 * Stand-in for the SDK's sign-in, config and report servers (called through api.AuthApi, api.CollectApi and
 * helper.SdkHelper), which can't be had here. It keeps accounts, tokens and sent SMS codes in memory and answers
 * from the request: a registered user logs in with its password (sent RSA-encrypted with a key pair made here,
 * as at sign-up), a wrong one is refused with 500002, an unknown access key with -101. Answers are {"code":0,...} or
 * {"code":N,"message":...}. It also serves the Apple sign-in page, which hands out the codes that the id-token
 * sign-in checks. Accounts can be made to need an activation code (checked against the codes handed out), to come
 * with a coupon, or to be a minor past the play-time limit (refused with 500034).
 */
package com.obratix.stub;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountRoutes {
    public static final int E_WRONG_PASSWORD = 500002;
    public static final int E_USER_EXISTS = 500003;
    public static final int E_BAD_TOKEN = -101;
    public static final int E_BAD_CODE = 500004;

    /** One account; tourists have no name or password. */
    static final class User {
        final long uid;
        final String name;
        final String tel;
        String password;
        String token;
        boolean realname;
        boolean activated = true;
        boolean minorLimited;
        JSONObject coupon;

        User(long uid, String name, String password, String tel) {
            this.uid = uid;
            this.name = name;
            this.password = password;
            this.tel = tel;
        }
    }

    /** Web pages the config names (agreements, captcha, account security); each answers a plain page. */
    private static final String[] PAGES = {"config_img_url", "config_geetest_url", "config_risk_verify_url",
            "config_risk_verify_url_pay", "account_security", "account_phone_mail_bind", "user_agreement_url",
            "privacy_policy_url", "bili_licence_url", "bili_privacy_url", "bili_sdkyhxy_url", "real_name_url"};
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, User> tokens = new HashMap<>();
    private static final Map<String, String[]> sms = new HashMap<>();
    private static final Map<String, String> notices = new HashMap<>();
    private static final Set<String> hashes = new HashSet<>();
    private static final Set<String> boundCoupons = new HashSet<>();
    /** Codes the Apple sign-in page gave out, each with the client id it was given for. */
    private static final Map<String, String> appleCodes = new HashMap<>();
    private static final Map<String, User> activationCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static KeyPair keys;
    private static long nextUid = 100001;

    private AccountRoutes() {
    }

    public static void register() {
        StubServer.route("/api/client/init", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return init(p);
            }
        });
        StubServer.route("/api/client/config", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return config();
            }
        });
        for (String page : PAGES) {
            StubServer.route("/web/" + page, new StubServer.Route() {
                @Override
                public String answer(Map<String, String> p, String b) throws Exception {
                    return "<html><body>" + page + "</body></html>";
                }
            });
        }
        StubServer.route("/api/client/notice", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return notice(p.get("game_id"));
            }
        });
        StubServer.route("/api/client/rsa", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return rsa();
            }
        });
        StubServer.route("/api/client/login", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return login(p.get("user_id"), p.get("pwd"));
            }
        });
        StubServer.route("/api/client/login/token", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return byToken(p.get("access_key"));
            }
        });
        StubServer.route("/api/client/login/id_token", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return idToken(p.get("id_token"));
            }
        });
        StubServer.route("/api/client/login/captcha", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return smsLogin(p.get("ctoken"), p.get("captcha"));
            }
        });
        StubServer.route("/api/client/sms", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return sendSms(p.get("tel"));
            }
        });
        StubServer.route("/api/client/reg", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return reg(p);
            }
        });
        StubServer.route("/api/client/tourist/login", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return tourist(p.get("access_key"));
            }
        });
        StubServer.route("/api/client/tourist/bind", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return bindTourist(p);
            }
        });
        StubServer.route("/api/client/activate", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return activate(p.get("access_key"), p.get("activate_code"));
            }
        });
        StubServer.route("/api/client/activate_device", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return ok().toString();
            }
        });
        StubServer.route("/api/client/zone", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return byToken(p.get("access_key"));
            }
        });
        StubServer.route("/api/client/coupon/bind", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return bindCoupon(p.get("uid"), p.get("coupon_id"));
            }
        });
        StubServer.route("/api/client/report", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return ok().toString();
            }
        });
        StubServer.route("/api/client/bind_third", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return byToken(p.get("access_key"));
            }
        });
        StubServer.route("/api/client/realname", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return realname(p.get("uid"), p.get("realname"), p.get("identify_card"));
            }
        });
        StubServer.route("/api/client/password", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return changePassword(p.get("uid"), p.get("old_pwd"), p.get("pwd"));
            }
        });
        StubServer.route("/api/client/password/reset", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return resetPassword(p.get("tel"), p.get("sms_code"), p.get("pwd"));
            }
        });
        StubServer.route("/api/client/captcha", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return captcha();
            }
        });
        StubServer.route("/api/client/apple_config", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return ok().put("apple_web_client_id", "game" + p.get("game_id"))
                        .put("redirect_url", StubServer.start() + "/apple/callback").toString();
            }
        });
        StubServer.route("/api/free_flow", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return ok().put("flag", 1).put("target_url", p.get("url")).toString();
            }
        });
        StubServer.route("/apple/authorize", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) {
                return appleSignIn(p.get("client_id"), p.get("redirect_uri"));
            }
        });
    }

    /** The notice shown for a game from now on (null removes it). */
    public static synchronized void setNotice(String gameId, String text) {
        notices.put(gameId, text);
    }

    /**
     * The account's sign-in answers "activate":false until it is activated with the code returned here (one code
     * per call, used once).
     */
    public static synchronized String requireActivation(String name) {
        User user = users.get(name);
        user.activated = false;
        String code = String.format("%08d", random.nextInt(100000000));
        activationCodes.put(code, user);
        return code;
    }

    /** The account is a minor past the play-time limit: its password sign-in is refused with 500034. */
    public static synchronized void limitMinor(String name) {
        users.get(name).minorLimited = true;
    }

    /** The account's next sign-ins come with this coupon (id, title, value, unit), to be bound once. */
    public static synchronized void giveCoupon(String name, String id, String title, String value, String unit)
            throws JSONException {
        users.get(name).coupon = new JSONObject().put("coupon_id", id).put("title", title).put("value", value)
                .put("unit", unit).put("start_time", "2026-01-01").put("end_time", "2026-12-31");
    }

    /** A code "sent" by SMS to the phone and not used yet, as the user would read it. */
    public static synchronized String smsCode(String tel) {
        for (String[] entry : sms.values()) {
            if (entry[0].equals(tel)) {
                return entry[1];
            }
        }
        return null;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0).put("message", "");
    }

    private static String fail(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message).toString();
    }

    /** Every host list and the free-flow list name this server, over plain http. */
    private static String init(Map<String, String> p) throws Exception {
        String base = StubServer.start();
        JSONObject json = ok().put("timestamp", System.currentTimeMillis()).put("game_name", "game " + p.get("game_id"))
                .put("agreement_status", 0).put("cp_name", "developer " + p.get("game_id")).put("config_apple_login_switch", 1)
                .put("config_namepwd_register", 1).put("data", new JSONObject().put("free_flow_android_https", 0)
                        .put("free_flow_http_list", base));
        for (String key : new String[]{"config_https", "config_login_android_https", "config_pay_android_https",
                "config_reg_android_https"}) {
            json.put(key, 0);
        }
        for (int i = 0; i < 6; i++) {
            json.put(PAGES[i], base + "/web/" + PAGES[i]);
        }
        for (String key : new String[]{"http_list", "https_list", "config_login_http", "config_login_https",
                "config_pay_http", "config_pay_https", "config_reg_http_list", "config_reg_https_list",
                "config_gameinfoc"}) {
            json.put(key, base);
        }
        return json.toString();
    }

    /** The switch config; the agreement pages are this server's. */
    private static String config() throws Exception {
        String base = StubServer.start();
        JSONObject pages = new JSONObject();
        for (int i = 6; i < PAGES.length; i++) {
            pages.put(PAGES[i], base + "/web/" + PAGES[i]);
        }
        return ok().put("timestamp", System.currentTimeMillis()).put("user_agreement_and_privacy_policy", pages)
                .put("switch", new JSONObject().put("android_limit_request", new JSONArray()))
                .put("captcha", new JSONObject().put("captcha_url", base + "/web/config_geetest_url"))
                .put("baseCmptConfigNew", new JSONObject().put("fingerprint", "0").put("trackData", new JSONObject()
                        .put("logState", "1").put("androidPercent", 100).put("strategy", new JSONArray()))).toString();
    }

    private static synchronized String notice(String gameId) throws JSONException {
        String text = notices.get(gameId);
        return text == null ? ok().put("result", 0).put("closable", 1).toString()
                : ok().put("result", 1).put("closable", 1).put("content_type", 1).put("text", text).toString();
    }

    private static synchronized String rsa() throws Exception {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        }
        String hash = Long.toHexString(random.nextLong());
        hashes.add(hash);
        return ok().put("hash", hash).put("key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())).toString();
    }

    private static synchronized String login(String name, String pwd) throws Exception {
        User user = users.get(name);
        String password = decrypt(pwd);
        if (user != null && password != null && password.equals(user.password) && user.minorLimited) {
            return new JSONObject(fail(500034, "未成年人游戏时间已用完")).put("limit_alert_message", "1.5").toString();
        }
        return user != null && password != null && password.equals(user.password) ? auth(user)
                : fail(E_WRONG_PASSWORD, "用户名或密码错误");
    }

    /** A password is sent as RSA(hash + password), the hash being one given out by rsa() and used once. */
    private static String decrypt(String pwd) throws Exception {
        if (keys == null || pwd == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        String plain = new String(cipher.doFinal(Base64.getDecoder().decode(pwd)), "UTF-8");
        for (String hash : hashes) {
            if (plain.startsWith(hash)) {
                hashes.remove(hash);
                return plain.substring(hash.length());
            }
        }
        return null;
    }

    private static synchronized String byToken(String token) throws JSONException {
        User user = tokens.get(token);
        return user == null ? fail(E_BAD_TOKEN, "登录已失效，请重新登录") : auth(user);
    }

    /** An id token is a code the sign-in page gave out; it stands for that page's account, made on its first use. */
    private static synchronized String idToken(String idToken) throws JSONException {
        if (idToken == null || !appleCodes.containsKey(idToken)) {
            return fail(E_BAD_TOKEN, "授权失败");
        }
        String name = "openid_" + Integer.toHexString(appleCodes.get(idToken).hashCode());
        User user = users.get(name);
        if (user == null) {
            user = add(name, null, null);
        }
        return new JSONObject(auth(user)).put("open_id", name).toString();
    }

    /** A code held for the account of the access key activates it; any other code is refused. */
    private static synchronized String activate(String token, String code) throws JSONException {
        User user = tokens.get(token);
        if (user == null) {
            return fail(E_BAD_TOKEN, "登录已失效，请重新登录");
        }
        if (code == null || activationCodes.get(code) != user) {
            return fail(E_BAD_CODE, "激活码无效");
        }
        activationCodes.remove(code);
        user.activated = true;
        return auth(user);
    }

    private static synchronized String sendSms(String tel) throws JSONException {
        if (tel == null || tel.isEmpty()) {
            return fail(E_BAD_CODE, "手机号错误");
        }
        String key = Long.toHexString(random.nextLong());
        sms.put(key, new String[]{tel, String.format("%06d", random.nextInt(1000000))});
        return ok().put("captcha_key", key).toString();
    }

    /** Logs in (or signs up) the phone's account with the code sent to it. */
    private static synchronized String smsLogin(String key, String code) throws JSONException {
        String[] sent = key == null ? null : sms.get(key);
        if (sent == null || !sent[1].equals(code)) {
            return fail(E_BAD_CODE, "验证码错误");
        }
        sms.remove(key);
        for (User u : users.values()) {
            if (sent[0].equals(u.tel)) {
                return auth(u);
            }
        }
        return auth(add(sent[0], null, sent[0]));
    }

    /** user_id and pwd sign up a name; with tel, the code sent to it must be given too. */
    private static synchronized String reg(Map<String, String> p) throws Exception {
        String name = p.get("user_id");
        String tel = p.get("tel");
        if (tel != null && !tel.isEmpty()) {
            if (!sentTo(tel, p.get("sms_code"))) {
                return fail(E_BAD_CODE, "验证码错误");
            }
            name = name == null || name.isEmpty() ? tel : name;
        }
        if (name == null || name.isEmpty() || users.containsKey(name)) {
            return fail(E_USER_EXISTS, "用户名已存在");
        }
        String password = decrypt(p.get("pwd"));
        return password == null ? fail(E_WRONG_PASSWORD, "密码无效") : auth(add(name, password, tel));
    }

    private static synchronized User byUid(String uid) {
        for (User u : users.values()) {
            if (String.valueOf(u.uid).equals(uid)) {
                return u;
            }
        }
        return null;
    }

    /** A name and an 18-character id number pass. */
    private static synchronized String realname(String uid, String name, String idNumber) throws JSONException {
        User user = byUid(uid);
        if (user == null || name == null || name.isEmpty() || idNumber == null || idNumber.length() != 18) {
            return fail(E_BAD_CODE, "实名信息有误");
        }
        user.realname = true;
        return ok().toString();
    }

    private static synchronized String changePassword(String uid, String oldPwd, String pwd) throws Exception {
        User user = byUid(uid);
        String old = decrypt(oldPwd);
        String password = decrypt(pwd);
        if (user == null || old == null || !old.equals(user.password) || password == null) {
            return fail(E_WRONG_PASSWORD, "原密码错误");
        }
        user.password = password;
        return ok().toString();
    }

    private static synchronized String resetPassword(String tel, String code, String pwd) throws Exception {
        String password = decrypt(pwd);
        for (User u : users.values()) {
            if (tel != null && tel.equals(u.tel) && sentTo(tel, code) && password != null) {
                u.password = password;
                return ok().toString();
            }
        }
        return fail(E_BAD_CODE, "验证码错误");
    }

    private static boolean sentTo(String tel, String code) {
        for (String[] sent : sms.values()) {
            if (sent[0].equals(tel) && sent[1].equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A geetest captcha (the type every captcha screen knows) with its challenge and gt; the stand-in asks for none,
     * so its answer is not checked.
     */
    private static String captcha() throws Exception {
        String token = Long.toHexString(random.nextLong());
        return ok().put("captcha_type", "geetest").put("token", token).put("captcha_id", token)
                .put("challenge", token).put("gt", Long.toHexString(random.nextLong())).toString();
    }

    /**
     * The Apple sign-in page: it signs the device's account in for the client id and sends the browser on to the
     * callback with a fresh code in the fragment, as response_mode=fragment asks.
     */
    private static synchronized String appleSignIn(String clientId, String redirectUri) {
        if (clientId == null || clientId.isEmpty() || redirectUri == null || redirectUri.isEmpty()) {
            return "<html><head><title>Sign in</title></head><body>invalid_request</body></html>";
        }
        // Unlike Apple's authorize page, which asks the user to sign in before redirecting, this
        // stub hands out a random code at once with no credentials. Any non-empty client id and
        // redirect URI are accepted.
        String code = Long.toHexString(random.nextLong());
        appleCodes.put(code, clientId);
        String next = redirectUri + "#code=" + code;
        return "<html><head><title>Sign in</title><meta http-equiv=\"refresh\" content=\"0;url=" + next + "\"></head>"
                + "<body><a href=\"" + next + "\">continue</a></body></html>";
    }

    private static synchronized String tourist(String token) throws JSONException {
        User user = tokens.get(token);
        return auth(user != null ? user : add(null, null, null));
    }

    /** A tourist's account takes a phone and a password; the code sent to that phone must be given. */
    private static synchronized String bindTourist(Map<String, String> p) throws Exception {
        User tourist = tokens.get(p.get("access_key"));
        String tel = p.get("tel");
        String password = decrypt(p.get("pwd"));
        if (tourist == null || tourist.name != null || !sentTo(tel, p.get("sms_code")) || password == null) {
            return fail(E_BAD_CODE, "验证码错误");
        }
        if (users.containsKey(tel)) {
            return fail(E_USER_EXISTS, "手机号已绑定");
        }
        users.remove("tourist_" + tourist.uid);
        User bound = new User(tourist.uid, tel, password, tel);
        bound.token = tourist.token;
        tokens.put(bound.token, bound);
        users.put(tel, bound);
        return auth(bound);
    }

    private static synchronized String bindCoupon(String uid, String couponId) throws JSONException {
        User user = byUid(uid);
        if (user == null || user.coupon == null || !user.coupon.optString("coupon_id").equals(couponId)
                || !boundCoupons.add(uid + "/" + couponId)) {
            return fail(E_BAD_CODE, "礼包已领取");
        }
        user.coupon = null;
        return ok().toString();
    }

    private static User add(String name, String password, String tel) {
        User user = new User(nextUid++, name, password, tel);
        users.put(name == null ? "tourist_" + user.uid : name, user);
        return user;
    }

    /** The account's answer; its access key is made on the first sign-in. */
    private static String auth(User user) throws JSONException {
        if (user.token == null) {
            user.token = Long.toHexString(random.nextLong()) + Long.toHexString(user.uid);
            tokens.put(user.token, user);
        }
        long expires = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        return ok().put("uid", String.valueOf(user.uid)).put("access_key", user.token)
                .put("uname", user.name == null ? "游客" + user.uid : user.name).put("expires", expires)
                .put("long_expires", expires).put("activate", user.activated).put("realname_verified", user.realname ? 1 : 0)
                .putOpt("coupon", user.coupon).toString();
    }
}
