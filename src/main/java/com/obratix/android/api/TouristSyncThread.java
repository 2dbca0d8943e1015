/*
 * Runs the UserSyncThread flow for a tourist user; its save() writes the held user through a new
 * TouristUserStore on the thread's context.
 */
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;

/**
 * UserSyncThread for the cached tourist account.
 */
public class TouristSyncThread extends UserSyncThread {

    public TouristSyncThread(Context context, TouristUserParceable user) {
        super(context, user);
    }

    @Override
    protected void save() {
        new TouristUserStore(context).saveUser(user);
    }
}
