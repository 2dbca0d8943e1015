/*
 * Keeps HttpClient cookies across app restarts. The constructor rebuilds the in-memory store from
 * the saved JSON entries, and each addCookie or clear changes memory first and then the
 * preferences, so the two stay in step.
 */
package com.obratix.android.api.asynchttp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cookie store kept in the shared preferences "CookiePrefsFile", one entry per cookie.
 */
public class PersistentCookieStore extends BasicCookieStore {
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
        // Entries that are not valid JSON or lack a name are skipped without notice.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                BasicClientCookie cookie = new BasicClientCookie(json.getString("name"), json.optString("value"));
                cookie.setDomain(json.optString("domain"));
                cookie.setPath(json.optString("path"));
                cookie.setComment(json.optString("comment", null));
                if (json.has("expiry")) {
                    cookie.setExpiryDate(new Date(json.getLong("expiry")));
                }
                // super.addCookie is used so loading does not write each cookie back.
                // BasicCookieStore leaves out a cookie that has already expired, so a saved one
                // past its expiry is not loaded into memory.
                super.addCookie(cookie);
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        super.addCookie(cookie);
        // The key ignores the path. Two cookies with the same name and domain but different paths
        // therefore share one saved entry, and the last one written wins.
        String key = cookie.getName() + "@" + cookie.getDomain();
        // An expired cookie is how the server deletes one: the saved copy goes too.
        if (cookie.isExpired(new Date())) {
            prefs.edit().remove(key).apply();
            return;
        }
        try {
            JSONObject json = new JSONObject().put("name", cookie.getName()).put("value", cookie.getValue())
                    .put("domain", cookie.getDomain()).put("path", cookie.getPath()).put("comment", cookie.getComment());
            if (cookie.getExpiryDate() != null) {
                json.put("expiry", cookie.getExpiryDate().getTime());
            }
            // apply() writes in the background. A null comment makes JSONObject.put drop the key,
            // and loading then gives null again through optString's default.
            prefs.edit().putString(key, json.toString()).apply();
        } catch (JSONException ignored) {
        }
    }

    @Override
    public synchronized void clear() {
        super.clear();
        // Wipes every entry in the preferences file, not only the ones this store wrote.
        prefs.edit().clear().apply();
    }
}
