package com.obratix.android.model;

/**
 * A region offered for phone numbers: its name and its calling code.
 */
public class CountryCode {
    private final int id;
    private final String name;
    private final int code;

    public CountryCode(int id, String name, int code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }
}
