package com.bilibili.baseconnect;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SPUtil {

    public static final String FILE_NAME = "share_data";

    /**
     * SP保存数据到文件中
     *
     * @param context {@link Context}
     * @param key     键
     * @param object  值
     */
    public static void put(Context context, String key, Object object) {
        put(context, FILE_NAME, key, object);
    }

    /**
     * SP保存数据到文件中
     *
     * @param context  {@link Context}
     * @param fileName 文件名字
     * @param key      键
     * @param object   值
     */
    public static void put(Context context, String fileName, String key, Object object) {
        // Any other type is stored as its toString() string. A null object throws
        // NullPointerException.
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * SP获取保存的数据
     *
     * @param context {@link Context}
     * @param key     键
     * @param def     值
     * @return object
     */
    public static Object get(Context context, String key, Object def) {
        return get(context, FILE_NAME, key, def);
    }

    /**
     * SP获取保存的数据
     *
     * @param context  {@link Context}
     * @param fileName 文件名字
     * @param key      键
     * @param def      值
     * @return object
     */
    public static Object get(Context context, String fileName, String key, Object def) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        if (def instanceof String) {
            // A key stored under a different type than def makes the platform getter throw
            // ClassCastException.
            return sp.getString(key, (String) def);
        } else if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        }

        return null;
    }

    /**
     * 清除指定key数据
     *
     * @param context {@link Context}
     * @param key            键
     */
    public static void remove(Context context, String key) {
        remove(context, FILE_NAME, key);
    }

    /**
     * 清除指定key数据
     *
     * @param context  {@link Context}
     * @param fileName 文件名称
     * @param key      键
     */
    public static void remove(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     *
     * @param context {@link Context}
     */
    public static void clear(Context context) {
        clear(context, FILE_NAME);
    }

    /**
     * 清除所有数据
     *
     * @param context  {@link Context}
     * @param fileName 文件名称
     */
    public static void clear(Context context, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 是否保存过数据
     *
     * @param context {@link Context}
     * @param key            键
     * @return {@code true} - 查询key存在；{@code false} - 查询key不存在
     */
    public static boolean contains(Context context, String key) {
        return contains(context, FILE_NAME, key);
    }

    /**
     * 是否保存过数据
     *
     * @param context  {@link Context}
     * @param fileName 文件名称
     * @param key      键
     * @return {@code true} - 查询key存在；{@code false} - 查询key不存在
     */
    public static boolean contains(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     *
     * @param context {@link Context}
     * @return 所有的键值对
     */
    public static Map<String, ?> getAll(Context context) {
        return getAll(context, FILE_NAME);
    }

    /**
     * 返回所有的键值对
     *
     * @param context  {@link Context}
     * @param fileName 文件名称
     * @return 所有的键值对
     */
    public static Map<String, ?> getAll(Context context, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        return sp.getAll();
    }

    /**
     * 兼容apply方法的提交封装
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the class first loads.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply()的方法
         *
         * @return 方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {

            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         * @param editor {@link SharedPreferences.Editor}
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);

                    return;
                }
            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {

            }
            // This is reached only if the reflective apply() is missing or fails, and it then
            // writes synchronously.
            editor.commit();
        }
    }
}
