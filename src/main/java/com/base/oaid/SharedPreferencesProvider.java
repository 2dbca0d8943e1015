/*
 * A thin wrapper over the private preferences file "game_oaid" that writes through one Editor kept
 * for the object's lifetime. Each put, remove or clear calls apply() at once, so writes happen
 * asynchronously and report no failure. Getters read straight from the preferences and return the
 * given default when the key is absent.
 */
package com.base.oaid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPreferencesProvider {

    private SharedPreferences sharedPreferences;
    /**
     * Created once in the constructor and reused by every write method.
     */
    private SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    public SharedPreferencesProvider(Context context) {
        sharedPreferences = context.getSharedPreferences("game_oaid", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void putInt(String key, int data) {
        editor.putInt(key, data);
        editor.apply();
    }

    public void putString(String key, String data) {
        editor.putString(key, data);
        editor.apply();
    }

    public void putBoolean(String key, boolean data) {
        editor.putBoolean(key, data);
        editor.apply();
    }

    public void putLong(String key, Long data) {
        // The Long argument is unboxed, so passing null throws a NullPointerException.
        editor.putLong(key, data);
        editor.apply();
    }

    public void putStringSet(String key, Set<String> data) {
        editor.putStringSet(key, data);
        editor.apply();
    }

    public void putFloat(String key, float data) {
        editor.putFloat(key, data);
        editor.apply();
    }


    public void remove(String key) {
        editor.remove(key);
        editor.apply();
    }

    public void clear() {
        // Removes every key in the file, including "oaid", which IdsManager stores here.
        editor.clear();
        editor.apply();
    }

    /**
     * The result is boxed, and reading a key stored under a different type throws
     * ClassCastException.
     */
    public Integer getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public Float getFloat(String key, float defalutValue) {
        return sharedPreferences.getFloat(key, defalutValue);
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public Long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public Set<String> getStringSet(String Key, Set<String> defaultValue) {
        return sharedPreferences.getStringSet(Key, defaultValue);
    }

}
