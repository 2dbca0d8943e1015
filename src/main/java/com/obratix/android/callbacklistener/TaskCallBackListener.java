package com.obratix.android.callbacklistener;

import android.os.Bundle;

/**
 * Called by BaseTask: onStart before the request, then onSuccess or onFailed with the task's
 * bundle, then onFinish.
 */
public interface TaskCallBackListener {
    void onStart();

    void onSuccess(Bundle bundle);

    void onFailed(Bundle bundle);

    void onFinish();
}
