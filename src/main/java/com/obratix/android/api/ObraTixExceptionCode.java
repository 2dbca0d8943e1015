package com.obratix.android.api;

import android.text.TextUtils;
import android.util.SparseArray;

import com.obratix.android.utils.LogUtils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * An error answer of the SDK's servers: mCode is the server's error code, newConfig the extra
 * data sent with it (limit_message, need_captch, a new config for 600000), backUpUrl the hosts
 * to retry on for -500 and 800011.
 */
public class ObraTixExceptionCode extends Exception {
    public static final int E_MINOR_LIMITED = 500060;
    public static final int E_MINOR_LIMITED_PARENT = 500061;
    public static final int E_GAME_GOODS_NOT_EXIST = 500070;

    /**
     * Texts the config names per error code; they take the place of the server's message.
     */
    private static final SparseArray<String> cdnCodeMap = new SparseArray<>();

    public int mCode;
    public JSONObject newConfig;
    public String backUpUrl;

    public ObraTixExceptionCode(String message) {
        super(message);
    }

    public ObraTixExceptionCode(int code, String message) {
        super(message);
        mCode = code;
    }

    public String getErrorMessage() {
        String text;
        synchronized (cdnCodeMap) {
            text = cdnCodeMap.get(mCode);
        }
        return TextUtils.isEmpty(text) ? getMessage() : text;
    }

    /**
     * Reads the "cdn_code_map" object ({"code": "text", ...}) of the config JSON; a config
     * without it, or one that does not parse, leaves the map as it was.
     */
    public static void initCDNCodeMap(String config) {
        try {
            JSONObject map = new JSONObject(config).optJSONObject("cdn_code_map");
            if (map == null) {
                return;
            }
            synchronized (cdnCodeMap) {
                cdnCodeMap.clear();
                for (Iterator<String> keys = map.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    cdnCodeMap.put(Integer.parseInt(key), map.optString(key));
                }
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }
}
