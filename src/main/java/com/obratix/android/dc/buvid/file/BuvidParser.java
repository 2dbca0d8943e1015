/*
 * Decodes a BuvidInfo from a byte blob whose first 8 bytes must equal CodingProtocol.a of the
 * remaining bytes. The remaining bytes are then read as JSON with buvid and buvid2 fields.
 */
package com.obratix.android.dc.buvid.file;

import com.obratix.android.buvid.BuvidInfo;
import com.obratix.android.buvid.CodingProtocol;

import java.util.Arrays;

import org.json.JSONObject;

public class BuvidParser {
    /**
     * The version argument is not read. Missing fields become "" through optString, and malformed
     * JSON returns null.
     */
    public static BuvidInfo parseJson(String content, int ver) {
        BuvidInfo info = null;
        try {
            info = new BuvidInfo();
            JSONObject object = new JSONObject(content);
            info.buvid = object.optString("buvid");
            info.buvid2 = object.optString("buvid2");
        } catch (Throwable e) {
            info = null;
        }
        return info;
    }


    /**
     * A null input, or one of 8 bytes or fewer, returns null. For example, 20 bytes split into an
     * 8-byte header and a 12-byte body, and the body is parsed only if the header matches.
     */
    public static BuvidInfo parseBytes(byte[] bytes, int i) {
        int j = 8;
        if (bytes != null) {
            int k = bytes.length;
            if (k > j) {
                byte header[] = Arrays.copyOfRange(bytes, 0, j);
                byte body[] = Arrays.copyOfRange(bytes, j, bytes.length);
                if (checksumMatches(body, header))
                    return parseText(body, i);
            }
        }
        return null;
    }

    private static boolean checksumMatches(byte body[], byte header[]) {
        return Arrays.equals(CodingProtocol.a(body), header);
    }

    private static BuvidInfo parseText(byte body[], int i) {
        // Decodes the body with the platform default charset.
        return parseJson(new String(body), i);
    }
}
