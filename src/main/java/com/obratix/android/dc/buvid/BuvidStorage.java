/*
 * Keeps a pair of device identifiers, the current one and the previous one, as one JSON string
 * under key "buvid" in the private "config_data" SharedPreferences file. It also offers generic
 * typed get, put and remove helpers for that same file. saveBuvid reads the stored pair through
 * loadBuvid, moves the stored current value into the old slot, and writes the new pair back
 * through putValue. Writes from putValue and removeKey go through EditorApplier, which prefers the
 * asynchronous apply and falls back to a synchronous commit. Read and parse failures come back as
 * null rather than as exceptions.
 */
package com.obratix.android.dc.buvid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obratix.android.buvid.BuvidInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class BuvidStorage {

    /**
     * Returns null when nothing is stored: getValue then yields "", which JSONObject rejects, and
     * the catch turns that into null. getString also throws when either field is missing, so an
     * entry lacking one of the two fields also reads as null.
     */
    public static BuvidInfo loadBuvid(Context context) {
        BuvidInfo info = null;
        try {
            String json = (String) getValue(context, "buvid", "");
            JSONObject object = new JSONObject(json);
            info = new BuvidInfo();
            info.curBuvid = object.getString("curBuvid");
            info.oldBuvid = object.getString("oldBuvid");
        } catch (Throwable e) {
            info = null;
        }
        return info;
    }

    /**
     * Returns "" for a null input or on a JSON error, and saveBuvid treats "" as nothing to write.
     */
    private static String toJson(BuvidInfo buvid) {
        String json = "";
        try {
            JSONObject err = new JSONObject();
            if (buvid != null) {
                err.put("oldBuvid", buvid.oldBuvid);
                err.put("curBuvid", buvid.curBuvid);
                json = err.toString();
            }
        } catch (Throwable e) {

        }
        return json;
    }

    public static void removeKey(Context context, String key) {
        SharedPreferences.Editor e = context.getSharedPreferences("config_data", 0).edit();
        e.remove(key);
        EditorApplier.applyOrCommit(e);
    }

    /**
     * 保存指定的值
     */
    public static void putValue(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences("config_data", 0).edit();
        // The branch is chosen by the value's runtime type. Anything not matched, such as a
        // Double, is stored as its toString() text, and a null value throws NullPointerException
        // at that fallback.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, ((Integer) object).intValue());
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) object).booleanValue());
        } else if (object instanceof Float) {
            editor.putFloat(key, ((Float) object).floatValue());
        } else if (object instanceof Long) {
            editor.putLong(key, ((Long) object).longValue());
        } else {
            editor.putString(key, object.toString());
        }

        EditorApplier.applyOrCommit(editor);
    }

    /**
     * 获取指定的值
     */
    public static Object getValue(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences("config_data", 0);
        // The default's type decides which typed getter runs, so callers must pass a default of
        // the same type the value was stored with. A null default, or a type not listed here,
        // returns null without reading.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return Integer.valueOf(sp.getInt(key, ((Integer) defaultObject).intValue()));
        } else if (defaultObject instanceof Boolean) {
            return Boolean.valueOf(sp.getBoolean(key, ((Boolean) defaultObject).booleanValue()));
        } else if (defaultObject instanceof Float) {
            return Float.valueOf(sp.getFloat(key, ((Float) defaultObject).floatValue()));
        } else {
            return defaultObject instanceof Long ? Long.valueOf(sp.getLong(key, ((Long) defaultObject).longValue())) : null;
        }
    }

    public static void saveBuvid(Context context, String buvid) {
        try {
            BuvidInfo b = new BuvidInfo();
            // Rotation example: if the stored pair has cur=A, calling with B stores old=A and
            // cur=B. With nothing stored, or an empty stored cur, both fields become B.
            BuvidInfo oldB = loadBuvid(context);
            if (oldB != null) {
                if (!TextUtils.isEmpty(oldB.curBuvid)) {
                    b.oldBuvid = oldB.curBuvid;
                } else {
                    b.oldBuvid = buvid;
                }
            } else {
                b.oldBuvid = buvid;
            }
            b.curBuvid = buvid;

            String json = toJson(b);
            if (!TextUtils.isEmpty(json)) {
                putValue(context, "buvid", json);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Looks up Editor.apply once by reflection when the class loads. If the lookup fails, the
     * field stays null and every write falls back to commit.
     */
    private static class EditorApplier {
        private static final Method applyMethod = loadApplyMethod();

        private static Method loadApplyMethod() {
            Method method = null;

            try {
                method = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return method;
        }

        /**
         * Reflection errors are swallowed so that commit still runs as a last resort. After a
         * successful apply the method returns early, so the edit is not committed a second time.
         */
        static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }

            editor.commit();
        }
    }
}
