/*
 * Carries the long list of device values as private strings written only through setters.
 * TrackActions.acceptInfo places this object under the key "full" beside CommonInfo under
 * "common", and Gson turns both into the row's device info. Default Gson drops null fields, so
 * only values that were set appear, each under its exact field name.
 */
package com.base.track.model;

/**
 * Full device fields sent with system events; serialised by field name into the event's device info.
 */
public class FullCommonInfo {
    /**
     * Names are kept as written because they are the JSON keys: frist, times_tamp and is_axposed
     * go out exactly so, and changing a spelling would change what the server receives.
     */
    private String mnc, mcc, bat_max, bat_type, bat_volt, hardware, finger_print, product, radio_ver, imsi,
            emu, frist, aid, imei, oaid, a_id, icc_id, aaid, buvid, bt_mac, mac, board, brand, host, device,
            manu, display, sys_ver, os, incremental, code_name, serial, model, osapi, build_time, sensor,
            cam_zoom, cam_cnt, cam_light, cam_px, cam_pa, brightness, avail_rom, avail_ram, sd_memory,
            total_rom, total_ram, dp, cpu_model, abis, cpu_freq, cpu_count, bat_temp, bat_level, bat_state,
            operator, sim_state, ssid, bssid, wifi_list, orientation, boot_time, times_tamp, appName,
            app_ver, app_ver_code, app_install, pkg_name, user_agent, input, sign, iso, local_ip, loc,
            is_debug, is_root, is_emu, is_axposed, sdkver, chid, fts, net, band, cpuVendor, cell, maps,
            files, virtual, virtualproc, apps, guid, vaid, screen_inch, kernel_ver, time_zone, lang;

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setBat_max(String bat_max) {
        this.bat_max = bat_max;
    }

    public void setBat_type(String bat_type) {
        this.bat_type = bat_type;
    }

    public void setBat_volt(String bat_volt) {
        this.bat_volt = bat_volt;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setFinger_print(String finger_print) {
        this.finger_print = finger_print;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setRadio_ver(String radio_ver) {
        this.radio_ver = radio_ver;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setEmu(String emu) {
        this.emu = emu;
    }

    public void setFrist(String frist) {
        this.frist = frist;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * CommonInfo holds its own imei; the two copies land in different sub-objects and are set
     * separately, so they can disagree.
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * OaidUtil's listener receives an oaid for every result code, so a value taken from there may
     * come from a failed lookup; BaseDevice keeps only code-0 results.
     */
    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setA_id(String a_id) {
        this.a_id = a_id;
    }

    public void setIcc_id(String icc_id) {
        this.icc_id = icc_id;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    /**
     * TrackApi.getConfig sends a buvid as a query parameter too; this copy travels inside each
     * event's device info.
     */
    public void setBuvid(String buvid) {
        this.buvid = buvid;
    }

    /**
     * This is a separate key from mac, which itself also appears in CommonInfo.
     */
    public void setBt_mac(String bt_mac) {
        this.bt_mac = bt_mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    /**
     * brand, model, os, sys_ver, dp, net, is_root, app_ver and app_ver_code also exist in
     * CommonInfo; each pair is written independently.
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setManu(String manu) {
        this.manu = manu;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setSys_ver(String sys_ver) {
        this.sys_ver = sys_ver;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setIncremental(String incremental) {
        this.incremental = incremental;
    }

    public void setCode_name(String code_name) {
        this.code_name = code_name;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsapi(String osapi) {
        this.osapi = osapi;
    }

    public void setBuild_time(String build_time) {
        this.build_time = build_time;
    }

    /**
     * Lists such as sensor, wifi_list, apps, maps and files are single strings, so the caller must
     * flatten them; Gson writes the result as one JSON string, not an array.
     */
    public void setSensor(String sensor) {
        this.sensor = sensor;
    }

    /**
     * Camera figures are text too; formatting and units are left to whoever sets them.
     */
    public void setCam_zoom(String cam_zoom) {
        this.cam_zoom = cam_zoom;
    }

    public void setCam_cnt(String cam_cnt) {
        this.cam_cnt = cam_cnt;
    }

    public void setCam_light(String cam_light) {
        this.cam_light = cam_light;
    }

    public void setCam_px(String cam_px) {
        this.cam_px = cam_px;
    }

    public void setCam_pa(String cam_pa) {
        this.cam_pa = cam_pa;
    }

    public void setBrightness(String brightness) {
        this.brightness = brightness;
    }

    /**
     * Storage and memory sizes are text with no unit fixed here, so a reader must know the
     * caller's convention.
     */
    public void setAvail_rom(String avail_rom) {
        this.avail_rom = avail_rom;
    }

    public void setAvail_ram(String avail_ram) {
        this.avail_ram = avail_ram;
    }

    public void setSd_memory(String sd_memory) {
        this.sd_memory = sd_memory;
    }

    public void setTotal_rom(String total_rom) {
        this.total_rom = total_rom;
    }

    public void setTotal_ram(String total_ram) {
        this.total_ram = total_ram;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    /**
     * CpuInforUtils.getCpuInfo returns a /proc/cpuinfo value or null, which can be passed straight
     * in; null just leaves the key out.
     */
    public void setCpu_model(String cpu_model) {
        this.cpu_model = cpu_model;
    }

    public void setAbis(String abis) {
        this.abis = abis;
    }

    /**
     * CpuInforUtils gives cpu0 frequencies as kHz text or null; either fits this field as is.
     */
    public void setCpu_freq(String cpu_freq) {
        this.cpu_freq = cpu_freq;
    }

    /**
     * A count is stored as text, so the caller converts it, and Gson quotes it in the output.
     */
    public void setCpu_count(String cpu_count) {
        this.cpu_count = cpu_count;
    }

    public void setBat_temp(String bat_temp) {
        this.bat_temp = bat_temp;
    }

    public void setBat_level(String bat_level) {
        this.bat_level = bat_level;
    }

    public void setBat_state(String bat_state) {
        this.bat_state = bat_state;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setSim_state(String sim_state) {
        this.sim_state = sim_state;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setWifi_list(String wifi_list) {
        this.wifi_list = wifi_list;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /**
     * Time values such as boot_time, build_time, times_tamp and app_install are text with no
     * format fixed here.
     */
    public void setBoot_time(String boot_time) {
        this.boot_time = boot_time;
    }

    public void setTimes_tamp(String times_tamp) {
        this.times_tamp = times_tamp;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public void setApp_ver_code(String app_ver_code) {
        this.app_ver_code = app_ver_code;
    }

    public void setApp_install(String app_install) {
        this.app_install = app_install;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    public void setInput(String input) {
        this.input = input;
    }

    /**
     * This key sits in the device info inside the logs body; it is separate from the sign argument
     * of TrackApi.reportInfo, which goes in the URL.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public void setLocal_ip(String local_ip) {
        this.local_ip = local_ip;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    /**
     * Flags like is_debug, is_root, is_emu and is_axposed are text; nothing here limits them to
     * "true" or "false".
     */
    public void setIs_debug(String is_debug) {
        this.is_debug = is_debug;
    }

    public void setIs_root(String is_root) {
        this.is_root = is_root;
    }

    public void setIs_emu(String is_emu) {
        this.is_emu = is_emu;
    }

    public void setIs_axposed(String is_axposed) {
        this.is_axposed = is_axposed;
    }

    /**
     * This is distinct from the sdk_ver that TrackActions.acceptInfo copies from Track.sdkVer into
     * each row.
     */
    public void setSdkver(String sdkver) {
        this.sdkver = sdkver;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public void setFts(String fts) {
        this.fts = fts;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setCpuVendor(String cpuVendor) {
        this.cpuVendor = cpuVendor;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public void setMaps(String maps) {
        this.maps = maps;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public void setVirtual(String virtual) {
        this.virtual = virtual;
    }

    public void setVirtualproc(String virtualproc) {
        this.virtualproc = virtualproc;
    }

    public void setApps(String apps) {
        this.apps = apps;
    }

    /**
     * guid and vaid sit beside oaid, aid and a_id as separate keys; none is derived from another
     * in this class.
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public void setScreen_inch(String screen_inch) {
        this.screen_inch = screen_inch;
    }

    public void setKernel_ver(String kernel_ver) {
        this.kernel_ver = kernel_ver;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    /**
     * Serialisation happens inside TrackActions.acceptInfo, so a setter called afterwards affects
     * only later events; rows already queued hold the earlier JSON text.
     */
    public void setLang(String lang) {
        this.lang = lang;
    }
}
