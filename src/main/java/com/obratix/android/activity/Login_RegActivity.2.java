package com.obratix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.CollectApi;
import com.obratix.android.api.ConfigManager;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.AgreementRecorder;
import com.obratix.android.model.DeviceInfo;
import com.obratix.android.model.RsaAuthParcelable;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.UNamePwdMap;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.FormUtils;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.RsaUtils;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.widget.CheckBoxAgreeLayout;
import com.obratix.android.widget.UserAutoViewAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Login_RegActivity extends BaseActivity {

	Context context;
	EditText passwordInput;
	EditText accountInput2;
	EditText newPasswordInput;
	String account;

	boolean isLoggingIn;

	private int loginResultCode;
	UserParcelable loginUser;
	private Bundle intentExtras;
	CollectApi reportHelper;

	private ImageButton headerButton;
	private ImageButton backButton2, backArrowButton;
	private TextView titleText;


	private static int licenseRequestCode = 9001;

	private ObraTixAuth authResult;
	private String savedAccount;
	private String savedToken;


	private CheckBoxAgreeLayout agreeLayout;
	private View activationPanel, antiFirstView,  formDivider;
	private LinearLayout socialButtonsLayout;
	private TextView appleLabelText, googleLabelText, wechatLabelText, qqLabelText,
			weiboLabelText;
	private Button appleLoginButton, accountSubmitButton;


	private EditText oldAccountInput, codeEditB;
	private ImageButton oldAccountClearButton, newAccountClearButton;



	int loginMode2;
	private int pendingCaptchaType;

	int activateState;

	private PopupWindow popupWindow;

	private List<String> historyAccounts;
	private UserAutoViewAdapter userAutoAdapter ;
	private DeviceInfo loginRecordStore;

	private Map<String,String> extraParams;


	private ImageView qqIcon, failIcon;
	private final int pageTypeApple;


	private final int requestMain;
	private final int requestBind;
	private final int requestCodeAuth;

	String captchaKey;

	Handler handler;


	private void resetPasswordInput() {
		try {
			newPasswordInput.setText("");//清空密码输入框
			agreeLayout.setChecked(false);//取消协议选择

		} catch (Throwable e) {
		}
	}

	private void startBindSecurity(final int type) {

		SdkBootstrap.sdkHelper.requestRsaAuth(new SimpleTaskCallBackListener(context) {


			@Override
			public void onFailed(Bundle b) {
			}

			@Override
			public void onSuccess(Bundle b) {

				ObraTixAuth result = b.getParcelable("rsaauth");
				if (result != null) {
					try {
						RsaAuthParcelable mRsa = result.mRsa;
						String key = mRsa.key;
						String publicPrivateKey = mRsa.hash;

						savedAccount = RsaUtils.rsaEncrypt(publicPrivateKey + passwordInput.getText().toString(), key);
						savedToken = accountInput2.getText().toString();
						if (1 == type) {
							activationPanel.setVisibility(View.INVISIBLE);
							WebActivity.goWebActivity(Login_RegActivity.this, ConfigManager.getInstance().getAccountBindUrl()
									+ "?type=2&username=" + URLEncoder.encode(savedToken) + "&password=" + savedAccount, "绑定安全邮箱", 1, 3001);

						}
						if (2 == type) {
							activationPanel.setVisibility(View.INVISIBLE);

							WebActivity.goWebActivity(Login_RegActivity.this, ConfigManager.getInstance().getAccountBindUrl()
									+ "?type=1&username=" + URLEncoder.encode(savedToken) + "&password=" + savedAccount, "绑定安全手机", 2, 3001);

						}
					} catch (Throwable e) {
						LogUtils.printThrowableStackTrace(e);
					}
				}
			}
		});


	}


	private void showAuthPage(int resultCode, int pendingType) {
		hideAccountViews();
		loginResultCode = resultCode;
		pendingCaptchaType = pendingType;
		antiFirstView.setVisibility(View.VISIBLE);
		activationPanel.setVisibility(View.VISIBLE);

		formDivider =  findViewById(ResourceUtils.getIdentifierAny(context, "auth_secondLayout"));
		socialButtonsLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifierAny(context, "auth_firstLayout"));
		appleLabelText = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_id_name"));
		googleLabelText = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_id_type"));
		appleLoginButton = (Button) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_auth_update"));
		wechatLabelText = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_id_goto"));
		qqLabelText = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_id_top"));
		weiboLabelText = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_auth_txt"));

		oldAccountInput = (EditText) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_edit_auth_name"));
		oldAccountClearButton = (ImageButton) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_auth_nameDel"));
		codeEditB = (EditText) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_edit_auth_id_number"));
		newAccountClearButton = (ImageButton) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_auth_id_numberDel"));
		accountSubmitButton = (Button) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_auth_submit"));
		qqLabelText.setText(Html.fromHtml(ConfigManager.getInstance().getPublicSecuritySecondTxt() + ""));
		weiboLabelText.setText(ConfigManager.getInstance().getPublicSecurityFirstTxt() + "");
		socialButtonsLayout.setVisibility(View.VISIBLE);
		formDivider.setVisibility(View.GONE);
		wechatLabelText.setVisibility(View.GONE);
		backButton2.setVisibility(View.GONE);
		backArrowButton.setVisibility(View.GONE);
		qqIcon.setVisibility(View.VISIBLE);
		failIcon.setVisibility(View.GONE);
		activateState = 14;
		titleText.setText("提示");
		oldAccountInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() != 0) {
					oldAccountClearButton.setVisibility(View.VISIBLE);
				} else {
					oldAccountClearButton.setVisibility(View.GONE);
				}

			}
		});

		oldAccountInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (oldAccountInput.getText().toString().length() != 0) {
					oldAccountClearButton.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});

		oldAccountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					oldAccountClearButton.setVisibility(View.GONE);
				}
			}
		});

		codeEditB.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() != 0) {
					newAccountClearButton.setVisibility(View.VISIBLE);
				} else {
					newAccountClearButton.setVisibility(View.GONE);
				}

			}
		});

		codeEditB.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (codeEditB.getText().toString().length() != 0) {
					newAccountClearButton.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});

		codeEditB.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					newAccountClearButton.setVisibility(View.GONE);
				}
			}
		});

		oldAccountClearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				oldAccountInput.setText("");
			}
		});

		newAccountClearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				codeEditB.setText("");
			}
		});

		appleLabelText.setText(authResult != null ? authResult.auth_name : "");
		if (1 == loginResultCode) {
			googleLabelText.setText("无效");
			googleLabelText.setTextColor(getResources().getColor(ResourceUtils.getColorId(context, "obratix_text_auth_first")));
			googleLabelText.setBackgroundResource(ResourceUtils.getDrawableId(context, "corners_shape_auth_first"));
			wechatLabelText.setVisibility(View.GONE);

		} else {
			googleLabelText.setText("未成年");
			googleLabelText.setTextColor(getResources().getColor(ResourceUtils.getColorId(context, "obratix_text_auth_second")));
			googleLabelText.setBackgroundResource(ResourceUtils.getDrawableId(context, "corners_shape_auth_second"));
			wechatLabelText.setVisibility(View.VISIBLE);
			wechatLabelText.setOnClickListener(new FormUtils.DebouncedClickListener(){
				@Override
				public void click(View v) {
					confirmAuth(authResult != null ? authResult.mAccessKey : "",pendingType);
				}
			});
		}
		accountSubmitButton.setOnClickListener(new FormUtils.DebouncedClickListener(){

			@Override
			public void click(View v) {
				if (FormUtils.validateNameAndId(context, oldAccountInput, codeEditB)) {
					final String name = oldAccountInput.getText().toString().replaceAll(" ", "");
					final String idCard = codeEditB.getText().toString().replaceAll(" ", "");
					submitAuth(name, idCard,pendingType,null);
				}
			}
		});

		appleLoginButton.setOnClickListener(new FormUtils.DebouncedClickListener(){
			@Override
			public void click(View v) {
				formDivider.setVisibility(View.VISIBLE);
				socialButtonsLayout.setVisibility(View.GONE);
				backArrowButton.setVisibility(View.VISIBLE);
				activateState = 15;
			}
		});

	}


    private void handleLoginError(int code,String msg){

		SdkBootstrap.utils.loginout(context);

		String ret = "";
		switch (code) {
			case 500035:
				ret = ConfigManager.healthTipExceeded;
				break;

			case 500034:
				ret = ConfigManager.healthTipTemplate;
				break;


			case 500037:
				ret = ConfigManager.parentalTipBlocked;
				break;

			case 500038:
				ret = ConfigManager.parentalTipDailyBlocked;
				break;

			default:
				break;
		}

		String cfgRet;
		try {
			cfgRet = ConfigManager.minorGuardianTips.get(code);
		} catch (Throwable e) {
			cfgRet = ret;
		}

		if (!TextUtils.isEmpty(cfgRet)) {
			ret = cfgRet;
		}

		Message msg2 = new Message();
		msg2.what = 12;
		if (code == 500037 || code == 500038) {
			try {
				msg2.obj = ret;
				msg2.arg1 = 1;
			} catch (Throwable e) {
			}

		} else {
			try {
				msg2.obj = ret.replaceAll("%1%", msg);
			} catch (Throwable e) {
			}


		}
		handler.sendMessage(msg2);

		reportJuvenileResult(code + "", msg + "");

	}

	private void reportLoginEvent(int code,String msg,String content){
		try {
			reportHelper = new CollectApi(context, SdkConfig.gameSecret, SdkConfig.gameName, SdkConfig.gameId,
					"", "1", SdkConfig.channelId, SdkConfig.serverId, "3");

			reportHelper.reportLogin(1, account, code, msg+"----"+content);
			Map<String, String> map4 = new HashMap<>();
			map4.put("code",code+"");
			map4.put("result","1");
			map4.put("account",account);
			map4.put("message",msg);
			map4.put("actionname","login");
			map4.put("position","pushNoThree");
			BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login",
					"", "1", map4);
		} catch (Throwable e) {
			LogUtils.printThrowableStackTrace(e, true);
		}
	}


	private void showAccountDropdown(final EditText v, final EditText pwd,
									 final ImageView arrow) {

		popupWindow = null;

		if (null == popupWindow || !popupWindow.isShowing()) {
			if (popupWindow == null) {
				View view = getLayoutInflater().inflate(ResourceIds.Layout2.accountDropdownLayout, null);
				ListView listView = (ListView) view.findViewById(ResourceIds.Id.accountListView);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						final String uName = userAutoAdapter.mList.get(position);
						v.setText(uName + "");
						String uPwd = loginRecordStore.getUNamePwdMap().mUNamepwdMap.get(uName);
						pwd.setText(uPwd + "");
						dismissPopup();
					}
				});
				userAutoAdapter = new UserAutoViewAdapter(context);
				userAutoAdapter.setDelOnClickListener(new UserAutoViewAdapter.DelOnClickListener() {

					@Override
					public void delOnClick(View v, int position) {
						if (position < userAutoAdapter.mList.size()) {
							String uName = userAutoAdapter.mList.get(position);
							UNamePwdMap map = loginRecordStore.getUNamePwdMap();
							map.mUNamepwdMap.remove(uName);
							loginRecordStore.saveUNamePwdMap(map);
							userAutoAdapter.mList.remove(uName);
							userAutoAdapter.notifyDataSetChanged();
							popupWindow.update();
						}
					}
				});
				listView.setAdapter(userAutoAdapter);
				historyAccounts = new ArrayList<String>();
				extraParams = loginRecordStore.getUNamePwdMap().mUNamepwdMap;
				for (String uName : extraParams.keySet()) {
					historyAccounts.add(uName);
				}
				userAutoAdapter.mList.addAll(historyAccounts);

				final int userNameWidth = v.getWidth();
				final int completedViewHeight = activationPanel.getHeight();
				popupWindow = new PopupWindow(view, userNameWidth,
						(int) (completedViewHeight * 0.5f));
				popupWindow.setBackgroundDrawable(new ColorDrawable(0));
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(false);
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

					@Override
					public void onDismiss() {
						try {
							if (arrow != null)
								arrow.setImageResource(ResourceUtils.getDrawableId(context, "obratix_arrow_down"));
						} catch (Throwable e) {
						}
					}
				});
			}

			popupWindow.update();
			popupWindow.showAsDropDown(v);


		}
	}

	private void onTouristLogin(ObraTixAuth loginAuth) {
		SdkBootstrap.utils.loginoutUser(context);

		LoadingDialog.dismissProgress();
		authResult = loginAuth;

		saveTouristInfoWithAuth(authResult);
		ToastUtils.showToast(context, "游客" + authResult.mUName + "欢迎进入游戏");
		AgreementRecorder recorder = new AgreementRecorder(context);
		if (!recorder.hasAgreement(loginAuth.mMid)) {
			recorder.saveAgreement(authResult.mMid, false);
		}

		// 如果是游客登录，开关开启，执行下面逻辑
		if (ConfigManager.getInstance().isAgreementSigned() && !recorder.isAgreed(authResult.mMid)) {
			activationPanel.setVisibility(View.INVISIBLE);
			Intent intent = new Intent(context, LicenseAgreementActivity.class);
			intent.putExtra("IN_TYPE", "IN_TYPE_TOUR_LOGIN");
			intent.putExtra("UID", loginAuth.mMid);
			startActivityForResult(intent, licenseRequestCode);
		} else {
			onTouristLoginSuccess();
		}

	}




}
