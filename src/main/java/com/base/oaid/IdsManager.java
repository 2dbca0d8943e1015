/*
 * Obtains the OAID identifier, caches it in preferences and reports each attempt through an
 * OaidCallback with a code, a message, the current id and the elapsed nanoseconds. init must run
 * first, because it creates the preferences provider and loads any stored id. getIds reports a
 * cached id at once. Otherwise, on Android P and later, it starts MdidSdkHelper with this object
 * as listener. The outcome then arrives either as an immediate error code mapped to a message, or
 * later through OnSupport, which saves a non-empty id.
 */
package com.base.oaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.lang.ref.SoftReference;

public class IdsManager implements IIdentifierListener {

	private static final String MSG_SUCCESS = "success";
	private static final String MSG_INIT_ERROR_BEGIN = "init_error_begin";
	private static final String MSG_INIT_ERROR_MANUFACTURER_NOSUPPORT = "init_error_manufacturer_nosupport";
	private static final String MSG_INIT_ERROR_DEVICE_NOSUPPORT = "init_error_device_nosupport";
	private static final String MSG_INIT_ERROR_LOAD_CONFIGFILE = "init_error_load_configfile";
	private static final String MSG_INIT_HELPER_CALL_ERROR = "init_helper_call_error";
	private static final String MSG_ERROR_UNKNOWN = "unknown_error";
	private static final String MSG_SUPPLIER_IS_NULL = "supplier_is_null";
	private static final String MSG_OAID_IS_NULL = "oaid_is_null";
	private static final String MSG_CODE_EXCEPTION = "code_exception";
	/**
	 * The field is volatile so that the double-checked locking in getInstance publishes a fully
	 * constructed instance.
	 */
	private static volatile IdsManager manager;
	private String oaid = "";
	private static final String PF_KEY = "oaid";
	private long startTime;
	private OaidCallback callback;
	/**
	 * Only init reads this reference; getIds uses the context passed to it instead.
	 */
	private SoftReference<Context> context;
	private SharedPreferencesProvider preferencesProvider;

	private IdsManager(Context context) {
		this.context = new SoftReference<>(context);
	}

	public static IdsManager getInstance(Context context) {
		if (manager == null) {
			synchronized (IdsManager.class) {
				if (manager == null) {
					// The application context is stored, so an Activity passed in is not held by
					// the singleton.
					manager = new IdsManager(context.getApplicationContext());
				}
			}
		}
		return manager;
	}

	public void init() {
		try {
			preferencesProvider = new SharedPreferencesProvider(context.get());
			// Any failure here is swallowed, leaving oaid at its initial empty value.
			oaid = preferencesProvider.getString(PF_KEY, "");
		} catch (Throwable e) {

		}
	}

	public String getOAID() {
		return oaid;
	}

	private static final int CODE_SUCCESS = 0;
	private static final int CODE_FAILED = -1;

	public void getIds(Context context, OaidCallback callback) {
		// startTime and callback are instance fields shared with OnSupport, so a second call
		// before the first finishes replaces both.
		startTime = System.nanoTime();
		this.callback = callback;
		if (!TextUtils.isEmpty(oaid)) {
			callback.onResult(CODE_SUCCESS, MSG_SUCCESS, oaid, System.nanoTime() - startTime);
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				int errCode = MdidSdkHelper.InitSdk(context, true, this);
				String errMsg = "";
				switch (errCode) {
					case 1008615:
						errMsg = MSG_INIT_HELPER_CALL_ERROR;
						break;
					case 1008614:
						// result arrives asynchronously through OnSupport
						break;
					case 1008611:
						errMsg = MSG_INIT_ERROR_MANUFACTURER_NOSUPPORT;
						break;
					case 1008612:
						errMsg = MSG_INIT_ERROR_DEVICE_NOSUPPORT;
						break;
					case 1008613:
						errMsg = MSG_INIT_ERROR_LOAD_CONFIGFILE;
						break;
					case 1008610:
						errMsg = MSG_INIT_ERROR_BEGIN;
						break;
					default:
						errMsg = MSG_ERROR_UNKNOWN;
						break;
				}
				// An empty errMsg remains only in the asynchronous case, so no callback fires here
				// and OnSupport delivers the result.
				if (!TextUtils.isEmpty(errMsg)) {
					if (callback != null) {
						callback.onResult(CODE_FAILED, errMsg, oaid, System.nanoTime() - startTime);
					}
				}
			} catch (Throwable e) {
				callback.onResult(CODE_FAILED, MSG_CODE_EXCEPTION, oaid, System.nanoTime() - startTime);
			}
		} else {
			callback.onResult(CODE_FAILED, MSG_INIT_ERROR_DEVICE_NOSUPPORT, oaid, System.nanoTime() - startTime);
		}
	}


	@Override
	public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
		try {
			if (idSupplier == null) {
				callback.onResult(CODE_FAILED, MSG_SUPPLIER_IS_NULL, oaid, System.nanoTime() - startTime);
				return;
			}
			if (!isSupport) {
				callback.onResult(CODE_FAILED, MSG_INIT_ERROR_DEVICE_NOSUPPORT, oaid, System.nanoTime() - startTime);
				return;
			}

			// This local shadows the field, and the field is updated only after the new value is
			// checked as non-empty, so a failed fetch reports the previously cached id.
			String oaid = idSupplier.getOAID();
			if (TextUtils.isEmpty(oaid)) {
				callback.onResult(CODE_FAILED, MSG_OAID_IS_NULL, this.oaid, System.nanoTime() - startTime);
				return;
			}
			this.oaid = oaid;
			// Persisted under the same key that init reads, so later launches skip the SDK call.
			preferencesProvider.putString(PF_KEY, oaid);
			callback.onResult(CODE_SUCCESS, MSG_SUCCESS, this.oaid, System.nanoTime() - startTime);
		} catch (Throwable e) {
			callback.onResult(CODE_FAILED, MSG_CODE_EXCEPTION, oaid, System.nanoTime() - startTime);
		}
	}
}
