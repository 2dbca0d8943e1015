/*
 * Fills the static int fields of the nested classes with resource ids that init resolves by name
 * and type through Resources.getIdentifier. init is the only code here that writes them, and it
 * assigns each field on every call, so a repeat call just redoes the same lookups. Each lookup
 * searches the package the context reports, so a resource is found only if it exists under that
 * package. A name with no match yields 0 rather than an exception, so a typo or a renamed resource
 * goes unnoticed until something uses the id.
 */
package com.obratix.android.utils;

import android.content.Context;

/**
 * Ids of the SDK's resources under the names the screens use. init looks each one up by its resource name in
 * the host's package, so the fields hold 0 until ObraTix.initialize has called it.
 */
public class ResourceIds {
	/**
	 * View ids, looked up with type "id". Several fields use the same resource name in init and so
	 * hold the same value, for example title and titleView.
	 */
	public static class Id {
		/**
		 * To see which view a field refers to, read the resource name its line in init looks up
		 * rather than the field name. For example, antiSubmitInput looks up a name ending in
		 * paid_comfirm.
		 */
		public static int exitPanel, closeButton, titleText, exitConfirmButton, exitCancelButton,
				licenseText, agreeButton, disagreeButton, noticeContent, noticeText, noticeImage, noticeClose,
				title, titleView, webView, pointClose, avatarImage, nicknameText, logoutText, accountListView,
				agreeCheckBox, maskLayout, loadingLayout, payWebView, errorLayout, webErrorLayout, reloadButton,
				mainLayout, defaultLayout, minorLimitLayout, minorLimitConfirm, backButton, secondaryButton,
				footerLayout, overlayView, panelLayout, welcomePanel, bindPanel, captchaPanel, touristPayPanel,
				hidePanel, upgradePanel, accountPanel, oldPanel, realNameInput, clearRealNameButton,
				idCardInput, clearIdCardButton, bindActionButton, sendCaptchaButton, tipLayout, tipText,
				logoutView, nicknameView, backView, upgradeButton, nicknameLabel, confirmButton, accountInput,
				codeInput, passwordInput, clearAccountButton, clearCodeButton, agreementCheckBox,
				upgradeSubmitButton, getCodeButton, captchaInput, captchaImage, captchaSubmitButton,
				stepOneLayout, phoneLayout, passwordLayout, agreementLayout, captchaLayout, helpLayout,
				formLayout, resultLayout, regionLayout, regionText, phoneInput, phoneHintText, clearPhoneButton,
				passwordHintText, confirmPasswordInput, sendCodeButton, agreementText, clearPasswordButton,
				registerButton, loginFormPanel, registerPanel, activationContentPanel, formView,
				loginFooterPanel, captchaContentPanel, areaPickView, areaPickPanel, realNameFormPanel,
				changePasswordPanel, guestView, guestBindView, captchaView, captchaFormPanel, loginPanel,
				backButton2, backArrowButton, newPasswordInput, nextButton, areaCodeText, areaPickLayout,
				areaCodeLabel, registerPhoneInput, loginSubmitButton, clearUsernameButton,
				accountDropdownButton, registerScrollView, agreeLayout, activationTitle, realNameTipView,
				captchaHintView, bindCodeInput, captchaCodeInput, clearCaptchaAccountButton,
				clearCaptchaCodeButton, captchaNextButton, accountHintText, accountTitleText, passwordTitleText,
				newPhoneInput, idNumberInput, clearNewPhoneButton, antiSubmitInput, antiCodeInput,
				nicknameInput, confirmPasswordEdit, bindPhoneInput, bindClearButton, bindShowButton,
				captchaConfirmButton, loginButton, loginScrollView, areaLayout, areaText, dropdownArrow,
				forgotPasswordText, touristBindButton, antiCancelButton, phoneRegisterPanel, registerAccountText, registerConfirmButton,
				phoneNicknameInput, activationCodeInput, activateButton, resultPanel, couponButton,
				phoneTipText, captchaRetryView, resetSubmitButton, smsPhoneInput,
				smsCodeButton, smsCodeInput, smsLoginButton, captchaLoginButton;
	}

	/**
	 * Layout ids kept apart from Layout2 but resolved in the same way.
	 */
	public static class Layout {
		/**
		 * The only field of Layout, resolved from obratix_activity_tourist.
		 */
		public static int touristActivity;
	}

	/**
	 * Whole-screen layout ids. agreement and appleLogin both look up obratix_activity_agreement,
	 * so they always hold one and the same id.
	 */
	public static class Layout2 {
		public static int accountDropdownLayout, activityRegister, agreement, appleLogin,
				checkBoxAgreeLayout, exit, licenseAgreement, loading, loginReg, notice, paymentActivity, point,
				prePay, welcomeActivity;
	}

	/**
	 * Animation ids. The sixteen fields draw on only six resource names, so many of them are
	 * equal.
	 */
	public static class Anim {
		public static int fromRight, enter, enterAnim, forwardEnter, in, toLeft, exit, exitAnim,
				forwardExit, out, inReverse, backEnter, outReverse, backExit, enterFadeAnim, exitFadeAnim;
	}

	/**
	 * A second animation group that differs from Anim only in the case of its name. Each of its
	 * six fields uses one of Anim's six resource names.
	 */
	public static class anim {
		public static int slideInLeft, slideOutLeft, slideInRight, slideOutRight, panel_show, panel_hide;
	}

	/**
	 * Attribute ids, type "attr". Each is a single attribute resource id, not a styleable array or
	 * an index into a TypedArray.
	 */
	public static class Attr {
		public static int agreeText, agreeCheckbox, textAlign;
	}

	/**
	 * Drawable ids, type "drawable". A missing drawable simply leaves its field at 0.
	 */
	public static class DrawableIds {
		public static int defaultAvatar, errorIconPrimary, errorIconSecondary, promptIcon;
	}

	/**
	 * String ids. A 0 left by a failed lookup makes Resources.getString throw
	 * Resources.NotFoundException.
	 */
	public static class Strings {
		public static int networkErrorTitle, networkErrorMessage, retry, close;
	}

	/**
	 * A lower-case class, separate from Strings, with a single id resolved from
	 * obratix_auth_title.
	 */
	public static class string {
		public static int auth_submit_title;
	}

	/**
	 * Runs every lookup in sequence and overwrites the fields on each call. It keeps no flag, so
	 * calling it again gives the same values for the same package. Call it before any screen reads
	 * a field, because a field that was never set and one whose lookup failed both read as 0. Any
	 * Context of the host app works, since only its package and resources are used.
	 */
	public static void init(Context context) {
		// Names are matched exactly as written. If a resource is renamed in the resource files,
		// the name here must change with it, or the field silently becomes 0.
		Id.exitPanel = get(context, "obratix_titleLayout", "id");
		Id.closeButton = get(context, "obratix_title_close", "id");
		Id.titleText = get(context, "obratix_title_content", "id");
		Id.exitConfirmButton = get(context, "obratix_id_gameout_comfirm", "id");
		Id.exitCancelButton = get(context, "obratix_id_gameout_cancel", "id");
		Id.licenseText = get(context, "obratix_license_content", "id");
		Id.agreeButton = get(context, "obratix_license_agree", "id");
		Id.disagreeButton = get(context, "obratix_license_disagree", "id");
		Id.noticeContent = get(context, "obratix_id_noticeLayout", "id");
		Id.noticeText = get(context, "obratix_id_notice_content", "id");
		Id.noticeImage = get(context, "obratix_id_notice_img", "id");
		Id.noticeClose = get(context, "obratix_id_notice_btn", "id");
		// title and titleView look up the same name, so both hold one id.
		Id.title = get(context, "obratix_agreement_titler_title", "id");
		Id.titleView = get(context, "obratix_agreement_titler_title", "id");
		Id.webView = get(context, "obratix_agreement_webView", "id");
		Id.pointClose = get(context, "obratix_id_point_determine", "id");
		Id.avatarImage = get(context, "obratix_id_welcome_avatar", "id");
		Id.nicknameText = get(context, "obratix_id_welcome_name", "id");
		Id.logoutText = get(context, "obratix_id_welcome_change", "id");
		Id.accountListView = get(context, "obratix_id_username_list", "id");
		Id.agreeCheckBox = get(context, "obratix_id_checkboxAgree_custom", "id");
		Id.maskLayout = get(context, "obratix_pay_ll", "id");
		Id.loadingLayout = get(context, "obratix_layoutLoading", "id");
		Id.payWebView = get(context, "obratix_webView", "id");
		// errorLayout and webErrorLayout use separate names, so they hold different ids as long as
		// both resources exist.
		Id.errorLayout = get(context, "obratix_layoutWeb", "id");
		Id.webErrorLayout = get(context, "obratix_errorLinearLayout", "id");
		Id.reloadButton = get(context, "obratix_id_ErrorRetry", "id");
		// mainLayout uses obratix_login_main as an id, and Layout2.loginReg uses the same name as
		// a layout. The type argument keeps the two lookups apart, so the values differ.
		Id.mainLayout = get(context, "obratix_login_main", "id");
		Id.defaultLayout = get(context, "obratix_permittedMinorLayout", "id");
		Id.minorLimitLayout = get(context, "obratix_unpermittedMinorLayout", "id");
		Id.minorLimitConfirm = get(context, "obratix_btn_tip_unpermittedMinor_comfirm", "id");
		Id.backButton = get(context, "obratix_title_back", "id");
		Id.secondaryButton = get(context, "obratix_btn_tip_permittedMinor_comfirm", "id");
		Id.footerLayout = get(context, "obratix_tipPaidLayout", "id");
		Id.overlayView = get(context, "obratix_touristMainLayout", "id");
		Id.panelLayout = get(context, "obratix_id_prePayLayout", "id");
		// welcomePanel through touristPayPanel, plus hidePanel, resolve five different tourist
		// layout names, so their ids differ whenever all five exist.
		Id.welcomePanel = get(context, "obratix_touristWelLayout", "id");
		Id.bindPanel = get(context, "obratix_touristBindLayout", "id");
		Id.captchaPanel = get(context, "obratix_touristCaptchaLayout", "id");
		Id.touristPayPanel = get(context, "obratix_touristPayLayout", "id");
		Id.hidePanel = get(context, "obratix_touristAuthLayout", "id");
		Id.upgradePanel = get(context, "obratix_unameRegisterLayout", "id");
		Id.accountPanel = get(context, "obratix_loginLayout", "id");
		Id.oldPanel = get(context, "obratix_oneClickLoginLayout", "id");
		// realNameInput and idCardInput resolve the auth_name and auth_id_number edits.
		// bindCodeInput and captchaCodeInput further down resolve authentication_name and
		// authentication_id_number, which are different views.
		Id.realNameInput = get(context, "obratix_edit_auth_name", "id");
		Id.clearRealNameButton = get(context, "obratix_auth_nameDel", "id");
		Id.idCardInput = get(context, "obratix_edit_auth_id_number", "id");
		Id.clearIdCardButton = get(context, "obratix_auth_id_numberDel", "id");
		Id.bindActionButton = get(context, "obratix_auth_submit", "id");
		Id.sendCaptchaButton = get(context, "obratix_auth_update", "id");
		// tipLayout, regionLayout and areaPickLayout all resolve obratix_id_reg_area_rl. tipText,
		// regionText and areaCodeLabel all resolve obratix_id_reg_area_name.
		Id.tipLayout = get(context, "obratix_id_reg_area_rl", "id");
		Id.tipText = get(context, "obratix_id_reg_area_name", "id");
		Id.logoutView = get(context, "obratix_id_tourist_switch", "id");
		Id.nicknameView = get(context, "obratix_tourist_name", "id");
		Id.backView = get(context, "obratix_id_tourist_enter", "id");
		Id.upgradeButton = get(context, "obratix_id_tourist_wel_up", "id");
		Id.nicknameLabel = get(context, "obratix_tourist_pay_name", "id");
		Id.confirmButton = get(context, "obratix_id_tourist_pay_up", "id");
		Id.accountInput = get(context, "obratix_edit_username_login", "id");
		Id.codeInput = get(context, "obratix_edit_captcha_bind", "id");
		Id.passwordInput = get(context, "obratix_edit_password_login", "id");
		Id.clearAccountButton = get(context, "obratix_login_usernameDel", "id");
		Id.clearCodeButton = get(context, "obratix_bind_captchaDel", "id");
		Id.agreementCheckBox = get(context, "obratix_id_checkboxAgreeLayout_tourist_bind", "id");
		Id.upgradeSubmitButton = get(context, "obratix_Submit_bind", "id");
		Id.getCodeButton = get(context, "obratix_id_register_obtain", "id");
		Id.captchaInput = get(context, "obratix_captcha_edit", "id");
		Id.captchaImage = get(context, "obratix_captcha_img", "id");
		Id.captchaSubmitButton = get(context, "obratix_authentication_submit", "id");
		Id.stepOneLayout = get(context, "obratix_id_reg_firstLayout", "id");
		Id.phoneLayout = get(context, "obratix_register_get_captchaLayout", "id");
		Id.passwordLayout = get(context, "obratix_register_passwordLayout_uname", "id");
		Id.agreementLayout = get(context, "obratix_id_checkboxAgreeLayout_register_uname", "id");
		Id.captchaLayout = get(context, "obratix_captchaLayout", "id");
		Id.helpLayout = get(context, "obratix_id_other_reg", "id");
		Id.formLayout = get(context, "obratix_activity_registerLayout", "id");
		Id.resultLayout = get(context, "obratix_registerLayout", "id");
		// These reuse the two names of tipLayout and tipText above, so they carry identical ids.
		Id.regionLayout = get(context, "obratix_id_reg_area_rl", "id");
		Id.regionText = get(context, "obratix_id_reg_area_name", "id");
		Id.phoneInput = get(context, "obratix_edit_username_reg_uname", "id");
		Id.phoneHintText = get(context, "obratix_id_txt_tel_reg", "id");
		Id.clearPhoneButton = get(context, "obratix_register_usernameDel", "id");
		Id.passwordHintText = get(context, "obratix_edit_activate", "id");
		Id.confirmPasswordInput = get(context, "obratix_edit_password_reg", "id");
		Id.sendCodeButton = get(context, "obratix_id_bind_obtain", "id");
		Id.agreementText = get(context, "obratix_textview_coupon_title3", "id");
		Id.clearPasswordButton = get(context, "obratix_login_pwdDel", "id");
		Id.registerButton = get(context, "obratix_buttonReg", "id");
		Id.loginFormPanel = get(context, "obratix_id_loginInputLayout", "id");
		Id.registerPanel = get(context, "obratix_id_regInputLayout", "id");
		Id.activationContentPanel = get(context, "obratix_activateLayout", "id");
		Id.formView = get(context, "obratix_id_usernameLayout", "id");
		Id.loginFooterPanel = get(context, "obratix_id_oneClickloginLayout", "id");
		Id.captchaContentPanel = get(context, "obratix_register_submitLayout", "id");
		Id.areaPickView = get(context, "obratix_register_usernameLayout", "id");
		Id.areaPickPanel = get(context, "obratix_areaLayout", "id");
		Id.realNameFormPanel = get(context, "obratix_authenticationLayout", "id");
		Id.changePasswordPanel = get(context, "obratix_resetPwdLayout", "id");
		// This name lacks the obratix_ prefix, as do auth_successLayout and two later names with
		// another prefix. All are still looked up exactly as written, in the same package.
		Id.guestView = get(context, "auth_submitLayout", "id");
		Id.guestBindView = get(context, "obratix_regNoticeLayout", "id");
		Id.captchaView = get(context, "obratix_id_activateLayout", "id");
		Id.captchaFormPanel = get(context, "obratix_secureBindingLayout", "id");
		Id.loginPanel = get(context, "obratix_pointLayout", "id");
		Id.backButton2 = get(context, "obratix_id_buttonBack", "id");
		Id.backArrowButton = get(context, "obratix_dc_themeone_title_back", "id");
		Id.newPasswordInput = get(context, "obratix_edit_username_reg", "id");
		Id.nextButton = get(context, "obratix_id_reg_btn_next", "id");
		Id.areaCodeText = get(context, "obratix_textview_coupon_title4", "id");
		Id.areaPickLayout = get(context, "obratix_id_reg_area_rl", "id");
		Id.areaCodeLabel = get(context, "obratix_id_reg_area_name", "id");
		// newPasswordInput and registerPhoneInput both resolve obratix_edit_username_reg.
		Id.registerPhoneInput = get(context, "obratix_edit_username_reg", "id");
		Id.loginSubmitButton = get(context, "obratix_buttonLogin", "id");
		Id.clearUsernameButton = get(context, "obratix_activate_del", "id");
		Id.accountDropdownButton = get(context, "obratix_register_usernameDel_uname", "id");
		Id.registerScrollView = get(context, "obratix_register_ScrollView", "id");
		Id.agreeLayout = get(context, "obratix_id_checkboxAgreeLayout_register_submit", "id");
		Id.activationTitle = get(context, "obratix_textview_quickRegister", "id");
		Id.realNameTipView = get(context, "auth_successLayout", "id");
		Id.captchaHintView = get(context, "obratix_id_activateInputLayout", "id");
		Id.bindCodeInput = get(context, "obratix_edit_authentication_name", "id");
		Id.captchaCodeInput = get(context, "obratix_edit_authentication_id_number", "id");
		Id.clearCaptchaAccountButton = get(context, "obratix_authentication_nameDel", "id");
		Id.clearCaptchaCodeButton = get(context, "obratix_authentication_id_numberDel", "id");
		Id.captchaNextButton = get(context, "bagamesdk_auth_success_comfirm", "id");
		Id.accountHintText = get(context, "obratix_textview_oneClickLogin_Info", "id");
		Id.accountTitleText = get(context, "obratix_textview_coupon_title", "id");
		Id.passwordTitleText = get(context, "obratix_textview_coupon_title2", "id");
		Id.newPhoneInput = get(context, "obratix_edit_nicename_reg", "id");
		Id.idNumberInput = get(context, "obratix_edit_password_reg_uname", "id");
		// clearNewPhoneButton and clearPhoneButton share obratix_register_usernameDel.
		Id.clearNewPhoneButton = get(context, "obratix_register_usernameDel", "id");
		Id.antiSubmitInput = get(context, "obratix_btn_tip_paid_comfirm", "id");
		Id.antiCodeInput = get(context, "obratix_id_reset_pwd_obtain", "id");
		// nicknameInput, confirmPasswordEdit and bindPhoneInput resolve the reset_pwd username,
		// captcha and password edits. Go by these names, not by the field names.
		Id.nicknameInput = get(context, "obratix_edit_username_reset_pwd", "id");
		Id.confirmPasswordEdit = get(context, "obratix_edit_captcha_reset_pwd", "id");
		Id.bindPhoneInput = get(context, "obratix_edit_password_reset_pwd", "id");
		Id.bindClearButton = get(context, "obratix_reset_pwd_usernameDel", "id");
		Id.bindShowButton = get(context, "obratix_reset_pwd_captchaDel", "id");
		Id.captchaConfirmButton = get(context, "obratix_id_reg_notice_confirm", "id");
		// loginButton and loginSubmitButton both resolve obratix_buttonLogin.
		Id.loginButton = get(context, "obratix_buttonLogin", "id");
		Id.loginScrollView = get(context, "obratix_one_click_login_ScrollView", "id");
		Id.areaLayout = get(context, "obratix_textview_oneClickLogin_switchUser", "id");
		Id.areaText = get(context, "obratix_textview_account_security", "id");
		Id.dropdownArrow = get(context, "obratix_id_more_user", "id");
		Id.forgotPasswordText = get(context, "obratix_textview_login_forgetPwd", "id");
		Id.touristBindButton = get(context, "bagamesdk_binding_mail", "id");
		Id.antiCancelButton = get(context, "bagamesdk_binding_phone", "id");
		Id.phoneRegisterPanel = get(context, "obratix_id_phoneRegLayout", "id");
		Id.registerAccountText = get(context, "obratix_id_reg_phone", "id");
		Id.registerConfirmButton = get(context, "obratix_id_phone_reg_submit", "id");
		Id.phoneNicknameInput = get(context, "obratix_edit_nickname_phone_reg", "id");
		Id.activationCodeInput = get(context, "obratix_edit_activate_code", "id");
		Id.activateButton = get(context, "obratix_id_activate_next", "id");
		Id.resultPanel = get(context, "obratix_couponLayout", "id");
		Id.couponButton = get(context, "obratix_coupon_receive", "id");
		Id.phoneTipText = get(context, "obratix_textview_coupon_time", "id");
		Id.captchaRetryView = get(context, "obratix_id_realname_form", "id");
		Id.resetSubmitButton = get(context, "obratix_id_reset_pwd_submit", "id");
		Id.smsPhoneInput = get(context, "obratix_edit_phone_sms", "id");
		Id.smsCodeButton = get(context, "obratix_id_sms_obtain", "id");
		Id.smsCodeInput = get(context, "obratix_edit_code_sms", "id");
		Id.smsLoginButton = get(context, "obratix_button_oneClickLogin", "id");
		Id.captchaLoginButton = get(context, "obratix_captcha_login", "id");
		// Layout lookups start here. Name and type are matched together, so this name is searched
		// only among layouts.
		Layout.touristActivity = get(context, "obratix_activity_tourist", "layout");
		Layout2.accountDropdownLayout = get(context, "obratix_username_list", "layout");
		Layout2.activityRegister = get(context, "obratix_activity_register", "layout");
		Layout2.agreement = get(context, "obratix_activity_agreement", "layout");
		Layout2.appleLogin = get(context, "obratix_activity_agreement", "layout");
		Layout2.checkBoxAgreeLayout = get(context, "obratix_custom_checkboxagree", "layout");
		Layout2.exit = get(context, "obratix_activity_exit", "layout");
		Layout2.licenseAgreement = get(context, "obratix_activity_license", "layout");
		Layout2.loading = get(context, "obratix_activity_loading", "layout");
		Layout2.loginReg = get(context, "obratix_login_main", "layout");
		Layout2.notice = get(context, "obratix_activity_notice", "layout");
		Layout2.paymentActivity = get(context, "obratix_activity_payment", "layout");
		Layout2.point = get(context, "obratix_activity_point", "layout");
		Layout2.prePay = get(context, "obratix_activity_prepay", "layout");
		Layout2.welcomeActivity = get(context, "obratix_activity_welcome", "layout");
		// The Anim fields are filled in blocks by resource name: five from obratix_from_right,
		// five from obratix_to_left, two each from obratix_from_left and obratix_to_right, and one
		// each from the two _top names.
		Anim.fromRight = get(context, "obratix_from_right", "anim");
		Anim.enter = get(context, "obratix_from_right", "anim");
		Anim.enterAnim = get(context, "obratix_from_right", "anim");
		Anim.forwardEnter = get(context, "obratix_from_right", "anim");
		Anim.in = get(context, "obratix_from_right", "anim");
		Anim.toLeft = get(context, "obratix_to_left", "anim");
		Anim.exit = get(context, "obratix_to_left", "anim");
		Anim.exitAnim = get(context, "obratix_to_left", "anim");
		Anim.forwardExit = get(context, "obratix_to_left", "anim");
		Anim.out = get(context, "obratix_to_left", "anim");
		Anim.inReverse = get(context, "obratix_from_left", "anim");
		Anim.backEnter = get(context, "obratix_from_left", "anim");
		Anim.outReverse = get(context, "obratix_to_right", "anim");
		Anim.backExit = get(context, "obratix_to_right", "anim");
		Anim.enterFadeAnim = get(context, "obratix_from_top", "anim");
		Anim.exitFadeAnim = get(context, "obratix_to_top", "anim");
		// Each of these lookups returns the value already stored in a matching Anim field. For
		// example, slideInLeft equals inReverse and panel_show equals enterFadeAnim.
		anim.slideInLeft = get(context, "obratix_from_left", "anim");
		anim.slideOutLeft = get(context, "obratix_to_left", "anim");
		anim.slideInRight = get(context, "obratix_from_right", "anim");
		anim.slideOutRight = get(context, "obratix_to_right", "anim");
		anim.panel_show = get(context, "obratix_from_top", "anim");
		anim.panel_hide = get(context, "obratix_to_top", "anim");
		// Attribute names are resolved in the same package, so the attrs must be declared among
		// the app's own resources.
		Attr.agreeText = get(context, "obratix_checkBoxAgreeLayout_text", "attr");
		Attr.agreeCheckbox = get(context, "obratix_checkBoxAgreeLayout_checkbox", "attr");
		Attr.textAlign = get(context, "obratix_alignTextView_align", "attr");
		DrawableIds.defaultAvatar = get(context, "obratix_default_head", "drawable");
		DrawableIds.errorIconPrimary = get(context, "obratix_icon_error", "drawable");
		DrawableIds.errorIconSecondary = get(context, "obratix_pic_warn", "drawable");
		DrawableIds.promptIcon = get(context, "obratix_icon_info", "drawable");
		// String lookups. Each field here must be non-zero before text is loaded from it.
		Strings.networkErrorTitle = get(context, "obratix_network_error", "string");
		Strings.networkErrorMessage = get(context, "obratix_text_error_web", "string");
		Strings.retry = get(context, "obratix_retry", "string");
		Strings.close = get(context, "obratix_closetitle", "string");
		// The last assignment of init.
		string.auth_submit_title = get(context, "obratix_auth_title", "string");
	}

	/**
	 * Wraps getIdentifier(name, type, package), which returns 0 when nothing matches. A null
	 * context throws NullPointerException here.
	 */
	private static int get(Context context, String name, String type) {
		// Using getPackageName rather than a fixed package keeps the lookup inside whichever app
		// is running this code.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
