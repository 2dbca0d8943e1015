/*
 * Serves as the shared base for the SDK's background request tasks, built on AsyncTask. Each
 * subclass reads its inputs from the bundle given to the constructor, writes the outcome into that
 * same bundle on the worker thread, and returns it. onPostExecute then routes the bundle by its
 * "code" entry to the listener. The listener gets onStart before the work, then onSuccess or
 * onFailed, then onFinish.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.utils.ToastUtils;

public abstract class BaseTask extends AsyncTask {

    protected Context context;
    protected TaskCallBackListener listener;
    protected Bundle bundle;

    public BaseTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        this.context = context;
        this.listener = listener;
        this.bundle = bundle;

    }

    /**
     * executeOnExecutor exists only from API level 11, so older devices fall back to execute. The
     * thread-pool executor lets several tasks run at the same time.
     */
    public static <T> void executeTask(AsyncTask task, T... param) {
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
        } else {
            task.execute(param);
        }
    }


    public void setFailure(int errorCode, String errorMessage) {
        bundle.putInt("code", 0);
        bundle.putInt("e_code", errorCode);
        bundle.putString("message", errorMessage);
    }

    /**
     * Works like setFailure but also stores the extra JSON text under "jsonStr".
     */
    public void setFailureWithJson(int errorCode, String errorMessage, String newConfigStr) {
        bundle.putInt("code", 0);
        bundle.putInt("e_code", errorCode);
        bundle.putString("message", errorMessage);
        bundle.putString("jsonStr", newConfigStr);
    }

    protected void dispatchResult(Bundle bundle) {
        // A bundle with no "code" entry reads as 0 and is dispatched as a failure. A code other
        // than 0 or 1 reaches neither onSuccess nor onFailed, only onFinish.
        int result_code = bundle.getInt("code");

        switch (result_code) {
            case 0:
                if (listener != null) {
                    listener.onFailed(bundle);
                }
                break;
            case 1:
                if (listener != null) {
                    listener.onSuccess(bundle);
                }
                break;
            default:
        }

        if (listener != null) {
            listener.onFinish();
        }


    }

    protected void showToast(String... message) {
        if (message == null) {
            return;
        }
        ToastUtils.showMessage(context, message[0]);
    }


    /**
     * Applies the same version check as executeTask to this task itself.
     */
    public void executeAsync(String... params) {

        if (Build.VERSION.SDK_INT >= 11) {
            //并发
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            execute(params);
        }
    }


    @Override
    protected void onPostExecute(Object result) {

        Bundle bundle = (Bundle) result;
        dispatchResult(bundle);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected void onProgressUpdate(Object[] values) {

        // Only the first published progress value is shown, as a toast.
        showToast((String[]) values);

    }
}
