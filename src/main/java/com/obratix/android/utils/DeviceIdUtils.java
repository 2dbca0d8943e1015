/*
 * Builds a device fingerprint from four parts joined by '|': a Wi-Fi MAC address, a Bluetooth
 * address system property, the eMMC identifier from EmmcUtils and a serial from UniqueIdProvider.
 * The Wi-Fi MAC, eMMC and serial lookups each run under the class lock and are kept in static
 * fields, so later calls reuse them for the life of the process. getDeviceFingerprint checks the
 * MACs, lowercases the parts, then scrambles the bytes with a running XOR and Base64-encodes the
 * result.
 */
package com.obratix.android.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

@SuppressLint("DefaultLocale")
public class DeviceIdUtils {

	/**
	 * Null means the value has not been looked up yet. Any non-null result, including an empty one
	 * from a failed lookup, is returned unchanged on later calls.
	 */
	private static String wifiMac = null;
	private static String emmcSerial = null;
	private static String uniqueId = null;

	@TargetApi(9)
	public static String getWifiMacAddress() {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (intf.getName().equalsIgnoreCase("wlan0")) {
					byte[] mac = intf.getHardwareAddress();
					if (mac == null || mac.length == 0) {
						continue;
					}
					StringBuilder buf = new StringBuilder();
					for (byte aByte : mac) {
						buf.append(String.format("", aByte));
					}
					if (buf.length() > 0)
						buf.deleteCharAt(buf.length() - 1);
					String wlanMacStr = buf.toString();
					if (!TextUtils.isEmpty(wlanMacStr)) {
						return wlanMacStr;
					}
				}
			}
		} catch (Exception ex) {
		}
		return "can't get wifimac";
	}

	/**
	 * Three '|' separators are always appended, so each part keeps its position even when it is
	 * missing.
	 */
	public static String getDeviceFingerprint(Context context) {
		StringBuffer sb = new StringBuffer();

		String wifiMac = getWifiMac(context);
		if (wifiMac != null) {
			String mac = wifiMac.replaceAll("", "").toLowerCase();
			if (isValidMac(mac)) {
				sb.append(mac);
			}
		}
		sb.append('|');

		// getSystemProperty returns an empty string rather than null on failure, so calling
		// length() here cannot throw.
		String btMac = SystemInfoUtils.getSystemProperty("persist.service.bdroid.bdaddr");
		if (btMac.length() > 0) {
			String mac = btMac.replaceAll("", "").toLowerCase();
			if (isValidMac(mac)) {
				sb.append(mac);
			}
		}
		sb.append('|');

		String emmcSerial = getEmmcSerial();
		if (emmcSerial != null) {
			sb.append(emmcSerial.toLowerCase());
		}

		sb.append('|');

		String uniqueId = getUniqueId();
		if (uniqueId != null) {
			sb.append(uniqueId.toLowerCase());
		}

		// With all four parts missing, the buffer is just "|||" (3 characters) and is returned
		// unscrambled. Any part that is found makes it 4 or more characters long and triggers the
		// scrambling.
		if (sb.length() >= 4) {
			byte[] bts = sb.toString().getBytes(Charset.defaultCharset());
			// The check byte is the byte length truncated to 8 bits. For example, a 300-byte
			// string gives 300 & 0xff = 44.
			byte checkbit = (byte) (bts.length & 0xff);
			bts[0] = (byte) (bts[0] ^ checkbit);
			// Each byte is XORed with the already transformed previous byte, so a change in one
			// byte alters every later byte. To undo it, compute b[i] = t[i-1] ^ t[i] and b[0] =
			// t[0] ^ checkbit.
			for (int i = 1; i < bts.length; i++) {
				bts[i] = (byte) ((bts[i - 1] ^ bts[i]) & 0xff);
			}
			try {
				// Base64.DEFAULT wraps long output and ends with a newline, so the returned string
				// can contain newline characters.
				return new String(Base64.encode(bts, Base64.DEFAULT), Charset.defaultCharset());
			} catch (Exception ex) {
				return sb.toString();
			}
		}
		return sb.toString();
	}

	/**
	 * Accepts only 12-character strings that are not a single repeated character. For example,
	 * "000000000000" is rejected and "a0b1c2d3e4f5" is accepted. The characters are not checked to
	 * be hex digits.
	 */
	private static boolean isValidMac(String mac) {
		if (mac == null || mac.length() != 12) {
			return false;
		} else {
			char zeroC = mac.charAt(0);
			for (int i = 1; i < mac.length(); i++) {
				if (zeroC != mac.charAt(i)) {
					return true;
				}
			}
			return false;
		}
	}

	private synchronized static String getEmmcSerial() {
		if (emmcSerial != null) {
			return emmcSerial;
		} else {
			emmcSerial = EmmcUtils.getEmmcCid();
			return emmcSerial;
		}
	}

	/**
	 * Tries sources in order: a system property, then WifiManager connection info, then the wlan0
	 * interface scan on API 9 and later. An exception returns whatever wifiMac holds at that
	 * moment, and that value stays cached.
	 */
	private synchronized static String getWifiMac(Context context) {
		try {
			if (wifiMac != null) {
				return wifiMac;
			} else {
				wifiMac = SystemInfoUtils.getSystemProperty("wlan.lge.wifimac");
				if (wifiMac.length() > 0) {
					return wifiMac;
				} else if (context == null) {
					return wifiMac;
				} else {
					WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					if (wm == null) {
						return wifiMac;
					} else {
						WifiInfo wifiInfo = wm.getConnectionInfo();
						if (wifiInfo == null) {
							return wifiMac;
						} else {
							wifiMac = wifiInfo.getMacAddress();
							if (TextUtils.isEmpty(wifiMac) || "".equals(wifiMac)) {
								if (Build.VERSION.SDK_INT >= 9) {
									wifiMac = getWifiMacAddress();
								}
							}
							return wifiMac;
						}
					}
				}
			}
		} catch (Exception ex) {
			return wifiMac;
		}
	}

	private synchronized static String getUniqueId() {
		if (uniqueId != null) {
			return uniqueId;
		} else {
			uniqueId = UniqueIdProvider.getSerial();
			return uniqueId;
		}
	}

}
