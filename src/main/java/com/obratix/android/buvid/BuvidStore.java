/*
 * Persists a device identifier pair and per-user agreement records in the "config_data"
 * SharedPreferences file. The buvid is kept as one JSON string holding curBuvid and oldBuvid:
 * saveBuvid moves the previous current value into oldBuvid, and loadBuvid reads the pair back,
 * falling back to EnvCache and then Buvid when nothing is stored. Agreement data sits under
 * separate keys: a uid-to-agreement JSON map under uid_agreement_version and
 * uid_agreement_version_v1, a comma-joined uid list under uids_agreement_version_v11, and two
 * marker flags. The higher-level methods all go through getConfig and putConfig and swallow
 * failures, returning empty strings or false.
 */
package com.obratix.android.buvid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obratix.android.utils.BsSdkUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BuvidStore {

	/**
	 * A non-empty stored value always wins over the fallbacks; the return in finally hands back
	 * whatever info holds at that moment, so callers get a BuvidInfo rather than an exception, and
	 * any throwable, Errors included, is discarded.
	 */
	public static BuvidInfo loadBuvid(Context context) {
		BuvidInfo info = new BuvidInfo();
		try {
			String buvidJson = (String) getConfig(context, "buvid", "");
			String old;
			if (TextUtils.isEmpty(buvidJson)) {
				// The fallbacks run only when nothing is stored. Both fields get the same id, and
				// each branch returns without persisting it.
				if (!TextUtils.isEmpty(old = EnvCache.getBuvid())) {
					info = new BuvidInfo();
					info.curBuvid = old;
					info.oldBuvid = old;
					return info;
				}
				if (!TextUtils.isEmpty(old = Buvid.getInstance().getBuvid(context))) {
					info = new BuvidInfo();
					info.curBuvid = old;
					info.oldBuvid = old;
					return info;
				}
			}
			// Reached with an empty string when both fallbacks come up empty; parsing "" throws
			// JSONException, which is caught and leaves info blank. optString gives "" for a
			// missing key.
			JSONObject data = new JSONObject(buvidJson);
			info.curBuvid = data.optString("curBuvid");
			info.oldBuvid = data.optString("oldBuvid");
		} catch (Throwable e) {
		} finally {
			return info;
		}
	}

	/**
	 * Rotates the pair. Example: stored curBuvid "A" and newBuvid "B" store oldBuvid "A" and
	 * curBuvid "B". With nothing stored, unparsable JSON or an empty curBuvid, both fields become
	 * newBuvid, and saving the same id twice makes old equal current.
	 */
	public static void saveBuvid(Context context, String newBuvid) {
		try {
			BuvidInfo info = new BuvidInfo();
			// The stored value is a JSON string, so read the previous current buvid from it
			BuvidInfo oldInfo = null;
			String storedJson = (String) getConfig(context, "buvid", "");
			if (!TextUtils.isEmpty(storedJson)) {
				try {
					oldInfo = new BuvidInfo();
					oldInfo.curBuvid = new JSONObject(storedJson).optString("curBuvid");
				} catch (Throwable e) {
					oldInfo = null;
				}
			}
			if (oldInfo != null) {
				if (!TextUtils.isEmpty(oldInfo.curBuvid)) {
					info.oldBuvid = oldInfo.curBuvid;
				} else {
					info.oldBuvid = newBuvid;
				}
			} else {
				info.oldBuvid = newBuvid;
			}
			info.curBuvid = newBuvid;
			String buvidJsonString = serializeBuvid(info);
			// serializeBuvid returns "" on failure, so an existing record is never overwritten
			// with an empty value.
			if (!TextUtils.isEmpty(buvidJsonString)) {
				putConfig(context, "buvid", buvidJsonString);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * JSONObject.put with a null value leaves that key out, and loadBuvid then reads it as ""
	 * through optString.
	 */
	private static String serializeBuvid(BuvidInfo info) {
		try {
			JSONObject object = new JSONObject();
			if (info != null) {
				object.put("oldBuvid", info.oldBuvid);
				object.put("curBuvid", info.curBuvid);
				return object.toString();
			}
		} catch (Throwable e) {
		}
		return "";
	}

	/**
	 * Writes to uid_agreement_version, while the lookups below read uid_agreement_version_v1. An
	 * existing entry for the same uid is replaced, and an empty uid or agreement changes nothing.
	 */
	public static void saveUidAgreement(Context context, String uid,
			String agreement) {
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		if (TextUtils.isEmpty(agreement)) {
			return;
		}
		try {
			String value = getUidAgreementVersion(context);
			Map<String, String> map = BsSdkUtils.parseJsonToMap(value);
			// A null map from the parser is replaced with an empty one, so the first save starts a
			// fresh map.
			if (map == null) {
				map = new HashMap<String, String>();
			}
			map.put(uid, agreement);
			String newMap = BsSdkUtils.mapToJson(map);
			putConfig(context, "uid_agreement_version", newMap);
		} catch (Throwable e) {
		}
	}

	/**
	 * True only when the v1 map holds at least two entries and none is uid. Example: keys u1 and
	 * u2 with uid "u3" give true, with "u1" false; a single entry gives false. Any exception, a
	 * null map included, gives false.
	 */
	public static boolean hasOtherUidAgreement(Context context, String uid) {
		if (TextUtils.isEmpty(uid)) {
			return false;
		}
		try {
			String value = getUidAgreementVersionV1(context);
			Map<String, String> map = BsSdkUtils.parseJsonToMap(value);
			if (map.size() > 1 && !map.containsKey(uid)) {
				return true;
			}
		} catch (Throwable e) {
			return false;
		}
		return false;
	}

	/**
	 * Exactly one stored entry gives true; none, several or a failure give false.
	 */
	public static boolean isSingleUidAgreement(Context context) {
		try {
			String value = getUidAgreementVersionV1(context);
			Map<String, String> map = BsSdkUtils.parseJsonToMap(value);
			if (map.size() == 1) {
				return true;
			}
		} catch (Throwable e) {
			return false;
		}
		return false;
	}

	/**
	 * Compares against the first uid in the v11 list, the earliest one addUidV11 appended.
	 * Example: list "u1,u2" and uid "u2" give true; an empty list gives false.
	 */
	public static boolean isFirstUidDifferent(Context context, String uid11) {
		if (TextUtils.isEmpty(uid11)) {
			return false;
		}
		try {
			String uids = getUidsAgreementVersionV11(context);
			ArrayList<String> uidsList = splitList(uids);
			if (uidsList == null || uidsList.size() <= 0) {
				return false;
			}
			String firstUid = uidsList.get(0);
			if (!TextUtils.equals(uid11, firstUid)) {
				return true;
			}
			return false;
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * "u1,u2" gives [u1, u2], "u1" gives [u1]; String.split drops trailing empty pieces, so "u1,"
	 * also gives [u1]. Empty input gives an empty list, never null.
	 */
	private static ArrayList<String> splitList(String uids) {
		ArrayList<String> uidsList = new ArrayList<String>();
		try {
			if (!TextUtils.isEmpty(uids)) {
				if (!uids.contains(",")) {
					uidsList.add(uids);
				} else if (uids.contains(",")) {
					String[] uidArray = uids.split(",");
					for (int i = 0; i < uidArray.length; i++) {
						uidsList.add(uidArray[i]);
					}
				}
			}
		} catch (Throwable e) {
		}
		return uidsList;
	}

	/**
	 * Returns the v1 agreement stored for uid, or "" when uid is empty, absent or the lookup
	 * throws.
	 */
	public static String getUidAgreementValue(Context context, String uid) {
		try {
			if (TextUtils.isEmpty(uid)) {
				return "";
			}
			String v1 = getUidAgreementVersionV1(context);
			Map<String, String> map = BsSdkUtils.parseJsonToMap(v1);
			if (map.containsKey(uid)) {
				return map.get(uid);
			}
		} catch (Throwable e) {
			return "";
		}
		return "";
	}

	/**
	 * Same merge as saveUidAgreement but into the v1 key, which hasOtherUidAgreement,
	 * isSingleUidAgreement and getUidAgreementValue read.
	 */
	public static void saveUidAgreementV1(Context context, String uid,
			String agreement) {
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		if (TextUtils.isEmpty(agreement)) {
			return;
		}
		try {
			String value = getUidAgreementVersionV1(context);
			Map<String, String> map = BsSdkUtils.parseJsonToMap(value);
			if (map == null) {
				map = new HashMap<String, String>();
			}
			map.put(uid, agreement);
			String newMap = BsSdkUtils.mapToJson(map);
			putConfig(context, "uid_agreement_version_v1", newMap);
		} catch (Throwable e) {
		}
	}

	/**
	 * Only the marker "1" is written; the getter below returns "" until this has run.
	 */
	public static void saveUidAgreementVersionWiki(Context context) {
		try {
			putConfig(context, "uid_agreement_version_wiki", "1");
		} catch (Throwable e) {
		}
	}

	public static String getUidAgreementVersionWiki(Context context) {
		try {
			return (String) getConfig(context, "uid_agreement_version_wiki", "");
		} catch (Throwable e) {
			return "";
		}
	}

	public static void saveInitialAgreementTag(Context context) {
		try {
			putConfig(context, "initial_agreement_tag", "1");
		} catch (Throwable e) {
		}
	}

	/**
	 * Checks that the key exists, not what it holds.
	 */
	public static boolean hasInitialAgreementTag(Context context) {
		try {
			return hasConfig(context, "initial_agreement_tag");
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * Appends a comma after each element and cuts the last character: [a, b] gives "a,b," and then
	 * "a,b". An empty list makes substring(0, -1) throw, which is caught and yields "".
	 */
	private static String joinList(ArrayList<String> uidsList) {
		try {
			if (uidsList != null) {
				StringBuilder uidsS = new StringBuilder();
				for (String s : uidsList) {
					uidsS.append(s).append(",");
				}
				return uidsS.toString().substring(0,
						uidsS.toString().length() - 1);
			}
		} catch (Throwable e) {
			return "";
		}
		return "";
	}

	private static String getUidAgreementVersion(Context context) {
		try {
			return (String) getConfig(context, "uid_agreement_version", "");
		} catch (Throwable e) {
			return "";
		}
	}

	private static String getUidAgreementVersionV1(Context context) {
		try {
			return (String) getConfig(context, "uid_agreement_version_v1", "");
		} catch (Throwable e) {
			return "";
		}
	}

	private static String getUidsAgreementVersionV11(Context context) {
		try {
			return (String) getConfig(context, "uids_agreement_version_v11", "");
		} catch (Throwable e) {
			return "";
		}
	}

	/**
	 * Appends without checking for an existing entry, so one uid can appear more than once; the
	 * first element stays the earliest uid added, which isFirstUidDifferent compares against.
	 */
	public static void addUidV11(Context context, String uid11) {
		if (TextUtils.isEmpty(uid11)) {
			return;
		}
		try {
			String uids = getUidsAgreementVersionV11(context);
			ArrayList<String> uidList = splitList(uids);
			if (uidList == null) {
				uidList = new ArrayList<String>();
			}
			uidList.add(uid11);
			String uidsJson = joinList(uidList);
			putConfig(context, "uids_agreement_version_v11", uidsJson);
		} catch (Throwable e) {
		}
	}

	/**
	 * Rewrites the key even when uid was absent; any failure leaves the stored map unchanged.
	 */
	public static void removeUidAgreementV1(Context context, String uid) {
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		try {
			String value = getUidAgreementVersionV1(context);
			Map<String, String> map = BsSdkUtils.parseJsonToMap(value);
			if (map.containsKey(uid)) {
				map.remove(uid);
			}
			String newMap = BsSdkUtils.mapToJson(map);
			putConfig(context, "uid_agreement_version_v1", newMap);
		} catch (Throwable e) {
		}
	}

	/**
	 * Each config helper opens "config_data" with mode 0, MODE_PRIVATE.
	 */
	public static boolean hasConfig(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"config_data", 0);
		return sharedPreferences.contains(key);
	}

	/**
	 * The runtime type of value picks the typed Editor setter; other types are stored through
	 * toString, which throws on null. Exceptions here reach the caller.
	 */
	public static void putConfig(Context context, String key, Object value) {
		SharedPreferences sp = context.getSharedPreferences("config_data", 0);
		SharedPreferences.Editor edit = sp.edit();
		if (value instanceof String) {
			edit.putString(key, (String) value);
		} else if (value instanceof Integer) {
			edit.putInt(key, ((Integer) value).intValue());
		} else if (value instanceof Boolean) {
			edit.putBoolean(key, ((Boolean) value).booleanValue());
		} else if (value instanceof Float) {
			edit.putFloat(key, ((Float) value).floatValue());
		} else if (value instanceof Long) {
			edit.putLong(key, ((Long) value).longValue());
		} else {
			edit.putString(key, value.toString());
		}
		EditorCommitter.applyEditor(edit);
	}

	public static void removeConfig(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("config_data", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove(key);
		EditorCommitter.applyEditor(edit);
	}

	/**
	 * The type of defaultObj picks both the getter and the returned wrapper; a null or other
	 * default returns null without reading. SharedPreferences throws ClassCastException if the key
	 * holds a different type.
	 */
	public static Object getConfig(Context context, String key,
			Object defaultObj) {
		SharedPreferences sp = context.getSharedPreferences("config_data", 0);
		if (defaultObj instanceof String)
			return sp.getString(key, (String) defaultObj);
		if (defaultObj instanceof Integer)
			return Integer.valueOf(sp.getInt(key, ((Integer) defaultObj)
					.intValue()));
		if (defaultObj instanceof Boolean)
			return Boolean.valueOf(sp.getBoolean(key,
					((Boolean) defaultObj).booleanValue()));
		if (defaultObj instanceof Float)
			return Float
					.valueOf(sp.getFloat(key, ((Float) defaultObj).floatValue()));
		if (defaultObj instanceof Long) {
			return Long
					.valueOf(sp.getLong(key, ((Long) defaultObj).longValue()));
		}
		return null;
	}

	// Uses Editor.apply() when it exists, otherwise falls back to commit()
	private static class EditorCommitter {
		/**
		 * Looked up once when the class loads; null when Editor has no apply method.
		 */
		private static final Method applyMethod = findApplyMethod();

		private static Method findApplyMethod() {
			try {
				return SharedPreferences.Editor.class.getMethod("apply", new Class[0]);
			} catch (NoSuchMethodException e) {
			}
			return null;
		}

		/**
		 * apply writes to disk asynchronously, commit synchronously; when apply is missing or the
		 * reflective call fails, commit still writes the edit.
		 */
		static void applyEditor(SharedPreferences.Editor editor) {
			try {
				if (applyMethod != null) {
					applyMethod.invoke(editor, new Object[0]);
					return;
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e2) {
			} catch (InvocationTargetException e3) {
			}
			editor.commit();
		}
	}
}
