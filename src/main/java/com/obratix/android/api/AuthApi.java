/*
 * Builds every account-server request the same way. request fills a map with the game's ids, a
 * timestamp and the caller's key/value pairs. It returns a DomainFallbackRequest whose fetchUrl
 * re-signs and posts that map for each host tried. Both call and callOrFail treat a non-zero
 * "code" as an ObraTixExceptionCode carrying the whole answer and any backup_url. Password login
 * first fetches an RSA key and hash with its own request, and captcha appends solved-captcha
 * fields to any request. HttpManager's shared cookie store is made lazily on the first request
 * with a context and emptied by handleForbidden.
 */
package com.obratix.android.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.FreeFlowResult;
import com.obratix.android.model.NoticeInfo;
import com.obratix.android.model.RsaAuthParcelable;
import com.obratix.android.utils.BsSdkUtils;
import com.obratix.android.utils.CookieHelper;
import com.obratix.android.utils.FormUtils;
import com.obratix.android.utils.RsaUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.client.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account server's calls. Each one posts a form (the game's ids added, signed by FormUtils.signParams) to a
 * path on the host list of its group, through DomainFallbackRequest; the answer is JSON with "code" 0, or an
 * error code and "message".
 */
public class AuthApi implements IAuthApi {

    /**
     * Posts to path on hosts; apiName picks the fallback rules. Network failures are thrown as they are.
     */
    public static JSONObject call(Context context, LinkedList<String> hosts, String apiName, final String path,
                                  String... keyValues) throws ObraTixExceptionCode, HttpException, IOException {
        // Index 0 starts from the first host in the list; requestDomainsAlt is the variant that
        // lets HttpException and IOException out.
        return request(context, path, keyValues).requestDomainsAlt(0, hosts, apiName);
    }

    /**
     * As call, with network failures turned into an ObraTixExceptionCode("请检查网络").
     */
    public static JSONObject callOrFail(Context context, LinkedList<String> hosts, String apiName, final String path,
                                        String... keyValues) throws ObraTixExceptionCode {
        return request(context, path, keyValues).requestDomainsFromIndex(0, hosts, apiName);
    }

    private static DomainFallbackRequest<JSONObject> request(Context context, final String path, String... keyValues) {
        // The store is built once, on the first request that has a context; a null context leaves
        // it unset for now.
        if (HttpManager.cookieStore == null && context != null) {
            HttpManager.cookieStore = CookieHelper.buildCookieStore(context, "");
        }
        final Map<String, String> params = new HashMap<>();
        // The fixed fields are read from SdkConfig's static values when the request is built, so
        // later changes to them do not reach a request already made.
        params.put("game_id", com.obratix.android.model.SdkConfig.gameId);
        params.put("app_id", com.obratix.android.model.SdkConfig.appId);
        params.put("merchant_id", com.obratix.android.model.SdkConfig.merchantId);
        params.put("server_id", com.obratix.android.model.SdkConfig.serverId);
        params.put("sdk_ver", com.obratix.android.model.SdkConfig.sdkVersion);
        // The timestamp is fixed here, once per request, so every host tried gets the same value.
        params.put("timestamp", String.valueOf(SdkConfig.getServerTime()));
        // Pairs are read two at a time, so an odd trailing key is dropped, and a null value is
        // sent as "", e.g. ("uid", null, "x") gives uid="". A caller key equal to a fixed one,
        // such as server_id, replaces it.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        // One client serves every host attempt of this request.
        final HttpClient client = HttpManager.createClient(SdkConfig.connectTimeout, SdkConfig.soTimeout);
        return new DomainFallbackRequest<JSONObject>() {
            @Override
            public JSONObject fetchUrl(String url) throws ObraTixExceptionCode, HttpException, IOException {
                // params is shared across attempts, so the previous sign is removed before
                // signing; it is then never among the signed fields, and the fresh sign covers
                // whatever appendDomainParams changed.
                appendDomainParams(params);
                params.remove("sign");
                params.put("sign", FormUtils.signParams(params));
                String body = HttpManager.post(client, url + path, params);
                JSONObject json;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    // A body that is not JSON becomes an IOException, so it is handled like a
                    // network failure.
                    throw new IOException("bad answer from " + url + path, e);
                }
                // A missing "code" reads as 0 and counts as success.
                int code = json.optInt("code");
                if (code != 0) {
                    ObraTixExceptionCode error = new ObraTixExceptionCode(code, json.optString("message"));
                    // The whole answer rides on the exception as newConfig; backUpUrl is null, not
                    // "", when the answer has no backup_url.
                    error.newConfig = json;
                    error.backUpUrl = json.optString("backup_url", null);
                    throw error;
                }
                return json;
            }
        };
    }

    /** keyValues with the solved captcha's fields added, each under the model's own name. */
    public static String[] captcha(CaptchModel model, String... keyValues) {
        // A null model returns the very same array, unchanged.
        if (model == null) {
            return keyValues;
        }
        String[] fields = {"captcha_type", model.getCaptcha_type(), "ctoken", model.getCtoken(),
                "image_token", model.getImage_token(), "captcha_code", model.getCaptcha_code(),
                "challenge", model.getChallenge(), "validate", model.getValidate(), "seccode", model.getSeccode(),
                "gt_user_id", model.getGt_user_id()};
        // copyOf pads with nulls, which arraycopy then overwrites; e.g. 4 pairs (8 entries) plus
        // the 16 captcha entries make 24. Null model values go out as "" through request.
        String[] all = Arrays.copyOf(keyValues, keyValues.length + fields.length);
        System.arraycopy(fields, 0, all, keyValues.length, fields.length);
        return all;
    }

    @Override
    public ObraTixAuth requestLogin(Context context, String username, String password, String uid, String accessKey,
                                    CaptchModel captchModel) throws ObraTixExceptionCode, HttpException, IOException {
        // The RSA data comes from a separate request before each password login; if it fails, the
        // login fails with the same exception.
        RsaAuthParcelable rsa = requestRsaAuth(context).mRsa;
        try {
            // The password is encrypted as the returned hash followed by the plain password, under
            // the returned key.
            return new ObraTixAuth(call(context, SdkConfig.getInstance().getLoginHosts(), "login", "/api/client/login",
                    captcha(captchModel, "user_id", username, "pwd", RsaUtils.rsaEncrypt(rsa.hash + password, rsa.key),
                            "uid", uid, "access_key", accessKey)));
        } catch (ObraTixExceptionCode e) {
            // On a server error the RSA data used is attached to the answer under "rsaAuthMRsa",
            // so whoever handles the exception has the key and hash that were sent.
            if (e.newConfig != null) {
                try {
                    e.newConfig.put("rsaAuthMRsa", rsa);
                } catch (JSONException ignored) {
                }
            }
            throw e;
        }
    }

    @Override
    public ObraTixAuth requestAutoLogin(Context context, String accessKey, CaptchModel captchModel)
            throws ObraTixExceptionCode, HttpException, IOException {
        // Same path as requestAccessKeyLogin, but under the "loginCached" fallback rules and with
        // the captcha fields added.
        return new ObraTixAuth(call(context, SdkConfig.getInstance().getLoginHosts(), "loginCached",
                "/api/client/login/token", captcha(captchModel, "access_key", accessKey)));
    }

    @Override
    public ObraTixAuth requestAccessKeyLogin(Context context, String accessKey) throws ObraTixExceptionCode, HttpException, IOException {
        return new ObraTixAuth(call(context, SdkConfig.getInstance().getLoginHosts(), "renewToken",
                "/api/client/login/token", "access_key", accessKey));
    }

    @Override
    public ObraTixAuth requestIdTokenLogin(Context context, String idToken) throws ObraTixExceptionCode, HttpException, IOException {
        return new ObraTixAuth(call(context, SdkConfig.getInstance().getLoginHosts(), "callAuthenticate",
                "/api/client/login/id_token", "id_token", idToken));
    }

    @Override
    public ObraTixAuth requestCaptchaLogin(Context context, String captcha, String captchaType, String ctoken,
                                           CaptchModel captchModel) throws ObraTixExceptionCode {
        // Unlike the other logins, it goes through callOrFail, so network failures come back as
        // ObraTixExceptionCode.
        return new ObraTixAuth(callOrFail(context, SdkConfig.getInstance().getLoginHosts(), "login",
                "/api/client/login/captcha", "captcha", captcha, "captcha_type", captchaType, "ctoken", ctoken));
    }

    @Override
    public ObraTixAuth requestRsaAuth(Context context) throws ObraTixExceptionCode, HttpException, IOException {
        JSONObject json = call(context, SdkConfig.getInstance().getLoginHosts(), "rsa", "/api/client/rsa");
        ObraTixAuth auth = new ObraTixAuth();
        // Only mRsa is filled; the rest of the returned auth is left at its defaults.
        auth.mRsa = new RsaAuthParcelable(json);
        return auth;
    }

    @Override
    public void requestCouponBind(Context context, String mid, String couponId) throws ObraTixExceptionCode {
        callOrFail(context, SdkConfig.getInstance().getPayHosts(), "getCoupon", "/api/client/coupon/bind",
                "uid", mid, "coupon_id", couponId);
    }

    /** 1 when the account may pay the sum (the server's "status"); limits come as error codes. */
    @Override
    public int checkPayCondition(Context context, int money, String productId) throws ObraTixExceptionCode {
        // money goes as its decimal string, e.g. 600 as "600"; a missing "status" reads as 1.
        return callOrFail(context, SdkConfig.getInstance().getPayHosts(), "payCondition", "/api/client/pay_condition",
                "money", String.valueOf(money), "product_id", productId).optInt("status", 1);
    }

    @Override
    public Bitmap getCaptchaBitmap(Context context, String key) throws ObraTixExceptionCode {
        // With a key, it is added as a query parameter, e.g. ...?key=abc; with null the bare image
        // url is fetched.
        Uri.Builder url = Uri.parse(SdkConfig.getInstance().getImgUrl()).buildUpon();
        if (key != null) {
            url.appendQueryParameter("key", key);
        }
        return downloadBitmap(context, url.build().toString());
    }

    @Override
    public Bitmap getImageBitmap(Context context, String key) throws ObraTixExceptionCode {
        // Here key is the full URL to download.
        return downloadBitmap(context, key);
    }

    @Override
    public void updateZone(Context context, String uid, String accessKey, String serverId, String serverName,
                           String areaId, String areaName) throws ObraTixExceptionCode {
        // The area id and name are sent as zone_id and zone_name.
        callOrFail(context, SdkConfig.getInstance().getDefaultHosts(), "updateZone", "/api/client/zone", "uid", uid,
                "access_key", accessKey, "server_id", serverId, "server_name", serverName, "zone_id", areaId,
                "zone_name", areaName);
    }

    /** Reports this device's first start (ActivateThread keeps trying until it goes through). */
    public static void activate(Context context) throws ObraTixExceptionCode, HttpException, IOException {
        // Uses call, so network failures reach the caller as they are, for its retry loop.
        call(context, SdkConfig.getInstance().getLoginHosts(), "activate", "/api/client/activate_device",
                "device_id", com.obratix.android.model.SdkConfig.deviceId);
    }

    /** A 403 is taken as a stale session: the kept cookies are dropped before the retry. */
    public static void handleForbidden(Context context) {
        if (HttpManager.cookieStore != null) {
            // A null store, before any request has built one, is skipped.
            HttpManager.cookieStore.clear();
        }
    }

    public static NoticeInfo fetchNotice(Context context) throws ObraTixExceptionCode {
        return new NoticeInfo(callOrFail(context, SdkConfig.getInstance().getLoginHosts(), "getnotice",
                "/api/client/notice"));
    }

    public static Bitmap downloadBitmap(Context context, String url) throws ObraTixExceptionCode {
        // Bypasses the host fallback: one fresh client per download, shut down in finally whatever
        // the outcome.
        HttpClient client = HttpManager.createClient(SdkConfig.connectTimeout, SdkConfig.soTimeout);
        try {
            byte[] data = HttpManager.get(client, url);
            // decodeByteArray returns null for bytes that are not an image, so callers can get
            // null without an exception.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (HttpException | IOException e) {
            // HTTP and IO errors become the same network message; the cause is not kept.
            throw new ObraTixExceptionCode("请检查网络");
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /** Sends an SMS code to the phone; the answer's captcha_key names the code for the later call. */
    public static String requestPhoneCode(Context context, String phone, String countryCode, String captcha,
                                          String ctoken) throws ObraTixExceptionCode {
        // Wraps ctoken in a CaptchModel so it goes out through captcha() like the other
        // solved-captcha fields.
        return requestPhoneCode(context, phone, countryCode, captcha, new CaptchModel(null, ctoken));
    }

    /** As above, the typed captcha going with the fields of the solved captcha model (none when null). */
    public static String requestPhoneCode(Context context, String phone, String countryCode, String captcha,
                                          CaptchModel model) throws ObraTixExceptionCode {
        // A missing captcha_key gives "" from optString.
        return callOrFail(context, SdkConfig.getInstance().getRegTourHosts(), "phonecaptcha", "/api/client/sms",
                captcha(model, "tel", phone, "country", countryCode, "captcha", captcha)).optString("captcha_key");
    }

    public static FreeFlowResult requestFreeFlow(Context context, String ip, String url, String token, String extensionInfo)
            throws ObraTixExceptionCode {
        // Posts to the app API host group; the answer is parsed by FreeFlowResult.
        return new FreeFlowResult(callOrFail(context, SdkConfig.getInstance().getSdkAppApiHosts(), "getFreeUrl",
                "/api/free_flow", "ip", ip, "url", url, "token", token, "extension_info", extensionInfo));
    }

    public static void showFloatWindow(Activity activity) throws ObraTixExceptionCode {
        // Passes the activity as both arguments of the float SDK's "show" method.
        BsSdkUtils.invokeFloatSdkMethod("show", activity, activity);
    }
}
