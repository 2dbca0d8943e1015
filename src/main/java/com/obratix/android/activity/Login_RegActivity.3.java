package com.obratix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.AppSetting;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.CollectApi;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.AccountPasswordStore;
import com.obratix.android.model.AgreementRecorder;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.TokenInfo;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UNamePwdMap;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.FormUtils;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.ToastUtils;
import java.util.HashMap;
import java.util.Map;

public class Login_RegActivity extends BaseActivity {

	private static int licenseRequestCode = 9001;
	private Button registerButton;
	private TextView passwordTitleText;
	private TextView agreementText;
	private TextView phoneTipText;
	String account;
	String password;
	UserStore userStore;
	private ObraTixAuth authResult;
	private AccountPasswordStore accountStore;
	private ImageButton backButton2;
	private ImageButton backArrowButton;
	private TextView titleText;
	CollectApi reportHelper;
	private UserParcelable loginUser;
	private TouristUserStore touristStore;
	private View activationPanel;
	private View loginFormPanel;
	private View activationContentPanel;
	private View formView;
	private View resultPanel;
	private View captchaContentPanel;
	private View areaPickPanel;
	private ImageView qqIcon;
	private ImageView failIcon;
	private ObraTixAuth pendingAuth;
	AgreementRecorder loginRecordDb;
	UserParcelable userParcel;
	Context context;
	int loginFlowState;
	int activateState;
	int loginMode;
	private final int pageTypeLogin;
	private final int requestCodeAuth;
	private final int requestCodeWeb;
	private final int requestCodeSms;
	private final int requestCodeCaptcha;
	private final int requestCodeLicense;
	private int captchaState;
	boolean autoLogin;
	String captchaKey;
	ObraTixAuth bindAuth;
	Map<String, String> extraParams2;
	boolean isLoggingIn;
	String sessionId;


	private void loginWithCaptcha(ObraTixAuth auth, CaptchModel cap) {
		pendingAuth = auth;
		SdkBootstrap.accountApi.verifyLogin(auth.mAccessKey, hasLoginStatus(), false, cap, new SimpleTaskCallBackListener(context) {
			ObraTixAuth savedAuth = auth;

			@Override
			public void onFailed(Bundle b) {
				int rtnCode = b.getInt("e_code", -1);
				String doneStr = b.getString("message");
				String limitAlertMessage = b.getString("limit_alert_message","");
				if (rtnCode == -101) {
					UserParcelable accessUser = userStore.getUser();
					accessUser.access_token = null;
					userStore.saveUser(accessUser);
					ToastUtils.showToast(context, "登录失败: " + doneStr);
					backToMainView();

					// 埋点
					StringBuffer buffer = buildExpiresTag();
					buffer.append("_91005").append("_91008");
					String showtag = buffer.toString();
					new CollectApi(context).reportLogin(1, loginUser.username, rtnCode, showtag);

					Map params = new HashMap();
					params.put("code", "" + rtnCode);
					params.put("result", "1");
					params.put("account", loginUser.username);
					params.put("message", showtag);
					params.put("actionname", "login");
					params.put("position","fast_verify");
					BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "login", "", "1", params);
				} else if (rtnCode == 500034) {
					handleLoginError(rtnCode, limitAlertMessage);
				} else if (rtnCode == 500035) {
					handleLoginError(rtnCode, limitAlertMessage);
				} else if (rtnCode == 500037) {
					handleLoginError(rtnCode, limitAlertMessage);
				} else if (rtnCode == 500038) {
					handleLoginError(rtnCode, limitAlertMessage);
				} else if (rtnCode == 200000) {
					startSecureCaptcha(false, 5565);
				} else if (rtnCode == 200001) {
					startSecureCaptcha(true, 5565);
				} else {
					SdkBootstrap.userManager.loginout(context);
					ToastUtils.showToast(context, "登录失败: " + doneStr);
					backToMainView();
					// 埋点
					reportHelper = new CollectApi(context, "");
					reportHelper.reportLogin(1, account, rtnCode, doneStr, CollectApi.cacheLoginMethod);
					Map para = new HashMap();
					para.put("code", "" + rtnCode);
					para.put("result", "1");
					para.put("account", account);
					para.put("message", doneStr);
					para.put("actionname", "login");
					para.put("postion", "loginFalie");
					para.put(CollectApi.loginMethodKey, CollectApi.cacheLoginMethod);
					BaseSDKConnectManager.getInstance().reportCustomEvent(true, "登录失败", "login", "", "1", para);
				}
			}

			@Override
			public void onSuccess(Bundle onSuccessBundle) {
				if (hasLoginStatus()) {
					String demotion = "";
					try{demotion = onSuccessBundle.getString("demotion");}catch(Throwable e){}
					ObraTixAuth auth = onSuccessBundle.getParcelable("auth");
					savedAuth.mergeMyInfo(auth);
					savedAuth.mActivate = auth.mActivate;
					StringBuffer buffer = buildExpiresTag();
					buffer.append("_91006");
					String showtag = buffer.toString();
					new CollectApi(context).reportLogin(0, loginUser.username, 0, showtag, CollectApi.cacheLoginMethod, demotion);
					Map<String, String> params = new HashMap<String, String>();
					params.put("code", "0");
					params.put("result", "1");
					params.put("account", account);
					params.put("message", showtag);
					params.put("actionname", "login");
					params.put("postion", "needRefreshToken");
					params.put(CollectApi.loginMethodKey, CollectApi.cacheLoginMethod);
					params.put("demotion", demotion);
					BaseSDKConnectManager.getInstance().reportCustomEvent(true, Login_RegActivity.class.getSimpleName(), "login", "", "1", params);
					loginUser.access_token = savedAuth.mAccessKey;
					loginUser.expire_in = Long.parseLong(savedAuth.mExpires);
					loginUser.long_expire_in = Long.parseLong(savedAuth.mLongExpires);
					loginUser.nickname = savedAuth.mUName;
					loginUser.avatar = savedAuth.mAvatar;
					loginUser.s_avatar =savedAuth.mBig_Avatar;
					if (!TextUtils.isEmpty(savedAuth.mMid)){
						loginUser.uid_long = Long.parseLong(savedAuth.mMid);
					}
					authResult = savedAuth;
					setAuthType(3);
				}else{
					String demotion = "";
					try{demotion = onSuccessBundle.getString("demotion");}catch(Throwable e){}
					savedAuth = onSuccessBundle.getParcelable("auth");
					new CollectApi(context).reportLogin(0, loginUser.username, 0, "",CollectApi.cacheLoginMethod,demotion);
					try {
						Map<String, String> params = new HashMap<String, String>();
						params.put("code", "0");
						params.put("result", "1");
						params.put("account", loginUser.username);
						params.put("message", "");
						params.put("actionname", "login");
						params.put("postion", "notNeedRefreshToken");
						params.put(CollectApi.loginMethodKey, CollectApi.cacheLoginMethod);
						params.put("demotion",demotion);
						BaseSDKConnectManager.getInstance().reportCustomEvent(true, Login_RegActivity.class.getSimpleName(), "login", "", "1", params);
					}catch (Throwable e){ }
					loginUser.nickname = savedAuth.mUName;
					loginUser.avatar = savedAuth.mAvatar;
					loginUser.s_avatar =savedAuth.mBig_Avatar;
					if (!TextUtils.isEmpty(savedAuth.mMid)){
						loginUser.uid_long = Long.parseLong(savedAuth.mMid);
					}
					authResult = savedAuth;
					setAuthType(4);
				}
			}
		});
	}

	/***
	 * 绑定第三方账户
	 *
	 * @param uploadName 第三方的uid
	 */
	private void bindThirdPartyAccount(ObraTixAuth scb, String uploadName) {
		if (scb == null || TextUtils.isEmpty(scb.mAccessKey)) {
			ToastUtils.showToast(context, "绑定失败，请重试");
			return;
		}
		LoadingDialog.showProgress(context, null, "数据发送中，请稍候...", true, false);
		SdkBootstrap.accountApi.bindThirdAccount(scb.mAccessKey, uploadName, new SimpleTaskCallBackListener(context) {
			@Override
			public void onFailed(Bundle bundle) {
				int rtnCode = bundle.getInt("e_code", -1);
				if (rtnCode == -500
						|| rtnCode == 500061
						|| rtnCode == 500063
						|| rtnCode == 500064
						|| rtnCode == 500066
						) {
					//回到主界面
					backToMainView();
				}else{
					showAppleBindView();
				}
				String doneStr = bundle.getString("message");
				ToastUtils.showToast(context, doneStr);
				reportHelper = new CollectApi(context, SdkConfig.gameSecret,
						SdkConfig.gameName, SdkConfig.gameId, "",
						"1", SdkConfig.appVersionName, SdkConfig.distributorId,
						"3");
				reportHelper.reportLogin(1, account, rtnCode, doneStr);

				Map para = new HashMap();
				para.put("code", "" + rtnCode);
				para.put("result", "1");
				para.put("account", account);
				para.put("message", doneStr);
				para.put("actionname", "login");
				para.put("postion", "doThirdBindAccount");
				BaseSDKConnectManager.getInstance().reportCustomEvent(true, Login_RegActivity.class.getSimpleName(), "login", "", "1", para);
			}

			@Override
			public void onSuccess(Bundle onSuccessBundle) {
				try {
					bindAuth = onSuccessBundle.getParcelable("auth");
				} catch (Throwable e) {
					ToastUtils.showToast(context, "绑定失败，请重试");
					showAppleBindView();
					return;
				}
				if (bindAuth == null) {
					ToastUtils.showToast(context, "绑定失败，请重试");
					showAppleBindView();
					return;
				}
				bindAuth.mAccessKey = scb.mAccessKey;
				bindAuth.mMid = scb.mMid;
				bindAuth.mExpires = scb.mExpires;
				bindAuth.mLongExpires = scb.mLongExpires;
				bindAuth.open_id = uploadName;

				authResult = bindAuth;
				SdkBootstrap.authStorage.updateUser(loginUser, bindAuth);
				SdkBootstrap.authStorage.saveAuth(bindAuth,"","");
				     onLoginResult(new FormUtils.DebouncedClickListener() {
					@Override
					public void click(View v) {
						completeLogin(false);
					}
				});

			}
		});

	}

	private void onLoginSuccess(ObraTixAuth authResultCore, boolean shouldCacheAccountPassword, int  thirdPartyType){
		LoadingDialog.dismissProgress();
		if (authResultCore == null) {
			return;
		}
		authResult = authResultCore;
		SdkBootstrap.authStorage.saveAuth(authResult,account,password);
		String uid = authResult.mMid;
		String accountName = "";
		String loginMethod = "";
		if (1 == thirdPartyType) {
			loginMethod = CollectApi.accountLoginMethod;
		}else if(2 == thirdPartyType){
			loginMethod = CollectApi.ssoLoginMethod;
		}else if(5 == thirdPartyType){
			loginMethod = CollectApi.appleLoginMethod;
		}else{
			loginMethod = "";
		}
		if(!TextUtils.isEmpty(account)){
			accountName = account;
		}else{
			accountName = authResult.mUName;
		}
		reportHelper = new CollectApi(context, uid);
		reportHelper.reportLogin(0, accountName, 0, "",loginMethod);

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("code", "0");
			params.put("result", "1");
			params.put("account", accountName);
			params.put("message", "");
			params.put("actionname", "login");
			params.put("postion", "onLoginSuccessWithUser UserParcelable , ObraTixAuth ");
			params.put(CollectApi.loginMethodKey, loginMethod);
			BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_ReegActivity", "login", "", "1", params);
		}catch (Throwable e){ }

		//给予礼券
		if (authResultCore.mCoupon != null) {
			showResultPanel(authResultCore.mCoupon);
			return;
		}
		{
			//保存本地用户记录
			UNamePwdMap ss = accountStore.getMap();
			if (shouldCacheAccountPassword) {
				ss.mUNamepwdMap.put(this.account, password);
			}
			accountStore.saveMap(ss);
		}

		//加载必要的db
		loginRecordDb = new AgreementRecorder(context);
		if (!loginRecordDb.hasRecord(authResultCore.mMid)) {
			loginRecordDb.addRecord(authResult.mMid, false);
		}
		if(AppSetting.getInstance().isLoginRealNameRequired() && authResultCore.realname_verified == 0){
			captchaState = 1;
			RealNameWebActivity.goWebActivity(this, getIntent().getExtras(), 11001, "type_login_reg",authResult.mMid,authResult.mAccessKey);

		}
		else {
			if (authResult != null) {
				if ((TextUtils.equals("1", authResult.remind_status) || TextUtils.equals("2", authResult.remind_status)) && !TextUtils.isEmpty(authResult.auth_name)) {
					showRemindDialog(1);
					return;
				} else if (TextUtils.equals("1", authResult.user_limit_status) && !TextUtils.isEmpty(authResult.limit_alert_message)) {
					showLimitAlert(authResult.limit_alert_message, new FormUtils.DebouncedClickListener() {
						@Override
						public void click(View v) {
							{
								if (AppSetting.getInstance().isAgreementSigned()&&!loginRecordDb.isAgreed(authResult.mMid)) {
									activationPanel.setVisibility(View.INVISIBLE);
									Intent licenseIntent = new Intent(context, LicenseAgreementActivity.class);
									licenseIntent.putExtra("IN_TYPE", "IN_TYPE_USER_LOGIN");
									licenseIntent.putExtra("UID", authResult.mMid);
									startActivityForResult(licenseIntent, licenseRequestCode);
								} else {
									reportUserLoginResult();
									ToastUtils.showWelcomeToast(context, authResult.mUName + "欢迎进入游戏");
								}
							}
						}
					});
					return;
				}
			}
			if (AppSetting.getInstance().isAgreementSigned()&&!loginRecordDb.isAgreed(authResult.mMid)) {
				activationPanel.setVisibility(View.INVISIBLE);
				Intent licenseIntent = new Intent(context, LicenseAgreementActivity.class);
				licenseIntent.putExtra("IN_TYPE", "IN_TYPE_USER_LOGIN");
				licenseIntent.putExtra("UID", authResult.mMid);
				startActivityForResult(licenseIntent, licenseRequestCode);
			} else {
				reportUserLoginResult();
				ToastUtils.showWelcomeToast(context, authResult.mUName + "欢迎进入游戏");
			}
		}
	}

	private void loginWithPasswordAndCaptcha(CaptchModel cap, final String username, final String password, final String sessionId) {
		this.sessionId = sessionId;
		SdkBootstrap.accountApi.bindThirdLogin(username, password, sessionId, cap, new SimpleTaskCallBackListener(context) {
			@Override
			public void onSuccess(Bundle successBundle) {
				successBundle.getString("need_captch");
				ObraTixAuth scbOb = null;
				try {
					scbOb = (ObraTixAuth) successBundle.getParcelable("auth");
				}catch (Throwable ee){}

				// 登录成功
				if (scbOb != null) {
					if (!FormUtils.isPaidDownloadBlocked(scbOb.h5_paid_download, scbOb.h5_paid_download_sameSign)) {
						scbOb.open_id = sessionId;
						authResult = scbOb;
						SdkBootstrap.authStorage.updateUser(loginUser, scbOb);
						SdkBootstrap.authStorage.saveAuth(scbOb, username, password);
						UNamePwdMap map = accountStore.getMap();
						map.mUNamepwdMap.put(username, password);
						accountStore.saveMap(map);
						onLoginResult(new FormUtils.DebouncedClickListener() {
							@Override
							public void click(View v) {
								completeLogin(false);
							}
						});
					} else {
						showLoginPanel();
					}
				}
			}

			@Override
			public void onFailed(Bundle failBundle) {
				int rtnCode = failBundle.getInt("e_code", -1);
				String doneStr = failBundle.getString("message");
				try {
					extraParams2.put(username, failBundle.getString("need_captch"));
				} catch (Throwable e) { }
				if (rtnCode == 200000) {
					startSecureCaptcha(false, 5557);
				} else if (rtnCode == 200001) {
					startSecureCaptcha(true, 5557);
				} else {
					//回到主界面
					if (rtnCode == -500
							|| rtnCode == 500061
							|| rtnCode == 500063
							|| rtnCode == 500064
							|| rtnCode == 500066) {
						backToMainView();
					}
					ToastUtils.showToast(context, doneStr);
					reportHelper = new CollectApi(context, SdkConfig.gameSecret,
							SdkConfig.gameName, SdkConfig.gameId, "",
							"1", SdkConfig.appVersionName, SdkConfig.distributorId,
							"3");
					reportHelper.reportLogin(1, username, rtnCode, doneStr);

					Map para = new HashMap();
					para.put("code", "" + rtnCode);
					para.put("result", "1");
					para.put("account", username);
					para.put("message", doneStr);
					para.put("actionname", "login");
					para.put("postion", "doThridLoginBind");
					BaseSDKConnectManager.getInstance().reportCustomEvent(true, Login_RegActivity.class.getSimpleName(), "login", "", "1", para);

				}
			}
		});
	}

	//游客登入成功
	private void onTouristLoginSuccess(TouristUserParceable userTemp, ObraTixAuth auth){
				SdkBootstrap.userManager.loginoutUser(context);
				LoadingDialog.dismissProgress();
				if (userTemp != null) {
					TouristUserParceable _u = touristStore.getUser();
					_u.access_token = userTemp.access_token;
					_u.refresh_token = userTemp.refresh_token;
					_u.expire_in = userTemp.expire_in;
					_u.long_expire_in = userTemp.long_expire_in;
					_u.last_login_time = AppSetting.getServerTimeOffsetMillis();
					_u.is_login = true;
					if (auth != null){
						_u.realname_verified = auth.realname_verified;
						_u.nickname = !TextUtils.isEmpty(auth.mUName)?auth.mUName:""+userTemp.uid_long;
						_u.avatar = auth.mAvatar;
						_u.s_avatar =auth.mBig_Avatar;
						if (!TextUtils.isEmpty(auth.mMid)){
							_u.uid_long = Long.parseLong(auth.mMid);
						}
					}
					touristStore.saveUser(_u);
					String uid = String.valueOf(userTemp.uid_long);
					reportHelper = new CollectApi(context, uid);
					reportHelper.reportLogin(0, userTemp.nickname, 0, "");
					Map<String, String> params = new HashMap<String, String>();
					params.put("code", "0");
					params.put("result", "1");
					params.put("account", account);
					params.put("message", "");
					params.put("actionname", "login");
					params.put("postion", "onTouristLoginSuccessWithUser");
					BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "login", "", "1", params);
					if (auth != null && auth.mCoupon != null) {
						showResultPanel(auth.mCoupon);
					} else {
						cancelAndFinish();
					}
				}
	}

	//旧用户登入成功
	private void onUserLoginSuccess(UserParcelable userTemp,ObraTixAuth auth){
				LoadingDialog.dismissProgress();
				if (userTemp != null) {
					SdkBootstrap.authStorage.saveUser(userTemp,auth);
					reportHelper = new CollectApi(context, String.valueOf(userTemp.uid_long));
					reportHelper.reportLogin(0, userTemp.nickname, 0, "");
					Map<String, String> params = new HashMap<String, String>();
					params.put("code", "0");
					params.put("result", "1");
					params.put("account", userTemp.nickname);
					params.put("message", "");
					params.put("actionname", "login");
					params.put("postion", "onLoginSuccessWithUser UserParcelable , ObraTixAuth ");
					params.put(CollectApi.loginMethodKey, CollectApi.cacheLoginMethod);
					BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_ReegActivity", "login", "", "1", params);
					if (auth != null && auth.mCoupon != null) {
						showResultPanel(auth.mCoupon);
					}
				}
	}

	// 展示礼券信息面板
	private void showResultPanel(TokenInfo tokenInfo) {
		resultPanel.setVisibility(View.VISIBLE);

		passwordTitleText.setText(tokenInfo.getTitle());
		agreementText.setText(tokenInfo.getValue() + tokenInfo.getUnit());
		phoneTipText.setText(tokenInfo.getStartTime() + " ~ " + tokenInfo.getEndTime());

		if (activateState == 0) {
			registerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fetchAuthResult(2001);
				}
			});
		} else if (activateState == 8) {
			registerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fetchAuthResult(2002);
				}
			});
		}
		titleText.setText("");

		loginFormPanel.setVisibility(View.GONE);
		formView.setVisibility(View.GONE);
		activationContentPanel.setVisibility(View.GONE);
		areaPickPanel.setVisibility(View.GONE);
		captchaContentPanel.setVisibility(View.GONE);

		backButton2.setVisibility(View.GONE);
		backArrowButton.setVisibility(View.GONE);

		qqIcon.setVisibility(View.VISIBLE);
		failIcon.setVisibility(View.GONE);
		activateState = 5;
	}
}
