package com.obratix.android.model;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.SecureKeyStore;
import com.obratix.android.utils.SecurePreferences;

import java.lang.reflect.Field;

/**
 * Keeps the last signed-in account, one encrypted preference per field of UserParcelable, so
 * getValue can read a single field ("uid", "expire_times", "nickname", ...).
 */
public class UserStore {
    protected final SecurePreferences prefs;

    public UserStore(Context context) {
        this(context, "login");
    }

    protected UserStore(Context context, String name) {
        prefs = new SecurePreferences(context, name,
                SecureKeyStore.getInstance(context).getDeviceKey(), true);
    }

    private static String keyOf(Field field) {
        if (field.getName().equals("uid_long")) {
            return "uid";
        }
        return field.getName().equals("expire_in") ? "expire_times" : field.getName();
    }

    public String getValue(String key) {
        return prefs.get(key);
    }

    /**
     * Never null: without a stored account the fields keep their defaults (uid 0, no token).
     */
    public UserParcelable getUser() {
        return read(new UserParcelable());
    }

    protected <T extends UserParcelable> T read(T user) {
        for (Field field : user.getClass().getFields()) {
            String value = getValue(keyOf(field));
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            try {
                Class<?> type = field.getType();
                field.set(user, type == long.class ? Long.valueOf(value) : type == int.class
                        ? Integer.valueOf(value) : type == boolean.class ? Boolean.valueOf(value) : value);
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
        return user;
    }

    /**
     * Replaces the stored account; null fields are removed.
     */
    public void saveUser(UserParcelable user) {
        for (Field field : user.getClass().getFields()) {
            try {
                Object value = field.get(user);
                prefs.put(keyOf(field), value == null ? null : String.valueOf(value));
            } catch (IllegalAccessException e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
    }
}
