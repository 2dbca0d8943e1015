package com.obratix.android.utils.udid;

import com.obratix.android.buvid.CodingProtocol;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The udid file's bytes, laid out like the buvid env file: an 8-byte checksum, then the JSON.
 */
public class UdidEncoder {
    public static byte[] encode(UdidInfo info) throws Exception {
        byte[] json = new JSONObject().put("udid", info.udid).toString().getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[8 + json.length];
        System.arraycopy(CodingProtocol.a(json), 0, out, 0, 8);
        System.arraycopy(json, 0, out, 8, json.length);
        return out;
    }
}
