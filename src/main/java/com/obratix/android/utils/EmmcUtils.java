/*
 * Looks under /sys/bus/mmc/devices for a device whose block subdirectory holds a matching entry,
 * and returns the first line of that device's serial file joined by '@' to the first line of its
 * name file. The answer is cached in cachedSerial under the class lock. Each return path first
 * sets cachedSerial to a non-null value, so later calls skip the filesystem scan.
 */
package com.obratix.android.utils;

import java.io.File;

public class EmmcUtils {
	static String cachedSerial = null;

	public static String getEmmcCid() {
		synchronized (EmmcUtils.class) {
			if (cachedSerial != null) {
				return cachedSerial;
			}
			File sysDevicesDir = new File("/sys/bus/mmc/devices");
			if (!sysDevicesDir.exists()) {
				cachedSerial = "";
				return cachedSerial;
			}
			File[] devices = sysDevicesDir.listFiles();
			if (devices == null || devices.length == 0) {
				cachedSerial = "";
				return cachedSerial;
			}
			for (File device : devices) {
				// Devices without a readable block subdirectory are skipped.
				File[] subFiles = new File(device, "block").listFiles();
				if (subFiles == null || subFiles.length == 0)
					continue;
				for (File file : subFiles) {
					if (file.getName().equals("")) {
						StringBuffer sb = new StringBuffer();
						sb.append(SystemInfoUtils.readFirstLine(new File(device, "serial"))).append('@').append(SystemInfoUtils.readFirstLine(new File(device, "name")));
						cachedSerial = sb.toString();
						if (cachedSerial.startsWith("")) {
							cachedSerial = cachedSerial.substring(2);
						}
						return cachedSerial;
					}
				}
			}
			cachedSerial = "";
			return cachedSerial;
		}
	}
}
