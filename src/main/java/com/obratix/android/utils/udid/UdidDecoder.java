package com.obratix.android.utils.udid;

import com.obratix.android.buvid.CodingProtocol;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;

public class UdidDecoder {
    /** Null when the bytes are too short or the checksum does not match; throws on bad JSON. */
    public static UdidInfo decode(byte[] bytes) throws Exception {
        if (bytes == null || bytes.length <= 8) {
            return null;
        }
        byte[] json = Arrays.copyOfRange(bytes, 8, bytes.length);
        if (!Arrays.equals(CodingProtocol.a(json), Arrays.copyOf(bytes, 8))) {
            return null;
        }
        UdidInfo info = new UdidInfo();
        info.udid = new JSONObject(new String(json, StandardCharsets.UTF_8)).optString("udid");
        return info;
    }
}
