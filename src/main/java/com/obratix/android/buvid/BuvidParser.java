/*
 * Turns stored bytes into a BuvidInfo. parseBinary splits off an 8-byte header and compares it
 * with CodingProtocol.a applied to the rest. Only on a match is the rest decoded as text and read
 * as JSON for buvid and buvid2.
 */
package com.obratix.android.buvid;

import java.util.Arrays;

import org.json.JSONObject;

public class BuvidParser {


    public static BuvidInfo parseJson(String json, int index) {
        BuvidInfo buvidInfo = null;
        try {
            buvidInfo = new BuvidInfo();
            JSONObject jBuvid = new JSONObject(json);
            // optString gives an empty string for a missing key, so only malformed JSON returns
            // null.
            buvidInfo.buvid = jBuvid.optString("buvid");
            buvidInfo.buvid2 = jBuvid.optString("buvid2");
            return buvidInfo;
        } catch (Throwable t) {
            return null;
        }
    }

    public static BuvidInfo parseBinary(byte[] buvidObj, int index) {
        // Input of 8 bytes or fewer has no payload after the header and is rejected.
        if (buvidObj == null || buvidObj.length <= 8) {
            return null;
        }
        byte[] md5Objs = Arrays.copyOfRange(buvidObj, 0, 8);
        byte[] data = Arrays.copyOfRange(buvidObj, 8, buvidObj.length);
        //Validation.
        if (checksumMatches(data, md5Objs)) {
            //Valid
            return parseBytes(data, index);
        }
        return null;

    }

    private static boolean checksumMatches(byte[] data, byte[] checksum) {
        return Arrays.equals(CodingProtocol.a(data), checksum);
    }


    private static BuvidInfo parseBytes(byte[] json, int index) {
        String jsonText = new String(json);
        return parseJson(jsonText, index);
    }


}
