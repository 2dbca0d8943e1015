/*
 * Reads device, app, network and environment values, one public getter each, and returns each as a
 * string for the risk-control collection. Most getters wrap their lookup in an anonymous Callable
 * passed to safe, which turns null and any thrown error into "". Permission-gated getters check
 * granted first and return "" without touching the API. Private helpers such as tel, wifi, pkg,
 * metrics, memory, battery, camera, prop and anyExists do the repeated lookups. getFts and isFirst
 * share the static fts and first fields, so every instance in a process sees the same first-start
 * answer.
 */
package com.base.deviceutils.helper;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.base.deviceutils.BaseDevice;
import com.base.deviceutils.utils.CpuInforUtils;
import com.base.deviceutils.utils.Va;
import com.base.deviceutils.utils.XposeActivityUtil;
import com.base.track.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * One getter per device value, each the plain Android lookup its name asks for. A value that
 * cannot be read (missing permission, service or file) comes back as "".
 */
public class DeviceUtilIm {
    /**
     * Paths whose presence alone marks a rooted device; getIsRoot and getfile check them.
     */
    private static final String[] SU_FILES = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
    /**
     * Checked by getfile only after no su path is found.
     */
    private static final String[] HOOK_FILES = {"/system/framework/XposedBridge.jar", "/data/local/tmp/frida-server"};
    /**
     * Cached first-start time. It is static, so it is read from SharedPreferences once per
     * process, not once per instance.
     */
    private static Long fts;
    /**
     * True when the first getFts call of the process found no stored time. It is meaningful only
     * after getFts has run, which isFirst ensures.
     */
    private static boolean first;
    private final Context context;

    public DeviceUtilIm(Context context) {
        this.context = context;
    }

    /**
     * Runs the lookup and stringifies its result, e.g. the Integer 312 gives "312". Catching every
     * Throwable means permission denials, null dereferences and missing services all yield ""
     * instead of escaping.
     */
    private static String safe(Callable<Object> value) {
        try {
            Object v = value.call();
            return v == null ? "" : String.valueOf(v);
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Only checks and never requests a permission, so an ungranted permission just makes the gated
     * getter return "".
     */
    private boolean granted(String permission) {
        return DeviceHelper.checkHasPermission(context, permission);
    }

    private TelephonyManager tel() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Takes the Wi-Fi service from the application context, so the manager is not tied to an
     * Activity context.
     */
    private WifiManager wifi() {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Package info of this app itself. NameNotFoundException propagates to safe.
     */
    private PackageInfo pkg(int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    private ActivityManager.MemoryInfo memory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /**
     * A null receiver only fetches the last sticky battery broadcast without registering anything.
     * If none is available the result is null, the caller's getIntExtra throws, and safe turns
     * that into "".
     */
    private Intent battery() {
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Always reads the first camera id in the list. With no camera the [0] index throws and the
     * getter returns "".
     */
    private Object camera(CameraCharacteristics.Key<?> key) throws Exception {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        return manager.getCameraCharacteristics(manager.getCameraIdList()[0]).get(key);
    }

    /**
     * Returns "1" at the first path that exists and "0" only after every path is missing; an empty
     * array gives "0".
     */
    private static String anyExists(String[] paths) {
        for (String path : paths) {
            if (new File(path).exists()) {
                return "1";
            }
        }
        return "0";
    }

    /**
     * Calls the hidden SystemProperties.get through reflection. If the class or method cannot be
     * reached, the exception propagates into the caller's safe.
     */
    private static String prop(String name) throws Exception {
        return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, name);
    }

    public String getAndroId() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // On Android 8 and later ANDROID_ID differs per signing key and user.
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        });
    }

    public String getAppIT() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Epoch milliseconds of this app's first install.
                return pkg(0).firstInstallTime;
            }
        });
    }

    public String getAppList() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                List<String> names = new ArrayList<>();
                // Package names are joined with commas and no trailing separator, e.g. "a.b,c.d".
                for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                    names.add(info.packageName);
                }
                return String.join(",", names);
            }
        });
    }

    public String getAppName() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // loadLabel returns a CharSequence, which safe stringifies.
                return context.getApplicationInfo().loadLabel(context.getPackageManager());
            }
        });
    }

    public String getAppPN() {
        return context.getPackageName();
    }

    public String getAppVc() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // getLongVersionCode packs versionCodeMajor into the upper 32 bits, so the value
                // can exceed an int versionCode.
                return pkg(0).getLongVersionCode();
            }
        });
    }

    public String getAppVn() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return pkg(0).versionName;
            }
        });
    }

    public String getAvailableSM() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Available RAM in bytes, from ActivityManager.MemoryInfo.
                return memory().availMem;
            }
        });
    }

    public String getAvailableSystem() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Bytes free on the partition that holds the data directory.
                return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
            }
        });
    }

    public String getAxposed() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The environment check runs again on every call, before the flag is read.
                XposeActivityUtil.getInstance().ValidateEnvironment(context);
                return XposeActivityUtil.getInstance().ismIsXposedInstall() ? "1" : "0";
            }
        });
    }

    public String getBand() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return prop("gsm.version.baseband");
            }
        });
    }

    public String getBatteryHealth() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // A BATTERY_HEALTH_* constant; 0 when the extra is absent.
                return battery().getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            }
        });
    }

    public String getBatteryLevel() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return battery().getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            }
        });
    }

    public String getBatteryTemp() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Temperature comes in tenths of a degree Celsius, so 312 means 31.2 °C. No
                // scaling is done here.
                return battery().getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            }
        });
    }

    /**
     * Derived from ANDROID_ID, so it stays the same across starts.
     */
    public String getBid() {
        // Builds a name-based (MD5) UUID from the ANDROID_ID bytes, strips the dashes and
        // upper-cases it. The result is 32 hex digits after the "XX" prefix, 34 characters in all.
        return "XX" + UUID.nameUUIDFromBytes(getAndroId().getBytes()).toString().replace("-", "").toUpperCase(Locale.US);
    }

    public String getBlueToothMac() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Reads a secure setting directly. An absent setting or a refused read gives "".
                return Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
            }
        });
    }

    public String getBoard() {
        return Build.BOARD;
    }

    public String getBoot() {
        // Wall-clock time of the last boot: current time minus time since boot, e.g. 1,000,000 −
        // 400,000 = 600,000 ms. Changing the wall clock shifts the result.
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getBrightness() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Without a default, a missing setting throws SettingNotFoundException and the
                // getter returns "".
                return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            }
        });
    }

    /**
     * Only "cpuVendor" is asked for: the vendor line of /proc/cpuinfo.
     */
    public String getBsCPUInfo(String type) {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return CpuInforUtils.getCpuInfo("vendor_id", "CPU implementer");
            }
        });
    }

    public String getBsEmu() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Short-circuit order means the qemu property is read only when all three build
                // checks are false. A reflection failure at that point makes the whole result ""
                // rather than "0".
                return Build.FINGERPRINT.contains("generic") || Build.HARDWARE.contains("goldfish")
                        || Build.HARDWARE.contains("ranchu") || "1".equals(prop("ro.kernel.qemu")) ? "1" : "0";
            }
        });
    }

    public String getBssid() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Permission is checked before the Wi-Fi manager is touched. A null BSSID also
                // becomes "".
                return granted(Manifest.permission.ACCESS_WIFI_STATE) ? wifi().getConnectionInfo().getBSSID() : "";
            }
        });
    }

    public String getBuildIt() {
        // Incremental build string from Build.VERSION.
        return Build.VERSION.INCREMENTAL;
    }

    public String getBuildTime() {
        // Build time in epoch milliseconds.
        return String.valueOf(Build.TIME);
    }

    public String getCPUInfo() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return CpuInforUtils.getCpuInfo("Hardware", "model name");
            }
        });
    }

    public String getCPU_ABIS() {
        // Comma-joined ABI list in the order Build reports it, preferred ABI first.
        return String.join(",", Build.SUPPORTED_ABIS);
    }

    public String getCamLight() {
        // Reads only the declared system feature; no camera is opened.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) ? "1" : "0";
    }

    public String getCamcnt() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Counts the camera ids the camera service exposes. 0 is a possible result here,
                // whereas the characteristics getters return "" with no camera.
                return ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).getCameraIdList().length;
            }
        });
    }

    public String getCampa() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                float[] apertures = (float[]) camera(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES);
                // Takes the first listed aperture. A missing or empty array gives "" rather than a
                // number.
                return apertures == null || apertures.length == 0 ? "" : apertures[0];
            }
        });
    }

    public String getCampx() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The pixel array Size stringifies as width x height, e.g. "4032x3024".
                return camera(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
            }
        });
    }

    public String getCamzoom() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return camera(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            }
        });
    }

    public String getCellId() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Reports only the first CellInfo's string form. An empty or null list throws and
                // yields "".
                return granted(Manifest.permission.ACCESS_FINE_LOCATION) ? tel().getAllCellInfo().get(0) : "";
            }
        });
    }

    /**
     * The "CHANNEL" meta-data of the application, if the manifest declares one.
     */
    public String getChannelName() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // A manifest without meta-data makes metaData null, and the resulting exception
                // gives "". A numeric CHANNEL value is stringified.
                return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.get("CHANNEL");
            }
        });
    }

    public String getCodeName() {
        return Build.VERSION.CODENAME;
    }

    public String getCpuCount() {
        // Processors available to the VM right now, which can be fewer than the physical cores.
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    public String getCpuFreq() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return CpuInforUtils.getMaxCpuFreq();
            }
        });
    }

    public String getDensityInfo() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // densityDpi is the integer dpi, e.g. 420.
                return metrics().densityDpi;
            }
        });
    }

    public String getScreenDensityInfo() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Scale factor relative to 160 dpi, so 420 dpi gives 2.625.
                return metrics().density;
            }
        });
    }

    public String getDevice() {
        return Build.DEVICE;
    }

    public String getDeviceId() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The IMEI is read only with READ_PHONE_STATE. A SecurityException raised despite
                // the permission is still caught and gives "".
                return granted(Manifest.permission.READ_PHONE_STATE) ? tel().getImei() : "";
            }
        });
    }

    public String getDisplayName() {
        return Build.DISPLAY;
    }

    public String getFinger() {
        return Build.FINGERPRINT;
    }

    /**
     * Time of the first start ever; the first call in a process decides whether this start is it.
     */
    public synchronized long getFts() {
        // The stored value is read once, then served from the static cache for the rest of the
        // process.
        if (fts == null) {
            long now = System.currentTimeMillis();
            SharedPreferences sp = context.getSharedPreferences("base_device", Context.MODE_PRIVATE);
            // first is fixed at the first call of the process and is true only if no time was ever
            // stored.
            first = !sp.contains("fts");
            if (first) {
                // apply writes to disk later but updates the in-memory preferences at once, so the
                // getLong below already sees now.
                sp.edit().putLong("fts", now).apply();
            }
            // Reading the value back, instead of using now, keeps an existing stored time. On a
            // later start the stored value is returned, not the current time.
            fts = sp.getLong("fts", now);
        }
        return fts;
    }

    public boolean isFirst() {
        // Forces the lazy load so first is set before it is read.
        getFts();
        return first;
    }

    public String getGadid() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // An absent advertising_id setting gives "".
                return Settings.Secure.getString(context.getContentResolver(), "advertising_id");
            }
        });
    }

    /**
     * A new random id; BaseDevice keeps the first one.
     */
    public String getGuid() {
        return UUID.randomUUID().toString();
    }

    public String getHard() {
        return Build.HARDWARE;
    }

    public String getHost() {
        return Build.HOST;
    }

    public String getICCID() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Gated on READ_PHONE_STATE like getDeviceId; a refused read still ends as "".
                return granted(Manifest.permission.READ_PHONE_STATE) ? tel().getSimSerialNumber() : "";
            }
        });
    }

    public String getInput() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Component name of the default input method.
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            }
        });
    }

    public String getIsRoot() {
        // Only file presence is checked; no su command is run.
        return anyExists(SU_FILES);
    }

    public String getKernelVersion() {
        // Kernel version from the os.version system property.
        return System.getProperty("os.version");
    }

    public String getLang() {
        // ISO language code only, e.g. "en", without the country.
        return Locale.getDefault().getLanguage();
    }

    public String getLocalIp() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Interfaces and their addresses are walked in enumeration order, and the first
                // non-loopback IPv4 address wins. IPv6 addresses are skipped.
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                        if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                            return address.getHostAddress();
                        }
                    }
                }
                // Reached when only loopback or IPv6 addresses exist.
                return "";
            }
        });
    }

    public String getLocation() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (!granted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    return "";
                }
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // Uses only the cached network-provider fix and makes no new location request, so
                // a device with no cached fix gives "".
                Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // Formatted as "lat,lon" using the default string form of double.
                return location == null ? "" : location.getLatitude() + "," + location.getLongitude();
            }
        });
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * "1" when a hooking framework is mapped into this process.
     */
    public String getMaps() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // try-with-resources closes the maps file even when a match returns early.
                try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        // Case-folded with Locale.US, so matching does not depend on the device
                        // locale.
                        String lower = line.toLowerCase(Locale.US);
                        if (lower.contains("frida") || lower.contains("xposed") || lower.contains("substrate")) {
                            return "1";
                        }
                    }
                }
                return "0";
            }
        });
    }

    public String getMcc() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The network operator string is the MCC followed by the MNC, e.g. "310260" gives
                // "310" here and "260" below. An empty string makes substring throw and yields "".
                return tel().getNetworkOperator().substring(0, 3);
            }
        });
    }

    public String getMnc() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The MNC is everything after the first three digits, so two- and three-digit MNCs
                // both come out whole.
                return tel().getNetworkOperator().substring(3);
            }
        });
    }

    public String getModle() {
        return Build.MODEL;
    }

    public String getNetworkType() {
        return NetworkUtils.networkType(context);
    }

    /**
     * The OAID set on BaseDevice once it is known.
     */
    public String getOaid() {
        return BaseDevice.oaid;
    }

    public String getOrientation() {
        // Configuration constant: 1 for portrait, 2 for landscape.
        return String.valueOf(context.getResources().getConfiguration().orientation);
    }

    public String getOs() {
        return "android";
    }

    public String getOsApi() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getOsVer() {
        return Build.VERSION.RELEASE;
    }

    public String getProduct() {
        return Build.PRODUCT;
    }

    public String getRadio() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return Build.getRadioVersion();
            }
        });
    }

    public String getScreenPhysicSize() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                DisplayMetrics m = metrics();
                // Diagonal in inches, from pixels over dpi on each axis. For example, 1080/400 =
                // 2.7 and 2340/400 = 5.85 give about 6.44.
                return Math.hypot(m.widthPixels / m.xdpi, m.heightPixels / m.ydpi);
            }
        });
    }

    public String getSdMemory() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Total bytes of primary external storage, not the amount free.
                return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
            }
        });
    }

    public String getSensors() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                List<String> names = new ArrayList<>();
                SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                // Names of every sensor, joined with commas; repeated names are kept.
                for (Sensor sensor : manager.getSensorList(Sensor.TYPE_ALL)) {
                    names.add(sensor.getName());
                }
                return String.join(",", names);
            }
        });
    }

    public String getSerial() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Build.getSerial is tried only with READ_PHONE_STATE; a refusal still ends as "".
                return granted(Manifest.permission.READ_PHONE_STATE) ? Build.getSerial() : "";
            }
        });
    }

    /**
     * Subject of the app's signing certificate.
     */
    public String getSigndn() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Only the first signature is read.
                InputStream in = new ByteArrayInputStream(pkg(PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
                X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
                // getName gives the subject in RFC 2253 form, e.g. "CN=Name,O=Org".
                return cert.getSubjectX500Principal().getName();
            }
        });
    }

    public String getSimCountryIso() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return tel().getSimCountryIso();
            }
        });
    }

    public String getSimOperator() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return tel().getSimOperatorName();
            }
        });
    }

    public String getSimState() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // A SIM_STATE_* constant, returned as its number.
                return tel().getSimState();
            }
        });
    }

    public String getSsid() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Permission-gated like getBssid. The SSID is returned exactly as the platform
                // gives it.
                return granted(Manifest.permission.ACCESS_WIFI_STATE) ? wifi().getConnectionInfo().getSSID() : "";
            }
        });
    }

    public String getSysTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    public String getTimeZone() {
        // A zone ID such as "Europe/Berlin", not an offset.
        return TimeZone.getDefault().getID();
    }

    public String getTotalMemory() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Total RAM in bytes from ActivityManager.MemoryInfo.
                return memory().totalMem;
            }
        });
    }

    public String getTotalStorage() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Total bytes of the data partition, used and free together.
                return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
            }
        });
    }

    public String getUid() {
        // Linux uid of this app's process.
        return String.valueOf(android.os.Process.myUid());
    }

    public String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public String getWifiList() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Scan results are gated on fine location, not on Wi-Fi state.
                if (!granted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    return "";
                }
                List<String> names = new ArrayList<>();
                for (ScanResult result : wifi().getScanResults()) {
                    // Comma-joined SSIDs from the last scan; repeated or empty names are kept as
                    // they are.
                    names.add(result.SSID);
                }
                return String.join(",", names);
            }
        });
    }

    public String getWifiMac() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return granted(Manifest.permission.ACCESS_WIFI_STATE) ? wifi().getConnectionInfo().getMacAddress() : "";
            }
        });
    }

    /**
     * "1" when a su binary or a hooking framework's file is on the device.
     */
    public String getfile() {
        // Su paths are checked first, and only when none exists are the hook files checked. The
        // result is "1" if any path in either list exists.
        return "1".equals(anyExists(SU_FILES)) ? "1" : anyExists(HOOK_FILES);
    }

    public String getvirtual() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Each call reruns Va.checkVirtual. An absent entry comes back null, which safe
                // turns into "".
                return Va.checkVirtual(context).get(Va.VIRTUAL);
            }
        });
    }

    public String getvirtualProc() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Reruns the same check for the VIRTUAL_PROC entry, so calling both getters checks
                // twice.
                return Va.checkVirtual(context).get(Va.VIRTUAL_PROC);
            }
        });
    }

    public String isEnableADB() {
        return safe(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Defaults to 0 when the setting is missing; 1 means USB debugging is on.
                return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
            }
        });
    }
}
