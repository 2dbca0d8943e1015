/*
 * Handles a registration outcome for Login_RegActivity, reading and writing its fields directly.
 * Failure toasts the message, returns to the main view for three codes, and reports through
 * CollectApi and as a custom event. Success takes the auth from the bundle, then either shows the
 * login panel or saves and reports the new user. It then moves on by loginFlowState: flow 17 shows
 * a bind-success panel leading to tourist login. Otherwise it goes to real-name verification, a
 * pre-filled login form, or a success report.
 */
package com.obratix.android.activity;

import android.os.Bundle;
import android.view.View;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.CollectApi;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.FormUtils;
import com.obratix.android.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册结果的Callback
 */
class RegisterResultCallback extends SimpleTaskCallBackListener
{

    Login_RegActivity activity;
    protected RegisterResultCallback()
    {
        super(null);
    }

    @Override
    public void onFailed(Bundle bundle) {
        // The base handling runs first. Codes 500062 to 500064 then reset loginFlowState to -1 and
        // return to the main view before the toast; other codes keep the current view.
        super.onFailed(bundle);
        int e_code = bundle.getInt("e_code");
        String strErrMsg = bundle.getString("message");
        if(e_code==500064||e_code==500062||e_code==500063)
        {
        	activity.loginFlowState = -1;
            activity.backToMainView();
        }
        ToastUtils.showErrorToast(activity.context, strErrMsg);
        //上报服务器注册失败日志
        activity.reportHelper = new CollectApi(
                activity.context, SdkConfig.serverId, SdkConfig.merchantId,
                SdkConfig.appId, "", "1",
                SdkConfig.sdkVersion, SdkConfig.channel,
                "3");
        // reportRegister gets 1 here and 0 on success, and the CollectApi above is built with an
        // empty user id since no mid exists.
        activity.reportHelper.reportRegister(1, activity.account,
                e_code, strErrMsg);
        // The same failure also goes out as a custom event, with the code turned into a string;
        // for example, 500064 becomes "500064".
        Map map = new HashMap();
        map.put("code", "" + e_code);
        map.put("result", "1");
        map.put("account", activity.account);
        map.put("message", strErrMsg);
        map.put("actionname", "reg");
        map.put("postion", "doRegTel");
        String deviceId = "";
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "reg", deviceId, "1", map);
    }

    @Override
    public void onSuccess(Bundle bundle) {
        try
        {
            // Any error while reading the parcelable is ignored and bindAuth keeps its previous
            // value. If that is null, nothing else happens.
            activity.bindAuth = (ObraTixAuth) bundle.getParcelable("auth");
        }
        catch (Throwable throwable) { }
        if(activity.bindAuth!=null)
        {
            // When checkNetworkState on the two h5 download values returns true, only the login
            // panel is shown; no user is saved or reported.
            if(FormUtils.checkNetworkState(activity.bindAuth.h5_paid_download,activity.bindAuth.h5_paid_download_sameSign))
            {
                activity.showLoginPanel();
            }
            else
            {
                UserParcelable user = new UserParcelable();
                // mMid must be a decimal long, or Long.parseLong throws NumberFormatException.
                user.uid_long = Long.parseLong(activity.bindAuth.mMid);
                user.username = activity.account;
                user.access_token = activity.bindAuth.mAccessKey;
                activity.userStore.saveUser(user);
                //上报服务器注册成功日志
                activity.reportHelper = new CollectApi(
                        activity.context, SdkConfig.serverId, SdkConfig.merchantId,
                        SdkConfig.appId, activity.bindAuth.mMid, "1",
                        SdkConfig.sdkVersion, SdkConfig.channel,
                        "3");
                activity.reportHelper.reportRegister(0, activity.account,
                        0, "");
                // Flow 17 is reset to -1 before the panel opens, so this branch runs once per
                // flow. The panel's click starts a tourist login with false.
                if(activity.loginFlowState == 17) {
                    activity.loginFlowState = -1;

                    activity.showAppleBindSuccess(new FormUtils.DebouncedClickListener() {
                        @Override
                        public void click(View v) {
                        	activity.loginAsTourist(false);
                        }});
                    
                } else {
                    // The real-name check comes first: the new user's id and token go to
                    // RealNameWebActivity along with the activity's own extras.
                    if(com.obratix.android.api.SdkConfig.getInstance().isRealNameRequired()){
                        // 实名认证
                        Bundle arguments = activity.getIntent().getExtras();
                        RealNameWebActivity.goWebActivity(activity,arguments,RealNameWebActivity.RESULT_CODE_LOGIN_REG,RealNameWebActivity.TYPE_LOGIN_REG,""+user.uid_long,user.access_token);

                    } else {
                        // Mode 0 copies the account and password into the login form and returns
                        // to the main view. Any other mode reports success directly.
                        if(activity.loginMode2 == 0){
                            //先自动填入注册的编号和密码
                            activity.accountInput2.setText(activity.account);
                            activity.passwordInput.setText(activity.password);
                            activity.backToMainView();
                        }else{
                            activity.reportSuccessResult();
                        }
                    }
                }
            }
        }
    }

}
