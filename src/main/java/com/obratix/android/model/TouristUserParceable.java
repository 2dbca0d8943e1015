package com.obratix.android.model;

/**
 * A tourist account; its session counts only while is_login is set.
 */
public class TouristUserParceable extends UserParcelable {
    public boolean is_login;
}
