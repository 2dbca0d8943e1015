/*
 * Finds an installed package's version name by scanning the package manager's list in order, and
 * returns an empty string when no entry matches.
 */
package com.base.deviceutils.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class XposeUtils {
	public static final String PACKAGE_NAME_XPOSED = "de.robv.android.xposed.installer";

	public static String getAppVersionName(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pkgList = pm.getInstalledPackages(0);
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pI = pkgList.get(i);
			// The first entry with an equal name wins, and the loop returns at once.
			if (pI.packageName.equals(packageName)) {
				return pI.versionName;
			}
		}
		return "";
	}

	public static boolean isModuleActive() {
		return false;
	}
}
