/*
 * Keeps the remembered user-name and password map serialized under the single key "map". The map
 * is stored in a SecurePreferences file named usernamelist, opened with the device key from
 * SecureKeyStore.
 */
package com.obratix.android.model;

import android.content.Context;

import com.obratix.android.utils.SecureKeyStore;
import com.obratix.android.utils.SecurePreferences;
import com.obratix.android.utils.SerializeUtils;

/**
 * The user names and passwords remembered on this device.
 */
public class DeviceInfo {
    private final SecurePreferences prefs;

    public DeviceInfo(Context context) {
        prefs = new SecurePreferences(context, "usernamelist",
                SecureKeyStore.getInstance(context).getDeviceKey(), true);
    }

    public UNamePwdMap getUNamePwdMap() {
        UNamePwdMap map = SerializeUtils.deserialize(prefs.get("map"));
        // A null from deserialize is replaced by an empty map, so callers never receive null.
        return map == null ? new UNamePwdMap() : map;
    }

    public void saveUNamePwdMap(UNamePwdMap map) {
        prefs.put("map", SerializeUtils.serialize(map));
    }
}
