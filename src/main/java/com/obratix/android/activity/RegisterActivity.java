/*
 * Runs phone-number sign-up inside an SDK flow and reports the outcome to a caller identified by a
 * process id passed in the launching intent. onCreate copies app settings from the intent into
 * SdkConfig and wires the form. The code buttons request an SMS code on a background task; when
 * the server demands a captcha, the task posts to a main-thread handler that swaps in a captcha
 * panel, whose submit re-sends the request with the captcha. The register button validates the
 * form, signs up, saves the new account and hands back a login-style JSON result, while the back
 * key hands back a cancellation. Both go through returnResult, which stores the JSON under the
 * caller's pid, wakes whatever waits on that pid and closes the screen.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obratix.android.ObraTix;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.api.AuthApi;
import com.obratix.android.task.BaseTask;
import com.obratix.android.utils.AreaPopup;
import com.obratix.android.utils.CountryCodes;
import com.obratix.android.utils.FormUtils;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.MaskTransformation;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ToastUtils;

import org.json.JSONObject;

import java.util.Locale;

public class RegisterActivity extends BaseActivity {
	private final int STEP_PHONE = 1;
	private final int STEP_PASSWORD = 2;
	private final int STEP_RESULT = 3;
	/**
	 * Holds STEP_PASSWORD after onCreate, then STATE_REGISTER or STATE_VERIFY once showCaptchaStep
	 * runs. sendVerifyCode reads it on a worker thread to decide whether a successful request
	 * posts MSG_SHOW_PANEL, so a request made before any captcha only shows a toast.
	 */
	private int stepState;
	private final int STATE_REGISTER = 101;
	private final int STATE_VERIFY = 102;
	/**
	 * Kept so the anonymous listeners and the background task can reach the activity as a Context
	 * without qualifying this.
	 */
	private Context context = this;

	private final int MSG_REFRESH_CAPTCHA = 1001;
	private final int MSG_SHOW_PANEL = 1002;
	private final int MSG_SHOW_ERROR = 1003;
	private EditText captchaInput;
	private ImageView captchaImage;
	private Button captchaSubmitButton;

	/**
	 * Bound to the main looper because sendVerifyCode runs on a worker thread and must not touch
	 * views; it turns posted message codes into panel changes on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_CAPTCHA:
				showCaptchaStep();
				break;
			case MSG_SHOW_PANEL:
				showPanelAfterSend();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on the main thread once a code request succeeds. In the register state, the code and
	 * password fields come back in place of the captcha; in the verify or result state, the form
	 * is swapped for the result panel.
	 */
	private void showPanelAfterSend() {
		stepOneLayout.setVisibility(View.VISIBLE);
		if (stepState == STATE_REGISTER) {
			titleText.setText("手机号注册");
			passwordLayout.setVisibility(View.VISIBLE);
			// Hiding the captcha undoes showCaptchaStep, so after a captcha-gated request succeeds
			// the user is back at the code and password fields, with stepState still
			// STATE_REGISTER.
			captchaLayout.setVisibility(View.GONE);
		}
		if (stepState == STATE_VERIFY) {
			formLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);
		}
		if (stepState == STEP_RESULT) {
			formLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);
		}
	}

	// Shows the captcha panel and, from the password or result step, slides over to it
	private void showCaptchaStep() {
		captchaLayout.setVisibility(View.VISIBLE);
		// Captcha views are looked up once, on the first call, and reused on later refreshes.
		if (captchaInput == null) {
			captchaInput = (EditText) findViewById(ResourceIds.Id.captchaInput);
			captchaImage = (ImageView) findViewById(ResourceIds.Id.captchaImage);
			captchaSubmitButton = (Button) findViewById(ResourceIds.Id.captchaSubmitButton);
		}
		// Each call reloads the captcha image, so a second -105 answer shows a fresh one.
		doGetCaptcha(captchaImage, "");
		// Only the first switch from the password step changes the state. If stepState is already
		// STATE_REGISTER, for example on a second -105 after a captcha was accepted, neither
		// branch runs: the panel is just shown with a new image, and the submit listener set
		// earlier stays in place.
		if (stepState == STEP_PASSWORD) {
			anim_to_left = AnimationUtils.loadAnimation(this, ResourceIds.Anim.toLeft);
			anim_from_right = AnimationUtils.loadAnimation(this, ResourceIds.Anim.fromRight);
			stepOneLayout.setAnimation(anim_to_left);
			captchaLayout.setAnimation(anim_from_right);
			anim_to_left.start();
			anim_from_right.start();
			titleText.setText("验证");
			stepOneLayout.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.GONE);
			// Setting STATE_REGISTER here is what makes the next successful code request in
			// sendVerifyCode post MSG_SHOW_PANEL and bring the password fields back.
			stepState = STATE_REGISTER;
			captchaSubmitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String captcha = captchaInput.getText().toString();
					if (TextUtils.isEmpty(captcha)) {
						ToastUtils.showToast(context, "请输入验证码");
					} else {
						// Upper-cased with Locale.ROOT so the result does not depend on the device
						// language; for example, ab3k is sent as AB3K, passed as extraOne to the
						// code request.
						String upperCaptcha = captcha.toUpperCase(Locale.ROOT);
						LoadingDialog.showProgress(context, null,
								"数据发送中，请稍候...", true, false);
						sendVerifyCode(phoneInput, upperCaptcha, "");
					}
				}
			});
		} else if (stepState == STEP_RESULT) {
			anim_to_left = AnimationUtils.loadAnimation(this, ResourceIds.Anim.toLeft);
			anim_from_right = AnimationUtils.loadAnimation(this, ResourceIds.Anim.fromRight);
			stepOneLayout.setAnimation(anim_to_left);
			captchaLayout.setAnimation(anim_from_right);
			anim_to_left.start();
			anim_from_right.start();
			titleText.setText("验证");
			stepOneLayout.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.GONE);
			// STATE_VERIFY makes a later successful request lead showPanelAfterSend to replace the
			// form with the result panel.
			stepState = STATE_VERIFY;
			captchaSubmitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String captcha = captchaInput.getText().toString();
					if (TextUtils.isEmpty(captcha)) {
						ToastUtils.showToast(context, "请输入验证码");
					} else {
						String upperCaptcha = captcha.toUpperCase(Locale.ROOT);
						LoadingDialog.showProgress(context, null,
								"数据发送中，请稍候...", true, false);
						sendVerifyCode(phoneInput, upperCaptcha, "");
					}
				}
			});
		}
	}

	private View stepOneLayout, captchaLayout;
	private View phoneLayout, passwordLayout, formLayout, resultLayout,
			agreementLayout, helpLayout;// 界面分步展示的视图
	/**
	 * Process id of the caller, read from the intent; it is the key into both ActivityHelper maps
	 * used by returnResult.
	 */
	private int callingPid;
	private TextView titleText;
	private RelativeLayout regionLayout;
	private TextView regionText;
	private AreaPopup regionPicker;
	private EditText phoneInput;
	private Button getCodeButton;
	private TextView phoneHintText;
	private ImageButton clearPhoneButton;
	private EditText passwordHintText;
	private EditText passwordInput;
	private EditText confirmPasswordInput;
	private Button sendCodeButton;
	private TextView agreementText;
	private ImageButton clearPasswordButton;
	private Button registerButton;
	private Bundle intentExtras;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Without an SDK instance the screen closes at once and nothing is reported back through
		// returnResult.
		if (ObraTix.getInstance() == null) {
			finish();
		} else {
			setContentView(ResourceIds.Layout2.activityRegister);

			stepOneLayout = findViewById(ResourceIds.Id.stepOneLayout);
			phoneLayout = findViewById(ResourceIds.Id.phoneLayout);
			passwordLayout = findViewById(ResourceIds.Id.passwordLayout);
			agreementLayout = findViewById(ResourceIds.Id.agreementLayout);
			captchaLayout = findViewById(ResourceIds.Id.captchaLayout);
			helpLayout = findViewById(ResourceIds.Id.helpLayout);
			formLayout = findViewById(ResourceIds.Id.formLayout);
			resultLayout = findViewById(ResourceIds.Id.resultLayout);
			titleText = (TextView) findViewById(ResourceIds.Id.titleText);

			// The extras, CallingPid and the intent string are read without null checks, so the
			// launching intent must carry them. For any intent value other than register, the
			// layout is shown but no view is wired.
			intentExtras = getIntent().getExtras();
			callingPid = Integer.valueOf(intentExtras.getInt("CallingPid"));
			if (intentExtras.getString("intent").equals("register")) {
				SdkConfig.appId = intentExtras.getString("appId");
				SdkConfig.channel = intentExtras.getString("channel");
				SdkConfig.serverId = intentExtras.getString("serverId");
				SdkConfig.merchantId = intentExtras.getString("merchantId");
				SdkConfig.key = intentExtras.getString("key");
				SdkConfig.appKey = intentExtras.getString("appKey");
				// Clears any result left under this pid by an earlier run, so the waiting side
				// cannot read it as this run's outcome.
				ActivityHelper.pidResultMap.remove(Integer.valueOf(callingPid));
				phoneLayout.setVisibility(View.VISIBLE);
				stepOneLayout.setVisibility(View.VISIBLE);
				passwordLayout.setVisibility(View.VISIBLE);
				formLayout.setVisibility(View.VISIBLE);
				resultLayout.setVisibility(View.GONE);
				titleText.setText("手机号注册");
				stepState = STEP_PASSWORD;
				regionLayout = (RelativeLayout) findViewById(ResourceIds.Id.regionLayout);
				regionText = (TextView) findViewById(ResourceIds.Id.regionText);
				// The country entry at index CountryCodes.count is the current choice here, in
				// sendVerifyCode and in registerByPhone, so all three read the same selection.
				regionText.setText(CountryCodes.countries.get(CountryCodes.count).getName());
				regionPicker = new AreaPopup(context, regionText, phoneLayout,
						agreementLayout, phoneLayout);
				regionLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						regionPicker.showPopup();
					}
				});
				phoneInput = (EditText) findViewById(ResourceIds.Id.phoneInput);
				getCodeButton = (Button) findViewById(ResourceIds.Id.getCodeButton);
				phoneHintText = (TextView) findViewById(ResourceIds.Id.phoneHintText);
				clearPhoneButton = (ImageButton) findViewById(ResourceIds.Id.clearPhoneButton);
				passwordHintText = (EditText) findViewById(ResourceIds.Id.passwordHintText);
				passwordInput = (EditText) findViewById(ResourceIds.Id.passwordInput);
				confirmPasswordInput = (EditText) findViewById(ResourceIds.Id.confirmPasswordInput);
				sendCodeButton = (Button) findViewById(ResourceIds.Id.sendCodeButton);
				agreementText = (TextView) findViewById(ResourceIds.Id.agreementText);
				clearPasswordButton = (ImageButton) findViewById(ResourceIds.Id.clearPasswordButton);
				registerButton = (Button) findViewById(ResourceIds.Id.registerButton);
				passwordInput
						.addTextChangedListener(new FormUtils.TextChangeVisibilityWatcher(
								clearPasswordButton));
				passwordInput
						.setOnFocusChangeListener(new FormUtils.FocusVisibilityListener(
								clearPasswordButton));
				passwordInput
						.setOnTouchListener(new FormUtils.TouchVisibilityListener(
								passwordInput, clearPasswordButton));
				phoneInput
						.addTextChangedListener(new FormUtils.TextChangeVisibilityWatcher(
								clearPhoneButton));
				phoneInput
						.setOnTouchListener(new FormUtils.TouchVisibilityListener(
								phoneInput, clearPhoneButton));
				phoneInput
						.setOnFocusChangeListener(new FormUtils.FocusVisibilityListener(
								clearPhoneButton));
				confirmPasswordInput
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								// Losing focus on the confirmation field hides both clear buttons.
								if (!hasFocus) {
									clearPhoneButton.setVisibility(View.GONE);
									clearPasswordButton
											.setVisibility(View.GONE);
								}
							}
						});
				clearPhoneButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						phoneInput.setText("");
					}
				});
				clearPasswordButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						passwordInput.setText("");
					}
				});
				// Both code buttons use the same listener with empty extras: the phone is
				// validated, then sendVerifyCode runs without a captcha.
				sendCodeButton.setOnClickListener(new BtnObtionOnClickListener(
						phoneInput, "", ""));
				getCodeButton.setOnClickListener(new BtnObtionOnClickListener(
						phoneInput, "", ""));
				// One transformation instance is shared by all three fields.
				MaskTransformation mt = new MaskTransformation();
				phoneInput.setTransformationMethod(mt);
				passwordInput.setTransformationMethod(mt);
				confirmPasswordInput.setTransformationMethod(mt);
				registerButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (FormUtils.validateRegistrationForm(context,
								phoneInput, passwordInput,
								confirmPasswordInput, true)) {
							// The progress dialog opened here is closed by either registerByPhone
							// callback.
							LoadingDialog.showProgress(context, null,
									"数据发送中，请稍候...", true, false);
							registerByPhone();
						}
					}
				});
			}
		}
	}

	/**
	 * Signs the phone up with the SMS code and password typed; the new account is saved as the
	 * logged-in user and handed back like a login.
	 */
	private void registerByPhone() {
		final String phone = phoneInput.getText().toString().trim();
		// The saved password comes from the confirmation field, while the password field's text
		// goes to register as a separate argument before it.
		final String password = confirmPasswordInput.getText().toString().trim();
		String country = String.valueOf(CountryCodes.countries.get(CountryCodes.count).getCode());
		SdkBootstrap.sdkHelper.register(phone, country, "", passwordInput.getText().toString().trim(), password,
				"", "", "", "", new SimpleTaskCallBackListener(context) {
					@Override
					public void onFailed(Bundle bundle) {
						LoadingDialog.dismissProgress();
						ToastUtils.showToast(context, bundle.getString("message"));
					}

					@Override
					public void onSuccess(Bundle bundle) {
						LoadingDialog.dismissProgress();
						ObraTixAuth auth = bundle.getParcelable("auth");
						UserParcelable user = new UserParcelable();
						user.username = phone;
						user.password = password;
						// Auth and account are stored before the result is built, so the SDK keeps
						// the session even though the caller reads only the JSON.
						SdkBootstrap.loginHelper.saveAuth(auth, phone, password);
						SdkBootstrap.loginHelper.saveAccount(user, auth);
						JSONObject info = new JSONObject();
						// username and nickname both carry mUName, and access_token and
						// refresh_token both carry mAccessKey. A failing put is only logged, and
						// the keys added before it are still returned.
						try {
							info.put("result", 1);
							info.put("uid", auth.mMid);
							info.put("username", auth.mUName);
							info.put("nickname", auth.mUName);
							info.put("access_token", auth.mAccessKey);
							info.put("expire_times", auth.mExpires);
							info.put("refresh_token", auth.mAccessKey);
						} catch (Exception e) {
							LogUtils.printExceptionStackTrace(e);
						}
						returnResult(info);
					}
				});
	}

	/**
	 * Requests an SMS code for the phone in view, using the current country. extraOne carries the
	 * captcha when called from the captcha panel and is empty when called from the code buttons;
	 * extraTwo is empty in every shown caller.
	 */
	protected void sendVerifyCode(final TextView view, final String extraOne,
			final String extraTwo) {
		final String phone = view.getText().toString().trim();
		final String countryCode = String.valueOf(CountryCodes.countries
				.get(CountryCodes.count).getCode());
		// The network call runs off the main thread. Toasts go through publishProgress to
		// onProgressUpdate on the UI thread, and panel changes go through the handler. The single
		// empty parameter is ignored, and the task always returns null.
		BaseTask.executeTask(new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					AuthApi.requestPhoneCode(
							context, phone, countryCode, extraOne, extraTwo);
					publishProgress("已发送验证码");
					// With stepState still STEP_PASSWORD neither block runs, so a plain request
					// ends with only the sent toast.
					if (stepState == STATE_REGISTER) {
						LoadingDialog.dismissProgress();
						Message msg = new Message();
						msg.what = MSG_SHOW_PANEL;
						handler.sendMessage(msg);
					}
					if (stepState == STATE_VERIFY) {
						LoadingDialog.dismissProgress();
						Message msg = new Message();
						msg.what = MSG_SHOW_PANEL;
						handler.sendMessage(msg);
					}
				} catch (ObraTixExceptionCode e) {
					LoadingDialog.dismissProgress();
					// -105: the server asks for a captcha first
					if (e.mCode == -105) {
						Message msg = new Message();
						msg.what = MSG_REFRESH_CAPTCHA;
						handler.sendMessage(msg);
					} else {
						// Any other error code is shown as a toast with the server message and
						// leaves the panels as they are.
						int code = e.mCode;
						publishProgress("获取验证码失败，" + e.getErrorMessage());
					}
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(String... values) {
				if (values != null) {
					ToastUtils.showMessage(context, values[0]);
				}
			}
		}, new String[] { "" });
	}
	/**
	 * Validates the phone field before requesting a code, so an invalid number never reaches the
	 * network.
	 */
	class BtnObtionOnClickListener implements View.OnClickListener {
		private TextView view;
		private String extraOne, extraTwo;
		public BtnObtionOnClickListener(TextView view, String extraOne, String extraTwo) {
			this.view = view;
			this.extraOne = extraOne;
			this.extraTwo = extraTwo;
		}

		@Override
		public void onClick(View v) {
			if (FormUtils.validatePhone(context, view)) {
				sendVerifyCode(view, extraOne, extraTwo);
			}
		}
	};
	/**
	 * Stores the JSON under the caller's pid when one is given, then wakes threads waiting on that
	 * pid's monitor in pidWaitMap. If no monitor is registered, synchronizing on null throws a
	 * NullPointerException, which is caught and logged. finish runs in every case.
	 */
	protected void returnResult(JSONObject rsp) {
		if (rsp != null) {
			ActivityHelper.pidResultMap.put(Integer.valueOf(callingPid),
					rsp.toString());
		}
		Integer pid = ActivityHelper.pidWaitMap.get(Integer.valueOf(callingPid));
		try {
			synchronized (pid) {
				pid.notifyAll();
			}
		} catch (Exception localException) {
			LogUtils.printExceptionStackTrace(localException);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Closes any progress dialog left from a pending request so it does not outlive this
		// window.
		LoadingDialog.dismissProgress();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back does not call super; returnResult closes the screen after reporting a cancellation
		// with result -1 and error code 6001.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("result", -1);
			jsonObj.put("error_msg", "用户取消注册");
			jsonObj.put("error_code", 6001);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		returnResult(jsonObj);
	}
}
