package com.android.data.sdk.domain.model;

/** The thread a request's result is delivered on. */
public enum RuntimeThread {
    MAIN, EXECUTOR, CALLER
}
