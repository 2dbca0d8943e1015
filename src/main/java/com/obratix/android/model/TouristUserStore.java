/*
 * Reads and clears the tourist account, kept in its own encrypted preference set apart from the
 * regular login.
 */
package com.obratix.android.model;

import android.content.Context;

public class TouristUserStore extends UserStore {

    public TouristUserStore(Context context) {
        super(context, "TouristLogin");
    }

    @Override
    public TouristUserParceable getUser() {
        return read(new TouristUserParceable());
    }

    public void clear() {
        prefs.clear();
    }
}
