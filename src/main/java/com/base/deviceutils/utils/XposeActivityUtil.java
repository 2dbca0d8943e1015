/*
 * A lazily created singleton that caches whether the package named by
 * XposeUtils.PACKAGE_NAME_XPOSED is installed, along with its version name. ValidateEnvironment
 * must run before the getters return anything but null and false, and the setters overwrite the
 * cached values directly.
 */
package com.base.deviceutils.utils;

import android.content.Context;
import android.text.TextUtils;

public class XposeActivityUtil {
	
	/**
	 * The field is volatile so that the double-checked locking in getInstance publishes a fully
	 * constructed instance.
	 */
	private static volatile XposeActivityUtil mInstance = null;
	private String mXposedVersionName;
	private boolean mIsXposedInstall;
	private XposeActivityUtil(){}
	
	public static XposeActivityUtil getInstance(){
		if (mInstance == null){
			synchronized (XposeActivityUtil.class){
				if (mInstance == null){
					mInstance = new XposeActivityUtil();
				}
			}
		}
		return mInstance;
	}

	public void ValidateEnvironment(Context context){
		mXposedVersionName = XposeUtils.getAppVersionName(context, XposeUtils.PACKAGE_NAME_XPOSED);
		// Install status is derived from the version name, so an installed package with no version
		// name reads as not installed.
		mIsXposedInstall = !TextUtils.isEmpty(getmXposedVersionName());
	}

	public String getmXposedVersionName() {
		return mXposedVersionName;
	}

	public boolean isXposedActive(){
		return XposeUtils.isModuleActive();
	}

	public boolean ismIsXposedInstall() {
		return mIsXposedInstall;
	}

	public void setmIsXposedInstall(boolean mIsXposedInstall) {
		this.mIsXposedInstall = mIsXposedInstall;
	}

	public void setmXposedVersionName(String mXposedVersionName) {
		this.mXposedVersionName = mXposedVersionName;
	}
}
