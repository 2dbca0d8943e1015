/*
 * Builds a persistent cookie store and, for each stored cookie of one fixed domain, adds a cloned
 * copy. The copy gets the given domain, or, when none is given, a fixed comment. The working list
 * is kept in the static cookies field, and every cookie in it, originals and copies, is written
 * back to the store before the store is returned.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.api.asynchttp.PersistentCookieStore;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 *
 * 工具类用于Cookie的操作
 *
 *
 */
public class CookieHelper {

    /**
     * 储存的Cookies
     */
    public static List<Cookie> cookies;

    /**
     * 预处理Cookie 复制 .bilibili.com 域下的cookie，并修改其domain（未指定时设置comment为 .biligame.com）
     */
    public static PersistentCookieStore buildCookieStore(Context context,
                                                         String commentDomain) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        // The cookie list is static and is refilled from the store on every call.
        cookies = cookieStore.getCookies();

        // 只遍历原有的cookie，新加入的副本不再处理
        int len = cookies.size();

        for (int i = 0; i < len; i++) {
            if (cookies.get(i).getDomain().equalsIgnoreCase(".bilibili.com")) {
                try {
                    // Each match is cast to BasicClientCookie before cloning; if cloning fails,
                    // the exception is logged and that cookie simply gets no copy.
                    BasicClientCookie clientCookie = (BasicClientCookie) ((BasicClientCookie) cookies
                            .get(i)).clone();
                    // With a null or empty commentDomain the copy keeps its source's domain and
                    // differs from it only in the comment.
                    if (!TextUtils.isEmpty(commentDomain)) {
                        clientCookie.setDomain(commentDomain);
                    } else {
                        clientCookie.setComment(".biligame.com");
                    }
                    cookies.add(clientCookie);
                } catch (CloneNotSupportedException e) {
                    LogUtils.printExceptionStackTrace(e);
                }

            }
        }

        // Originals are passed to addCookie along with the copies, so the new copies reach the
        // store.
        for (Cookie cookie : cookies) {
            cookieStore.addCookie(cookie);
        }
        return cookieStore;
    }
}
