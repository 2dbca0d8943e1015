/*
 * Holds the SDK's static helpers and, through its IUtils instance methods, its account and input
 * checks. appContext is set only by init, so getAppContext returns null until init has run, and
 * SdkErrorReporter relies on it before it can report anything. The login-state methods read the
 * stored account through UserStore or TouristUserStore and compare its expiry fields with
 * SdkConfig.getServerTime(). The logout methods write a trimmed record back through the same
 * stores. Other helpers cover a hand-built map/JSON text format, version comparison, device and
 * network probes, and dp/px conversion.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.dynamic.IUtils;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sdk相关的工具类
 */
public class BsSdkUtils implements IUtils {

    /**
     * Holds the application context taken from whatever Context init received, so a short-lived
     * screen context is not held in this static field.
     */
    private static Context appContext;

    public BsSdkUtils() {
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 将Map转换为Json字符串
     *
     * @param params Map
     * @return String
     */
    public static String mapToJson(Map<String, String> params) {
        // An empty map yields "{}". Otherwise each entry is written as a quoted key, a colon and
        // the raw value with no quotes or escaping added. Example: {a=1, b=x} gives {"a":1,"b":x},
        // in the order of the map's iterator. params must not be null, because isEmpty is called
        // on it directly.
        String string = "{}";
        if (!params.isEmpty()) {
            // The capacity of 16 characters per entry (size shifted left by 4) is only a starting
            // size; the builder still grows as needed.
            StringBuilder sb = new StringBuilder(params.size() << 4);
            try {
                sb.append("{");
                String key;
                Object value;
                // The loop's update clause appends a comma after every entry, including the last
                // one.
                for (Iterator iterator = params.keySet().iterator(); iterator.hasNext(); sb.append(',')) {
                    key = (String) iterator.next();
                    value = params.get(key);
                    sb.append('"').append(key).append('"').append(':').append(value);
                }
                // The map is non-empty here, so a trailing comma always exists, and overwriting it
                // with '}' closes the object.
                int index = sb.length() - 1;
                sb.setCharAt(index, '}');
            } catch (Throwable ignored) {
            }

            string = sb.toString();
        }

        return string;
    }

    /**
     * 保存应用Context
     *
     * @param context Context
     */
    public static void init(Context context) {
        // Stores the application context of the given context, so any Context from the same app
        // leads to the same stored value.
        appContext = context.getApplicationContext();
    }

    /**
     * 打开浏览器
     *
     * @param context Context
     * @param url     String
     */
    public static void openUrlInBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // When no activity can handle a VIEW intent for this URL, a short toast is shown instead,
        // because starting an unresolvable intent would throw ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            // 查找可以处理上面Intent的Activity
            intent.resolveActivity(context.getPackageManager());
            // Wraps the intent in a chooser with a prompt title, so the user picks the browser for
            // this link.
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(context, "链接错误或无浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 执行FloatSdk的相关方法
     *
     * @param method  要执行的方法名
     * @param context Context
     * @param args    参数
     */
    public static void invokeFloatSdkMethod(String method, Context context, Object... args) {
        // The class is looked up by name at runtime, so when it is absent the call quietly does
        // nothing. Any failure is swallowed without logging: a missing class, no getInstance,
        // argument mismatch, or an exception inside the target.
        try {
            Class<?> cls = Class.forName("com.bsgame.floatsdk.FloatSDK");
            Method[] method_list = cls.getDeclaredMethods();

            Method getInstanceMethod = cls.getDeclaredMethod("getInstance");
            // getInstance is invoked with a null receiver, as a static method, to obtain the
            // object the named method is then called on.
            Object FsInstance = getInstanceMethod.invoke(null);

            // Takes the first declared method whose name matches and ignores parameter types. With
            // overloads, the method chosen follows the order getDeclaredMethods returns, and args
            // must fit that method's parameters.
            for (Method m : method_list) {
                if (TextUtils.equals(method, m.getName())) {
                    m.setAccessible(true);
                    m.invoke(FsInstance, args);
                    return;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Runs ls -l on the path and inspects the first output line. Index 3 is the owner-execute
     * position of a mode string, for example 's' in -rwsr-xr-x. True is returned for 's' and also
     * for plain 'x'. An IOException gives false, and the process is destroyed in the finally block
     * on every path.
     */
    public static boolean isSetuidFile(String file_path) {
        Process process = null;
        boolean is_root;
        try {
            process = Runtime.getRuntime().exec("ls -l " + file_path);
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));
            String str = in.readLine();
            // If there is no output, or the first line is shorter than four characters, the check
            // falls through to false.
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x') {
                    is_root = true;
                    return is_root;
                }
            }
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);

            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    /**
     * Returns true only when cur_ver is strictly greater than old_ver. Dot-separated parts are
     * compared numerically from the left, and a missing part counts as 0. Example: old 1.2 and cur
     * 1.10 tie at part 0, then 10 - 2 = 8 > 0 gives true. Old 1.0 and cur 1.0.0 tie on all three
     * parts and give false. Empty or identical strings return false at once.
     */
    public static boolean isNewerVersion(String old_ver, String cur_ver) {
        if (TextUtils.isEmpty(old_ver) || TextUtils.isEmpty(cur_ver) || TextUtils.equals(old_ver, cur_ver)) {
            return false;
        }
        try {
            String[] s1 = old_ver.split("\\.");
            String[] s2 = cur_ver.split("\\.");
            int len = Math.max(s1.length, s2.length);
            // More than 20 parts on either side returns false before any part is parsed.
            if (len > 20) {
                // 不允许出现如此高的版本号
                return false;
            }
            for (int i = 0; i < len; i++) {
                // A non-numeric part makes Long.valueOf throw; the error is logged and the result
                // is false.
                long v1 = s1.length <= i ? 0 : Long.valueOf(s1[i]);
                long v2 = s2.length <= i ? 0 : Long.valueOf(s2[i]);
                long diff = v2 - v1;
                if (diff > 0)
                    return true;
                if (diff < 0)
                    return false;
            }
        } catch (Throwable t) {
            LogUtils.printThrowableStackTrace(t);
        }
        return false;
    }

    /**
     * The /system/bin path is checked first and /system/xbin only if that fails. Each path needs
     * the file to exist and isSetuidFile to accept it. Any exception, such as a SecurityException
     * from File.exists, gives "0".
     */
    public static String getRootStatus() {
        boolean is_root;
        try {
            if ((new File("/system/bin/su")).exists() && isSetuidFile("/system/bin/su")) {    // 有root权限
                is_root = true;
            } else if ((new File("/system/xbin/su")).exists() && isSetuidFile("/system/xbin/su")) {
                is_root = true;
            } else {
                is_root = false;
            }
        } catch (Exception e) {
            is_root = false;
        }

        return is_root ? "1" : "0";
    }

    /**
     * Returns an empty string when anything fails: a missing permission (SecurityException), a
     * null TelephonyManager, or a null id that makes toString throw.
     */
    public static String getDeviceId2(Context context) {
        String IMEI;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = tm.getDeviceId().toString();
        } catch (Throwable th) {
            IMEI = "";
        }
        return IMEI;
    }

    /**
     * Null or empty input returns null, not an empty list. Otherwise the string is split on
     * commas, empty pieces are dropped, and only the first occurrence of each value is kept, in
     * order. Example: "a,,b,a" gives [a, b]. ",," splits to an empty array because trailing empty
     * strings are removed, so the else branch adds the raw ",," itself.
     */
    public static LinkedList<String> splitCsvToList(String str) {
        LinkedList<String> ret = null;
        if (!TextUtils.isEmpty(str)) {
            ret = new LinkedList<>();
            String[] arr = str.split(",");
            if (arr != null && arr.length > 0) {
                for (String s : arr) {
                    if (!TextUtils.isEmpty(s) && !ret.contains(s)) {
                        ret.add(s);
                    }
                }
            } else {
                ret.add(str);
            }
        }
        return ret;
    }

    /**
     * Returns the first non-loopback IPv4 address met while walking interfaces and their addresses
     * in enumeration order. It returns "0" when there is none or the lookup throws, including a
     * null interface list.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                Enumeration<InetAddress> enInet = en.nextElement().getInetAddresses();
                while (enInet.hasMoreElements()) {
                    InetAddress inetAddress = enInet.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }

        return "0";
    }

    /**
     * Reads only flat text of the form mapToJson writes. Braces are stripped, the text is split
     * into pairs on ',' and each pair on ':'. Quotes are removed from keys, but values stay as
     * written. Example: {"a":1,"b":x} gives a=1 and b=x. A value containing ':' keeps only the
     * text between the first and second colon.
     */
    public static Map<String, String> parseJsonToMap(String json) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                // Text that does not both start with '{' and end with '}' returns an empty map.
                if (json.startsWith("{") && json.endsWith("}")) {
                    json = json.substring(1, json.length() - 1);
                    String[] pairs = json.split(",");
                    for (int i = 0; i < pairs.length; i++) {
                        String[] nv = pairs[i].split(":");
                        // A pair with no colon makes nv[1] throw; the error is logged and only the
                        // pairs before it stay in the map. "{}" itself takes this path and returns
                        // empty.
                        params.put(nv[0].replaceAll("\"", ""), nv[1]);
                    }
                }
            } catch (Throwable t) {
                LogUtils.printThrowableStackTrace(t);
            }
        }
        return params;
    }

    /**
     * 获取本机eth1(若无则wlan0)的mac地址
     */
    public static String getMacAddress() {
        // Tries eth1 first, then wlan0. Each byte becomes two uppercase hex digits followed by a
        // colon, giving for example AA:BB:CC:00:11:22. Any error, including a null hardware
        // address, gives "".
        StringBuffer sb = new StringBuffer();
        String address;
        try {
            NetworkInterface netWork = NetworkInterface.getByName("eth1");
            if (netWork == null) {
                netWork = NetworkInterface.getByName("wlan0");
            }
            if (netWork == null) {
                address = "";
            } else {
                byte[] bytes = netWork.getHardwareAddress();
                for (byte aByte : bytes) {
                    sb.append(String.format("%02X:", aByte));
                }
                // Removes the trailing colon; this step is skipped for a zero-length address,
                // which leaves "".
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                address = sb.toString();
            }
        } catch (Throwable ignore) {
            address = "";
        }
        return address;
    }

    /**
     * Accepts 3 to 20 characters. matches() requires the whole string to fit, and '.' does not
     * match line terminators. A null username throws.
     */
    @Override
    public boolean checkAccount4Bili(String username) {
        String _username_pattern = ".{3,20}";

        String REGEX_U = _username_pattern;

        Pattern pat2 = Pattern.compile(REGEX_U);

        Matcher mat2 = pat2.matcher(username);

        return mat2.matches();
    }

    /**
     * Accepts only 8 to 11 ASCII digits; the ^ and $ anchors add nothing under matches().
     */
    @Override
    public boolean checkAccountQQ(String qq) {
        String REGEX_QQ = "^\\d{8,11}$";

        Pattern pat_QQ = Pattern.compile(REGEX_QQ);

        Matcher mat_QQ = pat_QQ.matcher(qq);

        return mat_QQ.matches();
    }

    /**
     * Accepts 4 to 8 characters other than line terminators; the trailing $ adds nothing because
     * matches() already anchors the whole string.
     */
    @Override
    public boolean checkCaptcha(String captcha) {
        String REGEX_CAPTCHA = ".{4,8}$";

        Pattern pat_captcha = Pattern.compile(REGEX_CAPTCHA);

        Matcher mat_captcha = pat_captcha.matcher(captcha);

        return mat_captcha.matches();
    }

    @Override
    public boolean checkEmail(String email) {
        String REGEX_EP = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

        Pattern pat_ep = Pattern.compile(REGEX_EP);

        Matcher mat_ep = pat_ep.matcher(email);

        return mat_ep.matches();
    }

    /**
     * Any exception while reading the store yields false and is not logged.
     */
    @Override
    public boolean checkIsLogined(Context c) {
        boolean isLogined = false;

        try {
            UserStore userStore = new UserStore(c);

            UserParcelable up_tmp = userStore.getUser();

            isLogined = checkIsLogined(up_tmp);
        } catch (Exception e) {

        }
        return isLogined;
    }

    /**
     * Requires a record with a non-zero uid, a non-null token, and expire_in later than the server
     * time. The comparison is strict, so at exactly expire_in the result is false. Both values
     * must use the same time unit, because they are compared directly.
     */
    @Override
    public boolean checkIsLogined(UserParcelable UserParcelable) {
        return UserParcelable != null
                && UserParcelable.uid_long != 0
                && UserParcelable.access_token != null
                && SdkConfig.getServerTime() < UserParcelable.expire_in;
    }

    @Override
    public boolean checkIsTouristLogined(Context context) {
        boolean isLogined = false;

        try {
            TouristUserStore userStore = new TouristUserStore(context);

            TouristUserParceable up_tmp = userStore.getUser();

            isLogined = checkIsTouristLogined(up_tmp);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return isLogined;
    }

    /**
     * Requires a non-empty token and is_login set, then applies the uid and expiry rules of
     * checkIsTouristReToken. The non-zero uid rule is enforced there.
     */
    @Override
    public boolean checkIsTouristLogined(TouristUserParceable UserParcelable) {
        boolean login = UserParcelable != null
                && !TextUtils.isEmpty(UserParcelable.access_token)
                && !TextUtils.isEmpty(String.valueOf(UserParcelable.uid_long))
                && UserParcelable.is_login;
        return login?checkIsTouristReToken(UserParcelable):false;
    }

    /**
     * Unlike checkIsTouristLogined, this ignores is_login. A tourist who logged out but whose
     * token has not yet expired still passes.
     */
    @Override
    public boolean checkIsTouristReToken(Context context) {
        boolean isLogined = false;

        try {
            TouristUserStore userStore = new TouristUserStore(context);

            TouristUserParceable up_tmp = userStore.getUser();

            isLogined = checkIsTouristReToken(up_tmp);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return isLogined;
    }

    /**
     * Uses the same uid, token and strict-expiry rules as checkIsLogined, applied to the tourist
     * record.
     */
    @Override
    public boolean checkIsTouristReToken(TouristUserParceable userParcelable) {
        return userParcelable!=null && userParcelable.uid_long != 0L && userParcelable.access_token != null
        && SdkConfig.getServerTime() < userParcelable.expire_in;
    }

    /**
     * 检查登录状态
     * @return 1001 已登录, 1002 token过期但refresh_token未过期, 1003 token与refresh_token均已过期, 1004 未登录
     */
    @Override
    public int checkLoginedStatus(Context context) {
        // Starts at 1004 and returns it when no record, token or uid is present. Exceptions from
        // the store are not caught here and reach the caller.
        int result = 1004;

        UserParcelable u = new UserStore(context).getUser();

        if (u == null || TextUtils.isEmpty(u.access_token) || u.uid_long == 0) {
            return result;
        }

        // The comparisons are strict, so a server time exactly equal to expire_in or
        // long_expire_in matches no branch and 1004 stays. Example: with expire_in 100 and
        // long_expire_in 200, time 50 gives 1001, 150 gives 1002, 250 gives 1003, and 100 gives
        // 1004.
        if(SdkConfig.getServerTime() < u.expire_in) { // token未过期

            result = 1001;
        }else if(SdkConfig.getServerTime() < u.long_expire_in && SdkConfig.getServerTime() > u.expire_in) {// token过期,refresh_token未过期

            result = 1002;
        }else if(SdkConfig.getServerTime() > u.long_expire_in) { // token过期,refresh_token过期

            result = 1003;
        }

        return result;
    }

    @Override
    public boolean checkPassword(String password) {
        // Accepts 6 to 31 characters of any kind except line terminators.
        String _password_pattern = ".{6,31}";

        String REGEX_U = _password_pattern;

        Pattern pat2 = Pattern.compile(REGEX_U);

        Matcher mat2 = pat2.matcher(password);

        return mat2.matches();
    }

    @Override
    public boolean checkPhone(String phone) {
        // Accepts 8 to 11 digits only, so a leading '+' or spaces fail; the $ adds nothing under
        // matches().
        String REGEX_MP = "\\d{8,11}$";

        Pattern pat_mp = Pattern.compile(REGEX_MP);

        Matcher mat_mp = pat_mp.matcher(phone);


        return mat_mp.matches();
    }

    /**
     * 检查游客登录状态
     * @return 1001 已登录, 1002 token过期但refresh_token未过期, 1003 token与refresh_token均已过期, 1004 未登录
     */
    @Override
    public int checkTouristLoginedStatus(Context context) {
        // Uses the same codes and boundary rules as checkLoginedStatus, with the record read from
        // the tourist store.
        int result = 1004;

        TouristUserParceable u = new TouristUserStore(context).getUser();

        if (u == null || TextUtils.isEmpty(u.access_token) || u.uid_long == 0) {
            return result;
        }

        if(SdkConfig.getServerTime() < u.expire_in) { // token未过期

            result = 1001;
        }else if(SdkConfig.getServerTime() < u.long_expire_in && SdkConfig.getServerTime() > u.expire_in) {// token过期,refresh_token未过期

            result = 1002;
        }else if(SdkConfig.getServerTime() > u.long_expire_in) { // token过期,refresh_token过期

            result = 1003;
        }

        return result;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    @Override
    public int dip2px(Context context, float dpValue) {
        // Multiplies by the display density and adds 0.5 before the int cast, which rounds to
        // nearest for non-negative results. Example: 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 将指定单位的尺寸转换为像素值
     * @param unit     TypedValue中的单位类型
     * @param value    尺寸数值
     * @return 转换后的像素值
     */
    @Override
    public float getRawSize(Context context, int unit, float value) {
        Resources res;
        // A null context falls back to Resources.getSystem() for the display metrics.
        if (context == null) {
            res = Resources.getSystem();
        } else {
            res = context.getResources();
        }
        // Example: COMPLEX_UNIT_DIP with value 10 at density 2 gives 20.0. Unlike dip2px, the
        // result is not rounded.
        return TypedValue.applyDimension(unit, value, res.getDisplayMetrics());
    }

    /**
     * 从本地存储读取用户信息
     *
     * @param context
     * @return
     */
    @Override
    public UserParcelable getUserParcelable(Context context) {
        // Builds the user from individual store keys rather than from getUser. It returns null
        // when uid or nickname is empty, or when a numeric field fails to parse; a missing
        // last_login_time or expire_times makes parseLong throw. expire_in comes from the
        // "expire_times" key.
        UserParcelable result = new UserParcelable();

        UserStore u = new UserStore(context);
        try {
            String uid = u.getValue("uid");
            String id = u.getValue("nickname");
            if ((uid == null) || (uid.equals("")) || (TextUtils.isEmpty(id))) {
                return null;
            }
            result.uid_long = Long.parseLong(uid);
            result.username = u.getValue("username");
            result.nickname = u.getValue("nickname");
            result.last_login_time = Long.parseLong(u.getValue("last_login_time"));
            result.expire_in = Long.parseLong(u.getValue("expire_times"));
            result.avatar = u.getValue("avatar");
            result.s_avatar = u.getValue("s_avatar");
            result.original_password = u.getValue("original_password");
            result.password = u.getValue("password");
            result.access_token = u.getValue("access_token");
            result.refresh_token = u.getValue("refresh_token");
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            result = null;
        }
        return result;
    }

    /**
     * 检查网络是否已连接
     *
     * @param context
     * @return
     */
    @Override
    public boolean isConnectingToInternet(Context context) {
        // True when any network from getAllNetworkInfo reports CONNECTED, which reflects link
        // state and is not a reachability probe. A null manager, a null list or an exception gives
        // false.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }

            return false;
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return false;
    }

    /**
     * 实名认证
     */
    @Override
    public boolean isRealNameAuth(Context context) {
        boolean isRealNameAuth = false;
        try {
            UserParcelable up = new UserStore(context).getUser();
            if (checkIsLogined(up)) {// 有用户
                // Only a record that passes checkIsLogined can count, and realname_verified must
                // equal exactly 1.
                isRealNameAuth = up.realname_verified == 1 ? true : false;
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return isRealNameAuth;
    }

    /**
     * 游客实名认证
     */
    @Override
    public boolean isTourRealNameAuth(Context context) {
        boolean isRealNameAuth = false;
        try {
            TouristUserParceable tup = new TouristUserStore(context).getUser();
            if (checkIsTouristLogined(tup)) {// 有用户
                // Uses the tourist login check, which also requires is_login and an unexpired
                // token.
                isRealNameAuth = tup.realname_verified == 1 ? true : false;
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return isRealNameAuth;
    }

    @Override
    public void loginTourist(Context context){
        // Stamps the server time and sets is_login. The token and expiry are left as stored, so
        // checkIsTouristLogined still fails for an empty or expired token. A null record from
        // getUser throws here.
        TouristUserStore touristUserStore = new TouristUserStore(context);
        TouristUserParceable userParcelable = touristUserStore.getUser();
        userParcelable.last_login_time = SdkConfig.getServerTime();
        userParcelable.is_login = true;
        touristUserStore.saveUser(userParcelable);
    }

    @Override
    public void loginout(Context context) {
        // The account record is reset before the tourist record.
        loginoutUser(context);
        loginoutTourist(context);
    }

    @Override
    public void loginoutTourist(Context context) {
        // Keeps the tourist's token and uid and changes only is_login and the time stamp. Because
        // of this, checkIsTouristReToken can still return true afterwards.
        TouristUserStore userStore = new TouristUserStore(context);

        TouristUserParceable up = userStore.getUser();
        up.last_login_time = SdkConfig.getServerTime();
        up.is_login = false;
        userStore.saveUser(up);
    }

    @Override
    public void loginoutUser(Context context) {
        // Builds a fresh record that carries over only the uid, username, password, remember flag,
        // real-name status and the two h5 flags, and saves it. The access token, refresh token,
        // nickname and expiry times are not copied.
        UserStore userStore = new UserStore(context);

        UserParcelable p = userStore.getUser();
        String back_username = p.username;
        long back_uid = p.uid_long;
        // The parseBoolean round trip stores "true" only for a case-insensitive "true"; any other
        // value, including null, becomes "false".
        boolean remember_password = Boolean.parseBoolean(p.remember_passwrod);
        String back_password = p.password;
        int back_realname_verified = p.realname_verified;
        int h5_paid_download = p.h5_paid_download;
        int h5_paid_download_sameSign = p.h5_paid_download_sameSign;

        UserParcelable up = new UserParcelable();
        up.uid_long = back_uid;
        // original_password and password both receive the stored password value.
        up.original_password = back_password;
        up.password = back_password;
        up.remember_passwrod = String.valueOf(remember_password);
        up.realname_verified = back_realname_verified;
        up.h5_paid_download = h5_paid_download;
        up.h5_paid_download_sameSign = h5_paid_download_sameSign;

        // A null or empty username is left unset on the new record.
        if ((back_username != null) && (!back_username.equals(""))) {
            up.username = back_username;
        }
        new UserStore(context).saveUser(up);
    }

    /**
     * Reports the role's server, set by createRole just before, as a custom event.
     */
    @Override
    public void updateRole(Context context) {
        Map<String, String> params = new HashMap<>();
        // serverId is read from com.obratix.android.model.SdkConfig, not from the api SdkConfig
        // imported above.
        params.put("server_id", com.obratix.android.model.SdkConfig.serverId);
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "create_role", "", "1", params);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    @Override
    public int px2dip(Context context, float pxValue) {
        // Inverse of dip2px with the same rounding. Example: 28px at density 2.75 gives 10.18 +
        // 0.5, which casts to 10dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
