/*
 * Performs an automatic login with a saved access key and, on some failures, falls back to the
 * user stored on the device. "isTourist" in the bundle picks the tourist store or the account
 * store, and "needRefreshToken" turns off the fallback for network errors. A fallback result is a
 * normal success with code 1 plus a "demotion" marker that names the store used. Network fallbacks
 * also restart the shared sync thread for that user. Tourist failures carry the extra config text
 * under "jsonStr"; account failures do not.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.TouristSyncThread;
import com.obratix.android.api.UserSyncThread;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;

import java.io.IOException;

import org.apache.http.HttpException;

public class AutoLoginTask extends BaseTask {


    public AutoLoginTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);

    }


    @Override
    protected Bundle doInBackground(Object[] objects) {
        return autoLogin((String[]) objects);
    }

    protected Bundle autoLogin(String... params) {

        // Missing booleans read as false, so by default the account store is used and network
        // errors fall back to the cache.
        String accessKey = bundle.getString("accessKey");
        boolean needRefreshToken = bundle.getBoolean("needRefreshToken");
        boolean isTouristAutoLogin = bundle.getBoolean("isTourist");
        CaptchModel captchModel = (CaptchModel) bundle.getSerializable("captchModel");


        try {
            ObraTixAuth auth = SdkBootstrap.authApi.requestAutoLogin(context, accessKey, captchModel);

            bundle.putInt("code", 1);
            bundle.putParcelable("auth", auth);


        } catch (ObraTixExceptionCode e) {
            String msg = e.getErrorMessage();
            int errorCode = e.mCode;
            // The extra config is converted to text once here so every failure below can attach
            // it. If the conversion throws, the text stays empty.
            String newConfigStr = "";
            try {
                if (e.newConfig != null) {
                    newConfigStr = e.newConfig.toString();
                }
            } catch (Throwable te) {
                newConfigStr = "";
            }

            // Any failure here, including a null extra config, is swallowed, and the limit message
            // is then simply left out of the bundle.
            try {
                bundle.putString("limit_alert_message", e.newConfig.optString("limit_alert_message"));
            } catch (Throwable ee) {

            }
            // For these two server codes the login is answered from the local cache instead of
            // failing. Example: a tourist login gets 60005 and the cached tourist has uid_long 0.
            // The result is a failure with e_code 1, an empty message and the config text. With
            // uid_long 42 it becomes a success with "demotion" set to "tourist_demotion".
            if (errorCode == 60006 || errorCode == 60005) {
                if (isTouristAutoLogin) {
                    TouristUserStore userStore = new TouristUserStore(context);
                    TouristUserParceable parceable = userStore.getUser();
                    // A cached user with uid_long below 1 counts as no user, and both checks
                    // produce the same failure.
                    if (parceable != null && parceable.uid_long < 1) {
                        setFailureWithJson(1, "", newConfigStr);
                        return bundle;
                    }

                    if (parceable == null) {
                        setFailureWithJson(1, "", newConfigStr);
                        return bundle;
                    }

                    // The result is built from the cached tourist record, not from the server, and
                    // the server's error code is dropped.
                    ObraTixAuth auth = ObraTixAuth.mergeTouristUserinfoCacheWithUser(parceable);
                    bundle.putInt("code", 1);
                    bundle.putParcelable("auth", auth);
                    bundle.putString("demotion", "tourist_demotion");

                } else {

                    // The account store is checked the same way, but its failures omit the config
                    // text because setFailure writes no "jsonStr".
                    UserStore userStore = new UserStore(context);
                    UserParcelable parceable = userStore.getUser();
                    if (parceable != null && parceable.uid_long < 1) {
                        setFailure(1, "");
                        return bundle;
                    }
                    if (parceable == null) {
                        setFailure(1, "");
                        return bundle;
                    }
                    ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCache(parceable);
                    bundle.putInt("code", 1);
                    bundle.putParcelable("auth", auth);
                    bundle.putString("demotion", "other_demotion");
                }
            } else {
                // Any other server code is passed through with the server's own message.
                if (isTouristAutoLogin) {
                    setFailureWithJson(errorCode, msg, newConfigStr);
                } else {
                    setFailure(errorCode, msg);
                }
            }

        } catch (HttpException e) {
            // With needRefreshToken set, a network failure is final: e_code 1, an empty message,
            // and an empty "jsonStr" for tourists.
            if (needRefreshToken) {
                if (isTouristAutoLogin) {
                    setFailureWithJson(1, "", "");
                } else {
                    setFailure(1, "");
                }
            } else {
                if (isTouristAutoLogin) {
                    TouristUserStore userStore = new TouristUserStore(context);
                    TouristUserParceable parceable = userStore.getUser();
                    // The running sync threads are stopped and a new tourist sync thread is
                    // started with the cached record before that record is checked. The thread
                    // therefore runs whether or not the fallback below succeeds.
                    SyncThreads.stopAll();
                    SyncThreads.touristSyncThread = new TouristSyncThread(context, parceable);
                    SyncThreads.touristSyncThread.start();
                    // Network fallback failures send an empty "jsonStr", unlike the server-code
                    // fallback, which sends the config text.
                    if (parceable != null && parceable.uid_long < 1) {
                        setFailureWithJson(1, "", "");
                        return bundle;
                    }

                    if (parceable == null) {
                        setFailureWithJson(1, "", "");
                        return bundle;
                    }

                    ObraTixAuth auth = ObraTixAuth.mergeTouristUserinfoCacheWithUser(parceable);
                    bundle.putInt("code", 1);
                    bundle.putParcelable("auth", auth);
                    bundle.putString("demotion", "tourist_demotion");


                } else {
                    UserStore userStore = new UserStore(context);
                    UserParcelable parceable = userStore.getUser();
                    // The same restart happens for the account store, replacing the shared
                    // userSyncThread field.
                    SyncThreads.stopAll();
                    SyncThreads.userSyncThread = new UserSyncThread(context, parceable);
                    SyncThreads.userSyncThread.start();

                    if (parceable != null && parceable.uid_long < 1) {
                        setFailure(1, "");
                        return bundle;
                    }

                    if (parceable == null) {
                        setFailure(1, "");
                        return bundle;
                    }

                    ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCache(parceable);
                    bundle.putInt("code", 1);
                    bundle.putParcelable("auth", auth);
                    bundle.putString("demotion", "other_demotion");
                }

            }
        } catch (IOException e) {

            // I/O errors are handled exactly like the HTTP errors above, branch for branch.
            if (needRefreshToken) {
                if (isTouristAutoLogin) {
                    setFailureWithJson(1, "", "");
                } else {
                    setFailure(1, "");
                }
            } else {

                if (isTouristAutoLogin) {
                    TouristUserStore userStore = new TouristUserStore(context);
                    TouristUserParceable parceable = userStore.getUser();
                    SyncThreads.stopAll();
                    SyncThreads.touristSyncThread = new TouristSyncThread(context, parceable);
                    SyncThreads.touristSyncThread.start();
                    if (parceable != null && parceable.uid_long < 1) {
                        setFailureWithJson(1, "", "");
                        return bundle;
                    }

                    if (parceable == null) {
                        setFailureWithJson(1, "", "");
                        return bundle;
                    }

                    ObraTixAuth auth = ObraTixAuth.mergeTouristUserinfoCacheWithUser(parceable);
                    bundle.putInt("code", 1);
                    bundle.putParcelable("auth", auth);
                    bundle.putString("demotion", "tourist_demotion");


                } else {
                    UserStore userStore = new UserStore(context);
                    UserParcelable parceable = userStore.getUser();
                    SyncThreads.stopAll();
                    SyncThreads.userSyncThread = new UserSyncThread(context, parceable);
                    SyncThreads.userSyncThread.start();

                    if (parceable != null && parceable.uid_long < 1) {
                        setFailure(1, "");
                        return bundle;
                    }

                    if (parceable == null) {
                        setFailure(1, "");
                        return bundle;
                    }

                    ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCache(parceable);
                    bundle.putInt("code", 1);
                    bundle.putParcelable("auth", auth);
                    bundle.putString("demotion", "other_demotion");

                }
            }

        }

        return bundle;

    }


}
