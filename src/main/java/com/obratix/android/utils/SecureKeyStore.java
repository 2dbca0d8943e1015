/*
 * Supplies a persistent device key stored in SharedPreferences under "secure_key". getDeviceKey
 * returns an empty string until BuvidStore.hasInitialAgreementTag is true. After that, it takes
 * the first non-empty value from: the in-memory cache, the stored preference, the telephony device
 * ID, the subscriber ID, the Android ID, and finally a random UUID. Any newly found value is
 * saved. getInstance lazily builds one shared instance.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obratix.android.buvid.BuvidStore;

import java.util.UUID;

public class SecureKeyStore {

	private Context context;

	public SharedPreferences prefs;

	private String cachedKey;

	/**
	 * Leaves context and prefs unset; loadKey, saveKey and clearKey need prefs, which only the
	 * Context constructor assigns.
	 */
	public SecureKeyStore() {
	}

	public SecureKeyStore(Context context) {
		// Keeps the application context, so the long-lived singleton holds no reference to a
		// shorter-lived Context passed in.
		this.context = context.getApplicationContext();
		this.prefs = this.context.getSharedPreferences("bili_key", Context.MODE_PRIVATE);
	}

	private static volatile SecureKeyStore instance = null;

	/**
	 * Double-checked locking on a volatile field. Only the Context of the first call is used;
	 * later arguments are ignored.
	 */
	public static SecureKeyStore getInstance(Context context) {
		if (instance == null) {
			synchronized (SecureKeyStore.class) {
				if (instance == null) {
					instance = new SecureKeyStore(context);
				}
			}
		}
		return instance;
	}

	private String getAndroidId() {
		String android_id = null;
		try {
			// Exceptions leave the value null, which getDeviceKey treats as empty and falls
			// through to the UUID.
			android_id = Settings.System.getString(context.getContentResolver(), "android_id");
		} catch (Exception e) {
		}

		return android_id;
	}

	public String getDeviceKey() {
		if (!BuvidStore.hasInitialAgreementTag(context))
			return "";
		if (!TextUtils.isEmpty(cachedKey)) {
			return cachedKey;
		}
		cachedKey = loadKey();
		if (!TextUtils.isEmpty(cachedKey)) {
			return cachedKey;
		}
		cachedKey = getDeviceId();
		if (!TextUtils.isEmpty(cachedKey)) {
			saveKey(cachedKey);
			return cachedKey;
		}
		cachedKey = getSubscriberId();
		if (!TextUtils.isEmpty(cachedKey)) {
			saveKey(cachedKey);
			return cachedKey;
		}
		cachedKey = getAndroidId();
		if (!TextUtils.isEmpty(cachedKey)) {
			saveKey(cachedKey);
			return cachedKey;
		}
		cachedKey = UUID.randomUUID().toString();
		if (!TextUtils.isEmpty(cachedKey)) {
			saveKey(cachedKey);
			return cachedKey;
		}
		return "";
	}

	public void saveKey(String s) {
		// commit() writes synchronously; its boolean result is ignored.
		prefs.edit().putString("secure_key", s).commit();
	}

	public String loadKey() {
		return prefs.getString("secure_key", "");
	}

	public String getSubscriberId() {
		String result = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			result = telephonyManager.getSubscriberId();
		} catch (Exception e) {
		}

		return result;
	}

	public String getDeviceId() {
		String result = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			result = telephonyManager.getDeviceId();
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * After this, the next getDeviceKey call finds no cached or stored key and restarts the chain
	 * from the telephony device ID.
	 */
	public void clearKey() {
		cachedKey = "";
		prefs.edit().remove("secure_key").commit();
	}
}
