/*
 * Records, per uid, whether the licence was accepted. The record lives in a private
 * SharedPreferences file, keyed by the uid itself.
 */
package com.obratix.android.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether each uid has agreed to the licence shown after login.
 */
public class AgreementRecorder {
    private final SharedPreferences prefs;

    public AgreementRecorder(Context context) {
        prefs = context.getSharedPreferences("agreement_record", Context.MODE_PRIVATE);
    }

    public boolean hasAgreement(String uid) {
        // This is true once any answer is saved, even a refusal. It separates a user never asked
        // from one who declined.
        return prefs.contains(uid);
    }

    public boolean isAgreed(String uid) {
        // A uid with no entry reads as not agreed.
        return prefs.getBoolean(uid, false);
    }

    public void saveAgreement(String uid, boolean agreed) {
        prefs.edit().putBoolean(uid, agreed).apply();
    }
}
