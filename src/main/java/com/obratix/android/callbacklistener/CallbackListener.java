/*
 * Receives a call's outcome: onSuccess with a result bundle, or onFailed or onError with an
 * ObraTixError.
 */
package com.obratix.android.callbacklistener;

import android.os.Bundle;

public interface CallbackListener {
    void onSuccess(Bundle data);

    void onFailed(ObraTixError error);

    void onError(ObraTixError error);
}
