package com.base.deviceutils;

import android.app.Application;

import com.base.deviceutils.interfaces.BaseDeviceCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Risk-control device info: the full BaseDevice collection, gathered once at init and handed out
 * with the caller's ids added.
 */
public class BaseDeviceGame {
    public static Map<String, Object> bsGameMap;

    public static void init(Application context, String sdkVer, String uid, String appId, String buvid, String udid) {
        BaseDevice.getInstance().init(context, sdkVer, udid);
        BaseDevice.getInstance().getDeviceInfoAsync(new BaseDeviceCallBack(3) {
            @Override
            public void success(String code, Map<String, String> map) {
                bsGameMap = new HashMap<String, Object>(map);
            }

            @Override
            public void error(String code, String message) {
            }
        });
    }

    /**
     * Before the collection has finished, only the ids are returned.
     */
    public static Map<String, Object> getBsGameDeviceInfo(String cacheId, String uid, String appId, String buvid,
                                                          String udid) {
        Map<String, Object> map = new HashMap<>();
        if (bsGameMap != null) {
            map.putAll(bsGameMap);
        }
        map.put("cache_id", cacheId);
        map.put("uid", uid);
        map.put("app_id", appId);
        map.put("buvid", buvid);
        map.put("udid", udid);
        return map;
    }
}
