/*
 * Reflection helpers for model objects. They find declared fields marked with RequestParamsField
 * or NeedField and read values through public getters named after those fields. The results become
 * a query string, a body map or a validation message, or are copied onto another object. Two
 * further helpers read a manifest metadata value and the first line of an asset file, and the
 * single lazily created instance holds no state.
 */
package com.android.data.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.data.sdk.domain.interfaces.NeedField;
import com.android.data.sdk.domain.interfaces.RequestParamsField;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CommonTools {

    /**
     * Declared volatile so that the double-checked lock in getInstance never publishes a partly
     * built instance.
     */
    private static volatile CommonTools sInstance;

    private CommonTools() {
    }

    public static CommonTools getInstance() {
        if (null == sInstance) {
            synchronized (CommonTools.class) {
                if (null == sInstance) {
                    sInstance = new CommonTools();
                }
            }
        }
        return sInstance;
    }


    /**
     * 根据RequestParamsField注解信息组装请求参数
     *
     * @param obj target object
     * @return params string
     */
    public String catRequestParams(Object obj) {
        // Only fields declared on obj's own class are seen, not inherited ones. Their order
        // follows getDeclaredFields, which Java does not fix. Each value comes from a public
        // getter, so a field without one throws, is logged and is left out.
        StringBuilder sb = new StringBuilder();
        if (obj != null) {
            Field[] fields = obj.getClass().getDeclaredFields();
            Field field;
            for (Field f : fields) {
                field = f;
                field.setAccessible(true);
                if (!field.isAnnotationPresent(RequestParamsField.class))
                    continue;
                RequestParamsField requestParamsField = field
                        .getAnnotation(RequestParamsField.class);
                try {
                    Method method = RequestParamsField.class
                            .getMethod("isParams");
                    boolean need = (boolean) method.invoke(requestParamsField);
                    if (need) {
                        String fieldName = field.getName();
                        // The getter name upper-cases the field's first letter; for example, field
                        // app_id gives getApp_id.
                        String getMethodName = "get"
                                + fieldName.substring(0, 1).toUpperCase(
                                Locale.ROOT)
                                + fieldName.substring(1);
                        Method getMethod = obj.getClass().getMethod(
                                getMethodName);
                        Object object = getMethod.invoke(obj);
                        // Example: uid 12 and name "a b" give uid=12&name=a+b. A getter that
                        // returns null throws on toString here, and that field is skipped.
                        sb.append(fieldName).append('=')
                                .append(URLEncoder.encode(object.toString()))
                                .append('&');
                    }
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
            // Drops the trailing '&'. When no field is emitted, the result is "".
            if (sb.length() > 0)
                sb.delete(sb.length() - 1, sb.length());
        } else
            throw new NullPointerException("catRequestParams target is null!");
        return sb.toString();
    }

    /**
     * check model's integrity
     * base on NeedField annotation
     *
     * @param obj target object
     * @return error message
     */
    public String checkIntegrity(Object obj) {
        // Returns "" when every annotated field passes. Checking stops at the first failure and
        // reports only that field.
        String msg = "";
        if (obj != null) {
            Field[] fields = obj.getClass().getDeclaredFields();
            Field field;
            for (Field f : fields) {
                field = f;
                field.setAccessible(true);
                if (!field.isAnnotationPresent(NeedField.class))
                    continue;
                NeedField nf = field.getAnnotation(NeedField.class);
                try {
                    Method method = NeedField.class.getMethod("isNeed");
                    // isNeed 1 requires a non-null value, and 2 also rejects an empty toString.
                    // Any other value skips the check.
                    int need = (int) method.invoke(nf);// 0:Neither |
                    // 1:NotEquals_Null
                    // | 2:NotEquals_BlankAndNull
                    if (need == 1) {
                        if (field.get(obj) == null) {
                            msg = field.getName() + "can't be null!";
                            break;
                        }
                    } else if (need == 2) {
                        if (field.get(obj) == null) {
                            msg = field.getName() + "can't be null!";
                            break;
                        } else {
                            if (TextUtils.isEmpty(field.get(obj).toString())) {
                                msg = field.getName() + "can't be \"\"!";
                                break;
                            }
                        }
                    }

                } catch (Exception e) {
                    // A reflection error is logged and the loop moves on, so that field is treated
                    // as passing.
                    LogUtils.printExceptionStackTrace(e);
                }

            }
        } else {
            throw new NullPointerException("checkIntegrity target is null!");
        }
        return msg;
    }

    /**
     * 将父model对象数据复制给子model对象
     *
     * @param dst dst object
     * @param src source object
     */
    public void copyParentObject(Object dst, Object src) {
        // Walks src's own declared fields, not dst's, copying each through src's getter and a dst
        // setter that takes the field's exact type. For example, a String field name uses getName
        // and setName(String). A field missing either method is logged and skipped, so the copy
        // can be partial instead of failing.
        if (dst != null && src != null) {
            Field[] fields = src.getClass().getDeclaredFields();
            for (Field field : fields) {
                // Synthetic fields, such as the reference an inner class holds to its outer
                // object, are left out.
                if (!field.isSynthetic()) {
                    String fieldName = field.getName();
                    String getMethodName = "get"
                            + fieldName.substring(0, 1).toUpperCase(
                            Locale.ROOT)
                            + fieldName.substring(1);
                    String setMethodName = "set"
                            + fieldName.substring(0, 1).toUpperCase(
                            Locale.ROOT)
                            + fieldName.substring(1);
                    try {
                        Method getMethod = src.getClass()
                                .getMethod(getMethodName);
                        Object object = getMethod.invoke(src);
                        Method setMethod = dst.getClass().getMethod(
                                setMethodName, field.getType());
                        setMethod.invoke(dst, object);
                    } catch (Exception e) {
                        LogUtils.printExceptionStackTrace(e);
                    }
                }
            }
        } else
            throw new NullPointerException("copyParentObject target is null!");
    }

    /**
     * 根据RequestParamsField注解信息组装请求参数
     *
     * @param obj target object
     */
    public Map<String, Object> params2BodyMap(Object obj) {

        // Uses the same field selection and getter naming as catRequestParams, but stores values
        // unencoded. A null getter result stays as a null entry, while a field whose getter is
        // missing or throws is absent from the map.
        if (null != obj) {
            Map<String, Object> bodyMap = new HashMap<String , Object>();
            Field[] fields = obj.getClass().getDeclaredFields();
            Field field;
            for (Field f : fields) {
                field = f;
                field.setAccessible(true);
                if (!field.isAnnotationPresent(RequestParamsField.class))
                    continue;

                RequestParamsField requestParamsField = field
                        .getAnnotation(RequestParamsField.class);
                try {
                    Method method = RequestParamsField.class
                            .getMethod("isParams");
                    boolean need = (boolean) method
                            .invoke(requestParamsField);
                    if (need) {
                        String fieldName = field.getName();
                        String getMethodName = "get"
                                + fieldName.substring(0, 1).toUpperCase(
                                Locale.ROOT)
                                + fieldName.substring(1);
                        Method getMethod = obj.getClass().getMethod(
                                getMethodName);
                        Object object = getMethod.invoke(obj);
                        bodyMap.put(fieldName, object);
                    }
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
            return bodyMap;
        } else {
            throw new NullPointerException("params2BodyMap target is null!");
        }
    }

    /**
     * read manifests metadata
     *
     * @return key 对应的metadata值
     * @throws PackageManager.NameNotFoundException
     */
    public Object readApplicationMeta(Context ctx, String key)
            throws PackageManager.NameNotFoundException {
        // Reads the manifest of the calling app's own package. NameNotFoundException passes to the
        // caller instead of being caught.
        ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
                ctx.getPackageName(), PackageManager.GET_META_DATA);
        Bundle aBundle = ai.metaData;
        // metaData is null when the manifest declares none; that and a missing key return null.
        return aBundle == null ? null : aBundle.get(key);
    }


    /**
     * read the first line of an assets file
     *
     * @return first line, or "" when missing or unreadable
     */
    public String readAssets(Context context, String filename) {
        // Only the first line is kept, without its line terminator, decoded with the platform's
        // default charset. An empty asset also gives "".
        String rtns = "";
        try {
            InputStream inputStream = context.getAssets().open(filename);
            InputStreamReader read = new InputStreamReader(inputStream,
                    Charset.defaultCharset());//考虑到编码格式
            BufferedReader bufferedReader = new BufferedReader(read);
            String lineTxt = null;
            if ((lineTxt = bufferedReader.readLine()) != null) {
                rtns += lineTxt;
            }
            read.close();
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }

        return rtns;
    }

}
