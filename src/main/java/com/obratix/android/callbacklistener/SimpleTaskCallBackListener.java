package com.obratix.android.callbacklistener;

import android.content.Context;
import android.os.Bundle;

/**
 * Does nothing by default, so callers override only the steps they care about. The context is
 * not kept as a field: a field named like the callers' own context would shadow theirs.
 */
public abstract class SimpleTaskCallBackListener implements TaskCallBackListener {

    public SimpleTaskCallBackListener(Context context) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Bundle bundle) {
    }

    @Override
    public void onFailed(Bundle bundle) {
    }

    @Override
    public void onFinish() {
    }
}
