/*
 * Stand-in for the sign check of the SDK's sign-in and pay servers: every form posted to them (through api.AuthApi)
 * carries "sign", the md5 hex of its other values taken in key order followed by the game's app key. A form whose
 * sign is missing or does not match is refused, as the track server (TrackRoutes) refuses a report with a bad sign.
 */
package com.obratix.stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FormSign {
    /** The app key given to each game: the example game and the tests are game 100. Other games have none (""). */
    private static final Map<String, String> KEYS = new HashMap<>();

    static {
        KEYS.put("100", "key");
    }

    private FormSign() {
    }

    /** Refuses a form to the sign-in or pay server (paths /api/client/... and /api/free_flow) without a good sign. */
    static void check(String path, Map<String, String> params) throws Exception {
        if (!path.startsWith("/api/client/") && !path.equals("/api/free_flow")) {
            return;
        }
        List<String> names = new ArrayList<>(params.keySet());
        names.remove("sign");
        Collections.sort(names);
        StringBuilder values = new StringBuilder();
        for (String name : names) {
            values.append(params.get(name));
        }
        String key = KEYS.get(params.get("game_id"));
        values.append(key == null ? "" : key);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(values.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        if (!hex.toString().equals(params.get("sign"))) {
            throw new IllegalArgumentException("bad sign");
        }
    }
}
