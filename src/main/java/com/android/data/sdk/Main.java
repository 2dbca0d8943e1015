package com.android.data.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.data.sdk.api.ApiManager;
import com.android.data.sdk.domain.interfaces.ILifeCycle;
import com.android.data.sdk.domain.model.DataParamsModel;
import com.android.data.sdk.domain.model.DataUpModel;
import com.android.data.sdk.domain.model.DeviceInfoModel;
import com.android.data.sdk.service.BaseService;
import com.android.data.sdk.utils.CommonTools;
import com.android.data.sdk.utils.LogUtils;

/**
 * The data SDK's entry: builds the report model and binds the report service, which fetches the
 * config, runs the heartbeat and uploads the cached records. The lifecycle calls reach the service
 * once it is bound and do nothing before.
 */
public class Main implements ILifeCycle {
    private final PreDefined preDefined;
    private DataUpModel dataModel;
    private Context appContext;
    private BaseService.LocalBinder binder;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof BaseService.LocalBinder) {
                binder = (BaseService.LocalBinder) service;
                binder.transferData(dataModel, preDefined);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    public Main(PreDefined preDefined) {
        this.preDefined = preDefined;
    }

    /** Default channel lookup: the first line of the "channel" asset. */
    protected void readChannelId(Activity activity, DataUpModel data) {
        data.setChannel_id(CommonTools.getInstance().readAssets(activity, "channel"));
    }

    public void dCInit(Activity activity, DataParamsModel paramsModel, String bToken) {
        dCInitV2(activity, paramsModel, bToken);
    }

    /**
     * Params without a uid or app id start nothing. Otherwise the report takes the params, the
     * token as appkey, the buvids, the device fields and the channel.
     */
    public void dCInitV2(Activity activity, DataParamsModel paramsModel, String bToken) {
        String error = CommonTools.getInstance().checkIntegrity(paramsModel);
        if (!TextUtils.isEmpty(error)) {
            LogUtils.e(error);
            return;
        }
        DataUpModel model = new DataUpModel();
        CommonTools.getInstance().copyParentObject(model, paramsModel);
        DeviceInfoModel device = new DeviceInfoModel();
        device.handerDevice(activity, preDefined);
        CommonTools.getInstance().copyParentObject(model, device);
        model.setAppkey(bToken);
        model.setCur_buvid(preDefined.getCurBuvid());
        model.setOld_buvid(preDefined.getOldBuvid());
        model.setSdk_ver(preDefined.getSdkVersion());
        readChannelId(activity, model);
        dataModel = model;
        ApiManager.getInstance().init(preDefined, model);
        appContext = activity.getApplicationContext();
        appContext.bindService(new Intent(appContext, preDefined.getServiceClass()), connection, Context.BIND_AUTO_CREATE);
    }

    /** Restarts the heartbeat after stop, with a fresh config request. */
    public void startHeartBeat(Activity activity) {
        if (binder != null) {
            binder.resetHeartBeat();
            binder.start();
            binder.transferData(dataModel, preDefined);
        }
    }

    @Override
    public void appOnline(Activity activity) {
        if (binder != null) {
            binder.start();
        }
    }

    /** The heartbeat keeps counting in the background but sends nothing. */
    @Override
    public void appOffline(Activity activity) {
        if (binder != null) {
            binder.stop();
        }
    }

    @Override
    public void appDestroy(Activity activity) {
        if (appContext != null) {
            appContext.unbindService(connection);
            appContext = null;
        }
        binder = null;
    }

    @Override
    public void stop(Activity activity) {
        if (binder != null) {
            binder.resetHeartBeat();
            binder.stop();
        }
    }
}
