/*
 * Runs the SDK's account, captcha and order requests for the screens. Most asynchronous methods
 * wrap an AuthApi call in run, which executes it on a BaseTask with a fresh bundle; the login
 * flows instead give a prepared bundle to their own task. hosts picks the server list from the API
 * name, and encrypt fetches a new RSA key before any password is sent. init must be given an
 * activity first, since every task and call uses it. The synchronous methods at the end block the
 * caller and throw instead of using a listener.
 */
package com.obratix.android.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.AuthApi;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchaResult;
import com.obratix.android.model.RsaAuthParcelable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.task.AccessKeyLoginTask;
import com.obratix.android.task.AutoLoginTask;
import com.obratix.android.task.BaseTask;
import com.obratix.android.task.CaptchaLoginTask;
import com.obratix.android.task.CouponBindTask;
import com.obratix.android.task.IdTokenLoginTask;
import com.obratix.android.task.RsaAuthTask;
import com.obratix.android.task.UsernameLoginTask;
import com.obratix.android.utils.RsaUtils;

import java.io.IOException;
import java.util.LinkedList;

import org.apache.http.HttpException;
import org.json.JSONObject;

/**
 * The SDK's server calls for the screens. The asynchronous ones run a task (the login tasks, or a plain
 * call) and give its bundle to the listener: "code" 1 with the result ("auth", "captchResult",
 * "captcha_key", ...), or "e_code" and "message" (and "jsonStr", the server's answer) on failure.
 */
public class SdkHelper {
    private static SdkHelper instance;
    /**
     * Set by init and used by every task and AuthApi call, so a request made before init has no
     * activity to run with.
     */
    private Activity activity;

    /**
     * One server request run on the task's background thread: it writes its result into the task's
     * bundle and throws on failure.
     */
    private interface Call {
        void run(Bundle bundle) throws Exception;
    }

    /**
     * A single instance shared by all screens; the last init wins, so requests use whichever
     * activity set it most recently.
     */
    public static SdkHelper getInstance() {
        if (instance == null) {
            instance = new SdkHelper();
        }
        return instance;
    }

    /**
     * Returns this so it can be chained after getInstance.
     */
    public SdkHelper init(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * The call runs in doInBackground, and the bundle it fills reaches the listener in
     * TaskCallBackListener's order. "code" 1 is put only after the call returns without throwing.
     */
    private void run(TaskCallBackListener listener, final Call call) {
        new BaseTask(activity, listener, new Bundle()) {
            @Override
            protected Bundle doInBackground(Object[] objects) {
                try {
                    call.run(bundle);
                    bundle.putInt("code", 1);
                } catch (ObraTixExceptionCode e) {
                    // With no newConfig an empty object stands in: the answer passed on is then
                    // "{}", and limit_alert_message and need_captch are "", so both keys are
                    // always present.
                    JSONObject json = e.newConfig == null ? new JSONObject() : e.newConfig;
                    setFailureWithJson(e.mCode, e.getErrorMessage(), json.toString());
                    bundle.putString("limit_alert_message", json.optString("limit_alert_message"));
                    bundle.putString("need_captch", json.optString("need_captch"));
                } catch (Exception e) {
                    // Any other failure (I/O, parsing, RSA) is reported with error code 1 and a
                    // fixed network message, so the listener cannot tell these causes apart.
                    setFailure(1, "请检查网络");
                }
                return bundle;
            }
        }.executeAsync();
    }

    /**
     * keyValues alternate key and value, and the answer is parsed into an ObraTixAuth under
     * "auth".
     */
    private void auth(TaskCallBackListener listener, final String apiName, final String path, final String... keyValues) {
        run(listener, new Call() {
            @Override
            public void run(Bundle bundle) throws Exception {
                bundle.putParcelable("auth", new ObraTixAuth(AuthApi.call(activity, hosts(apiName), apiName, path, keyValues)));
            }
        });
    }

    /**
     * Names starting with "tourist" or "phone", and exactly "reg", go to the sign-up and tourist
     * hosts; all others go to the login hosts. For example, "touristbind" and "phoneregister" take
     * getRegTourHosts, while "activate" and "login" take getLoginHosts.
     */
    private static LinkedList<String> hosts(String apiName) {
        return apiName.startsWith("tourist") || apiName.startsWith("phone") || apiName.equals("reg")
                ? SdkConfig.getInstance().getRegTourHosts() : SdkConfig.getInstance().getLoginHosts();
    }

    // sign-in

    public void requestPasswordLogin(String account, String password, String uid, String accessKey, CaptchModel model,
                                     TaskCallBackListener listener) {
        // These keys must match what the task reads. loginByToken uses "accessKey" while
        // verifyToken uses "access_key", each for a different task.
        Bundle bundle = new Bundle();
        bundle.putString("username", account);
        bundle.putString("password", password);
        bundle.putString("uid", uid);
        bundle.putString("access_key", accessKey);
        bundle.putSerializable("captchModel", model);
        new UsernameLoginTask(activity, listener, bundle).executeAsync();
    }

    public void login(String account, String password, String uid, String accessKey, CaptchModel model,
                      TaskCallBackListener listener) {
        requestPasswordLogin(account, password, uid, accessKey, model, listener);
    }

    /** Signs in with the password and binds the third-party open id to that account. */
    public void bindThirdLogin(final String account, final String password, final String openId, final CaptchModel model,
                               TaskCallBackListener listener) {
        run(listener, new Call() {
            @Override
            public void run(Bundle bundle) throws Exception {
                // encrypt runs inside the call, so the RSA key fetch happens on the background
                // thread, and if it fails the listener gets the same failure bundle as for a
                // failed sign-in.
                bundle.putParcelable("auth", new ObraTixAuth(AuthApi.call(activity, hosts("login"), "login", "/api/client/login",
                        AuthApi.captcha(model, "user_id", account, "pwd", encrypt(password), "open_id", openId))));
            }
        });
    }

    public void loginByToken(String accessKey, boolean needRefreshToken, boolean isTourist, CaptchModel model,
                             TaskCallBackListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("accessKey", accessKey);
        bundle.putBoolean("needRefreshToken", needRefreshToken);
        bundle.putBoolean("isTourist", isTourist);
        bundle.putSerializable("captchModel", model);
        new AutoLoginTask(activity, listener, bundle).executeAsync();
    }

    public void oneKeyLogin(UserParcelable user, CaptchModel model, TaskCallBackListener listener) {
        // Reuses the stored access key with no token refresh, as a non-tourist.
        loginByToken(user.access_token, false, false, model, listener);
    }

    /** Checks the access key; with an answered captcha the check carries it. */
    public void verifyToken(String accessKey, CaptchModel model, TaskCallBackListener listener) {
        // Only AutoLoginTask carries a captcha model, so an answered captcha switches to it;
        // without one, AccessKeyLoginTask checks the key.
        if (model != null) {
            loginByToken(accessKey, false, false, model, listener);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("access_key", accessKey);
        new AccessKeyLoginTask(activity, listener, bundle).executeAsync();
    }

    public void requestAppleLogin(String idToken, TaskCallBackListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("id_token", idToken);
        new IdTokenLoginTask(activity, listener, bundle).executeAsync();
    }

    /** Renews the session of the access key an authorization page gave; the answer is its "auth". */
    public void requestSessionRenew(String accessKey, TaskCallBackListener listener) {
        // The same access-key check as verifyToken with no captcha, identical to
        // requestConfirmAuth below.
        verifyToken(accessKey, null, listener);
    }

    /** Confirms the access key is still valid (-101 when it is not). */
    public void requestConfirmAuth(String accessKey, TaskCallBackListener listener) {
        verifyToken(accessKey, null, listener);
    }

    /** Logs in the account of the phone with the SMS code sent to it; the model's ctoken names that code. */
    public void captchaLogin(String smsCode, CaptchModel model, TaskCallBackListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("captcha", smsCode);
        bundle.putSerializable("captchModel", model);
        new CaptchaLoginTask(activity, listener, bundle).executeAsync();
    }

    public void requestRsaAuth(TaskCallBackListener listener) {
        new RsaAuthTask(activity, listener, new Bundle()).executeAsync();
    }

    /** Binds the coupon the sign-in came with. */
    public void syncAuth(ObraTixAuth auth, TaskCallBackListener listener) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("auth", auth);
        new CouponBindTask(activity, listener, bundle).executeAsync();
    }

    public void requestTouristLogin(String accessKey, CaptchModel model, TaskCallBackListener listener) {
        auth(listener, "touristlogin", "/api/client/tourist/login", AuthApi.captcha(model, "access_key", accessKey));
    }

    public void bindThirdAccount(String accessKey, String openId, TaskCallBackListener listener) {
        auth(listener, "login", "/api/client/bind_third", "access_key", accessKey, "open_id", openId);
    }

    public void activate(String accessKey, String activateCode, TaskCallBackListener listener) {
        auth(listener, "activate", "/api/client/activate", "access_key", accessKey, "activate_code", activateCode);
    }

    public void startAppleTask(TaskCallBackListener listener) {
        // Sends no parameters; the answer's fields land in "auth" as with a sign-in.
        auth(listener, "login", "/api/client/apple_config");
    }

    /** The area codes are the built-in list (CountryCodes), so this only reports success. */
    public void startTask(TaskCallBackListener listener) {
        // The empty call cannot throw, so the listener always gets "code" 1.
        run(listener, new Call() {
            @Override
            public void run(Bundle bundle) {
            }
        });
    }

    // sign-up and account

    /** Signs up a user name; the answer's uid comes back as "uid". */
    public void register(final String account, final String captcha, final String password, TaskCallBackListener listener) {
        run(listener, new Call() {
            @Override
            public void run(Bundle bundle) throws Exception {
                // An answer without uid gives "" rather than null.
                bundle.putString("uid", AuthApi.call(activity, hosts("reg"), "reg", "/api/client/reg", "user_id", account,
                        "captcha", captcha, "pwd", encrypt(password)).optString("uid"));
            }
        });
    }

    /** Signs up the phone (its account name) with the SMS code sent to it under captchaKey; the answer is the new account's "auth". */
    public void register(final String tel, final String country, final String nickname, final String smsCode,
                         final String password, final String activateCode, final String openId, final String merge,
                         final String captchaKey, TaskCallBackListener listener) {
        run(listener, new Call() {
            @Override
            public void run(Bundle bundle) throws Exception {
                // tel is sent twice, as the account name (user_id) and as the phone number.
                bundle.putParcelable("auth", new ObraTixAuth(AuthApi.call(activity, hosts("reg"), "phoneregister",
                        "/api/client/reg", "country", country, "sms_code", smsCode, "user_id", tel, "tel",
                                tel, "uname", nickname, "pwd", encrypt(password), "activate_code", activateCode,
                                "open_id", openId, "merge", merge, "captcha_key", captchaKey)));
            }
        });
    }

    /** RSA(hash + password) with a key just fetched from the server, as the sign-in sends it. */
    private String encrypt(String password) throws ObraTixExceptionCode, HttpException, IOException {
        // Each call fetches a new key and hash first, on whatever thread calls it (here the task's
        // background thread), so every password sent costs one extra request.
        RsaAuthParcelable rsa = SdkBootstrap.authApi.requestRsaAuth(activity).mRsa;
        return RsaUtils.rsaEncrypt(rsa.hash + password, rsa.key);
    }

    public void requestChangePassword(final String uid, final String oldPassword, final String newPassword,
                                      final CaptchModel model, TaskCallBackListener listener) {
        run(listener, new Call() {
            @Override
            public void run(Bundle bundle) throws Exception {
                // The old and new passwords are encrypted separately, each with its own newly
                // fetched key, so this makes three requests in all.
                AuthApi.call(activity, hosts("login"), "login", "/api/client/password", AuthApi.captcha(model, "uid", uid,
                        "old_pwd", encrypt(oldPassword), "pwd", encrypt(newPassword)));
            }
        });
    }

    /** Sets a new password for the account of the phone, with the SMS code sent to it; "result" true when done. */
    public void modifyPassword(final String tel, final String country, final String smsCode, final String password,
                               TaskCallBackListener listener) {
        run(listener, new Call() {
            @Override
            public void run(Bundle bundle) throws Exception {
                AuthApi.call(activity, hosts("login"), "login", "/api/client/password/reset", "sms_code", smsCode,
                        "country", country, "tel", tel, "pwd", encrypt(password));
                // Reached only when the call did not throw.
                bundle.putBoolean("result", true);
            }
        });
    }

    /** Turns the tourist of accessKey into the phone account, checked with the SMS code sent under captchaKey. */
    public void bindTourist(final String tel, final String smsCode, final String country, final String accessKey,
                            final String password, final String captchaKey, TaskCallBackListener listener) {
        run(listener, new Call() {
            @Override
            public void run(Bundle bundle) throws Exception {
                bundle.putParcelable("auth", new ObraTixAuth(AuthApi.call(activity, hosts("touristbind"), "touristbind",
                        "/api/client/tourist/bind", "access_key", accessKey, "tel", tel, "country", country,
                        "sms_code", smsCode, "captcha_key", captchaKey, "pwd", encrypt(password))));
            }
        });
    }

    public void submitRealName(final String uid, final String name, final String idNumber, final CaptchModel model,
                               TaskCallBackListener listener) {
        run(listener, new Call() {
            @Override
            public void run(Bundle bundle) throws Exception {
                AuthApi.call(activity, hosts("login"), "login", "/api/client/realname", AuthApi.captcha(model, "uid", uid,
                        "realname", name, "identify_card", idNumber));
            }
        });
    }

    public void verifyRealName(String uid, String name, String idNumber, CaptchModel model, TaskCallBackListener listener) {
        submitRealName(uid, name, idNumber, model, listener);
    }

    // SMS and captchas

    /**
     * Sends an SMS code to the phone, with the typed image captcha and the solved captcha model the
     * server asked for; "captcha_key" names the code for the call that checks it.
     */
    public void requestPhoneCaptcha(final String captcha, final String country, final String tel, final CaptchModel model,
                                    TaskCallBackListener listener) {
        run(listener, new Call() {
            @Override
            public void run(Bundle bundle) throws Exception {
                // The key returned for the sent code is what register and bindTourist later pass
                // as captcha_key.
                bundle.putString("captcha_key", AuthApi.requestPhoneCode(activity, tel, country, captcha, model));
            }
        });
    }

    public void requestSmsCode(String tel, String captcha, String country, CaptchModel model, TaskCallBackListener listener) {
        requestPhoneCaptcha(captcha, country, tel, model, listener);
    }

    /** Asks which captcha to solve (type 1 sign-in, 2 pay); the answer is "captchResult". */
    public void startCaptcha(final int type, TaskCallBackListener listener) {
        run(listener, new Call() {
            @Override
            public void run(Bundle bundle) throws Exception {
                // type goes out as a form string; for example, 2 becomes "2".
                bundle.putParcelable("captchResult", new CaptchaResult(AuthApi.call(activity, hosts("login"), "login",
                        "/api/client/captcha", "type", String.valueOf(type))));
            }
        });
    }

    /**
     * Defaults to type 1, sign-in. The requestCaptcha, requestSecureCaptcha and fetchCaptcha
     * overloads below only forward here.
     */
    public void startCaptcha(TaskCallBackListener listener) {
        startCaptcha(1, listener);
    }

    public void requestCaptcha(TaskCallBackListener listener) {
        startCaptcha(1, listener);
    }

    public void requestCaptcha(int type, TaskCallBackListener listener) {
        startCaptcha(type, listener);
    }

    public void requestSecureCaptcha(int type, TaskCallBackListener listener) {
        startCaptcha(type, listener);
    }

    public void fetchCaptcha(int type, TaskCallBackListener listener) {
        startCaptcha(type, listener);
    }

    /** The image captcha named by key, as "bitmap". */
    public void requestCaptcha(final String key, TaskCallBackListener listener) {
        run(listener, new Call() {
            @Override
            public void run(Bundle bundle) throws Exception {
                // Goes through SdkBootstrap's authApi instance rather than AuthApi.call, so no
                // host list is picked here.
                bundle.putParcelable("bitmap", SdkBootstrap.authApi.getCaptchaBitmap(activity, key));
            }
        });
    }

    // start, orders

    /** Fetches the config at start: host lists, agreement state, server time. */
    public void init(Context context, String apiName) throws ObraTixExceptionCode, HttpException, IOException {
        // Blocks the caller's thread on a network request, so it must not run on Android's main
        // thread. A failed call throws before any setting changes, and one answer then feeds three
        // parsers in turn.
        JSONObject json = AuthApi.call(context, SdkConfig.getInstance().getCombinedHosts(), apiName, "/api/client/init");
        SdkConfig.getInstance().applyConfig(json, context);
        SdkConfig.getInstance().syncServerTime(json);
        SdkConfig.getInstance().parseFreeFlow(json.toString());
    }

    /** Fetches the switch config (timeouts, captcha, limits, texts). */
    public void postInit(Context context) throws ObraTixExceptionCode, HttpException, IOException {
        // The same blocking call; parseConfig receives the answer as text.
        JSONObject json = AuthApi.call(context, SdkConfig.getInstance().getCombinedHosts(), "config", "/api/client/config");
        SdkConfig.getInstance().parseConfig(json.toString(), context);
    }

    /** The token for an order made before ("result" of the answer). */
    public String fetchToken(Context context, String accessKey, String uid, String token, String ext)
            throws ObraTixExceptionCode, HttpException, IOException {
        // Uses the pay hosts; an answer without "result" gives "".
        return AuthApi.call(context, SdkConfig.getInstance().getPayHosts(), "getOrderResume", "/api/client/order/resume",
                "access_key", accessKey, "uid", uid, "token", token, "extension_info", ext).optString("result");
    }

    /** The server's answer about the order, as it came. */
    public String queryOrder(Context context, String accessKey, String uid, String outTradeNo, String rechargeOrderNo)
            throws ObraTixExceptionCode, HttpException, IOException {
        // The answer is returned as JSON text for the caller to parse.
        return AuthApi.call(context, SdkConfig.getInstance().getPayHosts(), "queryorder", "/api/client/order/query",
                "access_key", accessKey, "uid", uid, "out_trade_no", outTradeNo, "recharge_order_no", rechargeOrderNo)
                .toString();
    }

    /** Places an order: {cashier url, recharge order no, WeChat app id, pay type}. */
    public String[] submitOrder(Context context, String accessKey, String payUid, String uid, String username,
                                String role, String outTradeNo, String totalFee, String gameMoney, String subject,
                                String itemDesc, String extensionInfo, String notifyUrl, String orderSign,
                                CaptchModel model, String productId) throws ObraTixExceptionCode {
        // callOrFail declares only ObraTixExceptionCode, so unlike the methods above no checked
        // I/O exception reaches the caller here.
        JSONObject json = AuthApi.callOrFail(context, SdkConfig.getInstance().getPayHosts(), "order", "/api/client/order",
                AuthApi.captcha(model, "access_key", accessKey, "pay_uid", payUid, "uid", uid, "username", username, "role", role,
                        "out_trade_no", outTradeNo, "total_fee", totalFee, "game_money", gameMoney, "subject", subject,
                        "item_desc", itemDesc, "extension_info", extensionInfo, "notify_url", notifyUrl,
                        "order_sign", orderSign, "product_id", productId));
        // Missing keys give "", so callers test each element for emptiness rather than null.
        return new String[]{json.optString("cashier_url"), json.optString("recharge_order_no"),
                json.optString("wx_app_id"), json.optString("pay_type")};
    }
}
