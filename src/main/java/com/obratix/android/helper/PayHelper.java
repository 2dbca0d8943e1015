package com.obratix.android.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obratix.android.activity.PaymentActivity;
import com.obratix.android.activity.TouristActivity;

/**
 * Starts the payment screen and the screens a refused order leads to. PayPal's own SDK is not
 * part of this build, so its hooks (init, handleActivityResult, release) have nothing to attach
 * to and a PayPal order ends unpaid.
 */
public class PayHelper {

	public static void init(Activity activity) {
	}

	/**
	 * Opens the payment screen with the order extras, as PrePayActivity does.
	 */
	public static void startPay(Activity activity, Bundle extras) {
		new ActivityHelper(activity).startPayment(extras);
	}

	/**
	 * The order was refused to a tourist: the tourist screen asks for a bound account first, then
	 * comes back through startPay. The caller's pid travels in the extras.
	 */
	public static void onTouristPayClosed(Activity activity, Bundle extras) {
		extras.putString("intent", "touristpay");
		ActivityHelper.startActivityWithPid(activity, TouristActivity.class, extras.getInt("CallingPid"), extras);
	}

	/**
	 * The order was refused until the account has passed real-name auth.
	 */
	public static void onPayRestricted(Activity activity, Bundle extras) {
		extras.putString("intent", "authpay");
		ActivityHelper.startActivityWithPid(activity, TouristActivity.class, extras.getInt("CallingPid"), extras);
	}

	public static boolean startPaypal(String[] params, PaymentActivity activity) {
		return activity.onFailure("", 6006, "quick_paypal", "-9999", "paypal_unavailable");
	}

	/**
	 * The cashier page reports a finished PayPal checkout: the order's state is asked of the pay
	 * server like the other channels' orders.
	 */
	public static void queryPaypalOrder(String payUrl, PaymentActivity activity, String payType,
			String outTradeNo, String rechargeOrderNo) {
		activity.retryQuery();
	}

	public static void handleActivityResult(String payUrl, PaymentActivity activity, int requestCode,
			int resultCode, Intent data, String payType) {
	}

	public static void release(Activity activity) {
	}
}
