package com.obratix.android.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Saved passwords by user name.
 */
public class UNamePwdMap implements Serializable {
    public HashMap<String, String> mUNamepwdMap = new HashMap<>();
}
