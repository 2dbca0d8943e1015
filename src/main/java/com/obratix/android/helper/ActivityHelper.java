/*
 * Connects SDK entry calls to the SDK's screens and stored login state. Each public method either
 * fills a shared launch Bundle with SdkConfig values and an intent tag and starts one activity, or
 * reads the user stores and returns a JSON string. The blocking methods (register, pre-pay,
 * notice, agreement, captcha, game exit) do three things in order: they register a monitor Integer
 * in the static pidWaitMap under Binder.getCallingPid(), start the screen, and wait on that
 * monitor. They then return whatever pidResultMap holds for the pid. A per-instance running flag
 * makes the blocking and query methods return "have runing" while another of them is in progress.
 * initSdkAsync and postInitTasks run SDK setup on background tasks, and postInitTasks then
 * schedules OAID, device-info, activation reporting and link preloading through main-thread
 * Handlers.
 */
package com.obratix.android.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.bilibili.baseconnect.JsonUtils;
import com.bilibili.baseconnect.OaidCallback;
import com.obratix.android.ErrorMessages;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.SdkConstants;
import com.obratix.android.activity.CaptchaWebActivity;
import com.obratix.android.activity.ExitActivity;
import com.obratix.android.activity.Login_RegActivity;
import com.obratix.android.activity.NoticeActivity;
import com.obratix.android.activity.PaymentActivity;
import com.obratix.android.activity.PrePayActivity;
import com.obratix.android.activity.TouristActivity;
import com.obratix.android.activity.WebActivity;
import com.obratix.android.activity.WelcomeActivity;
import com.obratix.android.api.AuthApi;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.CollectApi;
import com.obratix.android.api.InitRetryThread;
import com.obratix.android.api.ReportApi;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.dynamic.IConstant;
import com.obratix.android.model.FreeFlowResult;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.task.BaseTask;
import com.obratix.android.utils.BsSdkUtils;
import com.obratix.android.utils.DeviceIdUtils;
import com.obratix.android.utils.LogUtils;
import com.qiniu.android.dns.util.RealTimeThreadPool;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于控制activity跳转的类
 */
@SuppressLint("UseSparseArrays")
public class ActivityHelper {
	/**
	 * Host activity used as the Context for every activity start, the user stores and the SDK
	 * calls; startWelcome's result comes back to this activity's onActivityResult.
	 */
	private Activity activity;
	/**
	 * Static, so one map is shared by every ActivityHelper in the process: it maps a calling pid
	 * to the boxed Integer that the blocking methods wait on. A value is put only when the pid is
	 * absent, so a waiter always locks the instance already stored, and the entry is removed after
	 * the wait returns normally.
	 */
	public static HashMap<Integer, Integer> pidWaitMap = new HashMap<Integer, Integer>();
	/**
	 * Static result slot keyed by pid; the blocking methods read it after being woken and return
	 * its toString(), or "" when there is no entry. They read the entry without removing it.
	 */
	public static HashMap<Object, Object> pidResultMap = new HashMap<Object, Object>();
	/**
	 * Per-instance busy flag, set at the start of the blocking and query methods and cleared on
	 * each of their return paths; while it is true those methods return "have runing" at once.
	 */
	private boolean running = false;

	/**
	 * Created on first use and then reused by every start method, so keys from earlier calls stay
	 * in it; for example, after startPrePay the "request" parcelable is still present when
	 * startNotice launches its screen.
	 */
	private Bundle launchBundle = null;

	public ActivityHelper(Activity a) {
		this.activity = a;
	}

	private void preloadLinks(final Context context) {
		// Reads the data-report URL list from com.obratix.android.api.SdkConfig and, when it is
		// non-empty, sends its entries one by one from a RealTimeThreadPool worker; postInitTasks
		// calls this from its activation runnable.
		try {
			final LinkedList<String> uidLinkArray = com.obratix.android.api.SdkConfig.getInstance().getDataReportUids();
			if (uidLinkArray != null && uidLinkArray.size() > 0) {
				RealTimeThreadPool
						.getInstance()
						.execute(new Runnable() {
							@Override
							public void run() {
								// 重试间隔(毫秒)
								int mRetryIntervalMillis = 5 * 1000;
								// 预加载的重试次数
								int mRetryTimes = 24 * 60 * 60 * 1000 / mRetryIntervalMillis;
								// Budget: the interval is 5000 ms and 24*60*60*1000/5000 = 17280
								// attempts, so the loop spans about a day at most. Each attempt
								// sends only the head entry, and that entry is removed only when
								// preloadUrl returns without throwing. A failing URL is therefore
								// retried on the next pass, ahead of the ones behind it. The loop
								// also stops as soon as the list is empty.
								while (mRetryTimes > 0 && uidLinkArray.size() > 0) {
									mRetryTimes--;
									String url = uidLinkArray.peekFirst();
									if (!TextUtils.isEmpty(url)) {
										try {
											ReportApi.preloadUrl(context, url, true);
											uidLinkArray.removeFirst();
										} catch (IOException e) {
											LogUtils.printThrowableStackTrace(e);
										} catch (HttpException e) {
											LogUtils.printThrowableStackTrace(e);
										} catch (ObraTixExceptionCode e) {
											LogUtils.printThrowableStackTrace(e);
										}
									}

									// The sleep follows every attempt, successful or not, so N
									// URLs take at least N*5 s; an interrupt is logged and the
									// loop goes on.
									try {
										Thread.sleep(mRetryIntervalMillis);
									} catch (InterruptedException e) {
										LogUtils.printThrowableStackTrace(e);
									}
								}
							}
						});
			}
		} catch (Throwable e) {
			// Catches failures while reading the config or submitting the task; errors inside the
			// worker are handled per attempt above.
			LogUtils.printThrowableStackTrace(e);
		}
	}

	/**
	 * Starts clazz with the given bundle, or a new one when it is null, after adding the pid under
	 * "CallingPid"; the caller's bundle is changed in place, which is how the blocking methods
	 * pass launchBundle.
	 */
	public static void startActivityWithPid(Context context, Class<?> clazz,
			int pid, Bundle bundle) {
		Intent intent = new Intent(context, clazz);
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putInt("CallingPid", pid);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 注册
	 */
	public String startRegister() {
		// First of the blocking methods; the guard-launch-wait steps below are repeated by the
		// other blocking methods.
		if (running) {
			return "have runing";
		}
		running = true;
		// Binder.getCallingPid() returns the pid of the process that sent the current Binder
		// transaction, or this process's own pid outside a transaction; it keys both static maps.
		int pid = Binder.getCallingPid();
		// Keeps an existing monitor for this pid, so a second waiter for the same pid locks the
		// same Integer.
		if (!pidWaitMap.containsKey(pid)) {
			pidWaitMap.put(pid, pid);
		}
		if (launchBundle == null) {
			launchBundle = new Bundle();
		}
		try {
			// Copies the static SdkConfig values into the bundle; a failure here is only logged,
			// and the screen is still started with whatever the bundle holds.
			launchBundle.putString("appId", SdkConfig.appId);
			launchBundle
					.putString("merchantId", SdkConfig.merchantId);
			launchBundle.putString("serverId", SdkConfig.serverId);
			launchBundle.putString("key", SdkConfig.key);
			launchBundle.putString("channel", SdkConfig.channel);
			launchBundle.putString("appKey", SdkConfig.appKey);
			launchBundle.putInt("CallingPid", pid);
			launchBundle.putString("intent",
					"register");
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		// The launch comes before the wait and the thread then blocks, so this method must be
		// called on a thread that may block until the screen's result is posted.
		startActivityWithPid(activity, Login_RegActivity.class, pid,
				launchBundle);
		try {
			// wait() requires holding the monitor, hence the synchronized block on the same
			// object. It returns when that Integer is notified or the thread is interrupted, and
			// the entry is then removed so the next call registers afresh.
			synchronized (pidWaitMap.get(pid)) {
				pidWaitMap.get(pid).wait();
				pidWaitMap.remove(pid);
			}
			// Return mapping: no result gives "", otherwise result.toString(); running is cleared
			// on each path so later calls are accepted again.
			Object result = pidResultMap.get(pid);
			if (result == null) {
				running = false;
				return "";
			} else {
				running = false;
				return result.toString();
			}
		} catch (InterruptedException e) {
			// An interrupt during the wait returns the fixed string "localInterruptedException";
			// the pidWaitMap entry stays in place in that case and is reused by the next call for
			// this pid.
			LogUtils.printExceptionStackTrace(e);
			running = false;
			return "localInterruptedException";
		}
	}

	/**
	 * 支付
	 * 
	 * @param uid
	 *            uid
	 * @param username
	 *            用户名
	 * @param roleStr
	 *            角色
	 * @param zone_id
	 *            区服ID
	 * @param money
	 *            价格
	 * @param game_money
	 *            游戏内货币数量
	 */
	public String startPrePay(long uid, String username, String roleStr,
			String zone_id, int money, int game_money, String out_trade_no,
			String item_name, String item_desc, String extension_info,
			String notify_url, String order_sign, String product_id) {
		// Same guard-launch-wait flow as startRegister, launching PrePayActivity with a
		// PayRequest.
		if (running) {
			return "have runing";
		}
		running = true;
		int pid = Binder.getCallingPid();
		if (!pidWaitMap.containsKey(pid)) {
			pidWaitMap.put(pid, pid);
		}
		if (launchBundle == null) {
			launchBundle = new Bundle();
		}
		try {
			// The PayRequest combines the caller's order fields with game, merchant, channel and
			// version from SdkConfig; it travels under "request", and putParcelable requires it to
			// be Parcelable.
			PayRequest request = new PayRequest();
			request.uid = uid;
			request.username = username;
			request.role = roleStr;
			request.channel_id = SdkConfig.channel;
			request.game_id = SdkConfig.appId;
			request.game_money = game_money;
			request.merchant_id = SdkConfig.merchantId;
			request.money = money;
			// timestamp takes the server-time-based value from com.obratix.android.api.SdkConfig, not the local clock.
			request.timestamp = com.obratix.android.api.SdkConfig.getServerTime();
			request.out_trade_no = out_trade_no;
			request.item_name = item_name;
			request.item_desc = item_desc;
			request.version = SdkConfig.version;
			request.zone_id = zone_id;
			request.extension_info = extension_info;
			request.notify_url = notify_url;
			request.order_sign = order_sign;
			request.product_id = product_id;
			launchBundle.putInt("CallingPid", pid);
			launchBundle.putString("appId", SdkConfig.appId);
			launchBundle
					.putString("merchantId", SdkConfig.merchantId);
			// Here serverId is the caller's zone_id rather than SdkConfig.serverId.
			launchBundle.putString("serverId", zone_id);
			launchBundle.putString("key", SdkConfig.key);
			launchBundle.putString("channel", SdkConfig.channel);
			launchBundle.putString("appKey", SdkConfig.appKey);
			launchBundle.putParcelable("request", request);
			launchBundle.putString("intent",
					"prePay");
		} catch (Exception e) {
			// If filling the request or the bundle throws, the error is logged and PrePayActivity
			// is still started with the partly filled bundle.
			LogUtils.printExceptionStackTrace(e);
		}
		startActivityWithPid(activity, PrePayActivity.class, pid, launchBundle);
		try {
			synchronized (pidWaitMap.get(pid)) {
				pidWaitMap.get(pid).wait();
				pidWaitMap.remove(pid);
			}
			Object result = pidResultMap.get(pid);
			if (result == null) {
				running = false;
				return "";
			} else {
				running = false;
				return result.toString();
			}
		} catch (InterruptedException e) {
			LogUtils.printExceptionStackTrace(e);
			running = false;
			return "localInterruptedException";
		}
	}

	/**
	 * 请求临时用户token
	 */
	public String requestTouristToken(final Activity act, String token, String ext) {
		// Guarded but non-blocking: it reads both stored identities, picks credentials, calls
		// fetchToken synchronously on this thread and returns JSON.
		if (running) {
			return "have runing";
		}
		running = true;
		TouristUserStore tus = new TouristUserStore(this.activity);
		JSONObject jsonObject = null;
		try {
			UserParcelable user;
			TouristUserParceable touristUser;
			touristUser =
					tus.getUser();
			user = new UserStore(
					this.activity).getUser();
			boolean touristLogin =
					SdkBootstrap.utils.checkIsTouristLogined(touristUser);
			boolean isLogin =
					SdkBootstrap.utils.checkIsLogined(this.activity);
			String accessToken = "";
			String uid = "";
			// When both a tourist and a regular account are logged in, the regular user's token
			// and uid overwrite the tourist's, because that check runs second.
			if (touristLogin) {
				accessToken = touristUser.access_token;
				uid = touristUser.uid_long + "";
			}
			if (isLogin) {
				accessToken = user.access_token;
				uid = user.uid_long + "";
			}
			// When neither is logged in, the result is error 3002 with its message and no network
			// call is made.
			if (!touristLogin && !isLogin) {
				jsonObject = new JSONObject();
				jsonObject.put("error_msg", ErrorMessages
						.getMessage(3002));
				jsonObject.put("error_code",
						3002);
			} else {
				// fetchToken's string goes under "result". SDK errors carry their own code and
				// message, while HttpException and IOException both map to "2001", which is a
				// String here, unlike the int 3002.
				try {
					String returnToken =
							SdkBootstrap.sdkHelper.fetchToken(this.activity,
							accessToken, uid, token, ext);
					jsonObject = new JSONObject();
					jsonObject.put("result", returnToken);
				} catch (ObraTixExceptionCode e) {
					jsonObject = new JSONObject();
					jsonObject.put("error_msg", e.getErrorMessage());
					jsonObject.put("error_code", e.mCode);
				} catch (HttpException e) {
					jsonObject = new JSONObject();
					jsonObject.put("error_msg", "请检查网络");
					jsonObject.put("error_code", "2001");
				} catch (IOException e) {
					jsonObject = new JSONObject();
					jsonObject.put("error_msg", "请检查网络");
					jsonObject.put("error_code", "2001");
				}
			}
		} catch (Throwable e) {
			// Any other failure, including one from the user stores, becomes error 3002; only when
			// building that JSON also fails is the exception message returned instead.
			jsonObject = new JSONObject();
			try {
				jsonObject.put("error_msg", ErrorMessages
						.getMessage(3002));
				jsonObject.put("error_code",
						3002);
			} catch (Throwable e1) {
				running = false;
				return e1.getMessage();
			}
		}
		running = false;
		return jsonObject.toString();
	}
	/**
	 * 开启免流接口
	 * @param url 跳转的初始页面
	 * @param token 特殊渠道使用的特殊字段，一般可写空。
	 * @param extension_info 扩展信息，也可写空
	 */
	public String openFreeFlow(String url, String token, String extension_info) {
		// Reports the click, encodes url and asks AuthApi.requestFreeFlow. It returns JSON
		// {result, target_url} and reports the outcome through CollectApi and a "free_net" custom
		// event. This method does not use the running flag.
		BaseSDKConnectManager.getInstance().reportClickEvent(false, "", "free_btn", "", "1", null);
		String ip = BsSdkUtils.getLocalIpAddress();
		String encodedUrl;
		try {
			// UTF-8 is always supported, so the fallback is not reached in practice; a null url
			// throws NullPointerException here, outside the try, and it leaves the method.
			encodedUrl = URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			LogUtils.printExceptionStackTrace(e);
			encodedUrl = url;
		}
		IConstant iConstant = new SdkConstants();
		// The pattern removes all whitespace from the fingerprint, so "ab c\n" becomes "abc"; the
		// \s* alternative also matches empty spans, which are replaced by nothing.
		String deviceid = DeviceIdUtils.getDeviceFingerprint(activity).replaceAll("\\s*|\t|\r|\n", "");
		CollectApi collectApi = new CollectApi(activity, "1",
				iConstant.getSDK_Version(), deviceid);
		JSONObject object = null;
		try {
			object = new JSONObject();
			FreeFlowResult freeFlowResult = AuthApi
					.requestFreeFlow(activity, ip, encodedUrl, token, extension_info);
			// With no target URL from the server, the unencoded url becomes the target and the
			// flag is set to 1.
			if(TextUtils.isEmpty(freeFlowResult.getTargetUrl())) {
				freeFlowResult.setTargetUrl(url);
				freeFlowResult.setFlag(1);
			}
			// The success report sends code "0" and copies flag, ip, pip and product from the
			// result; source_url is always the unencoded url.
			object.put("result", freeFlowResult.getFlag());
			object.put("target_url", freeFlowResult.getTargetUrl());
			collectApi.reportFreeFlow(
					0, "", url,
					freeFlowResult);

			Map<String, String> datas = new HashMap<String, String>();
			datas.put("code", "0");
			datas.put("message", "");
			datas.put("source_url", url);
			datas.put("target_url", freeFlowResult.getTargetUrl());
			datas.put("flag", "" + freeFlowResult.getFlag());
			datas.put("ip", freeFlowResult.getIp());
			datas.put("pip", freeFlowResult.getPip());
			datas.put("product", "" + freeFlowResult.getProduct());
			datas.put("actionname", "free_flow");
			BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "free_net", "", "1", datas);
		} catch (Exception e) {
			// Every exception ends in the same answer as an empty target: result 1 and target_url
			// = url. An ObraTixExceptionCode reports its own code, while anything else reports
			// -100 with e.getMessage().
			if (e instanceof ObraTixExceptionCode) {
				ObraTixExceptionCode ex = (ObraTixExceptionCode) e;
				collectApi.reportFreeFlow(ex.mCode, ex.getErrorMessage(), url,
						null);
				Map<String, String> datas = new HashMap<String, String>();
				// This branch reports the SDK error code and message of the failed call.
				datas.put("code", String.valueOf(ex.mCode));
				datas.put("message", ex.getErrorMessage());
				datas.put("source_url", url);
				datas.put("actionname", "free_flow");
				BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "free_net", "", "1", datas);
			}else {
				collectApi.reportFreeFlow(-100, e.getMessage(), url, null);
				Map<String, String> datas = new HashMap<String, String>();
				datas.put("code", "-100");
				datas.put("message", e.getMessage());
				datas.put("source_url", url);
				datas.put("actionname", "free_flow");
				BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "free_net", "", "1", datas);
			}
			try {
				// object is rebuilt so that no partial fields from the try remain; if even this
				// fails, the JSONException message is returned instead of JSON.
				object = new JSONObject();
				object
						.put(
								"result",
								1);
				object.put("target_url", url);
			} catch (JSONException e1) {
				return e1.getMessage();
			}
		}
		return object.toString();
	}
	
	/**
	 * 启动游客相关界面只启动游客界面用
	 */
	public void startTourist(int dc_act) {
		// Non-blocking: fills launchBundle and starts TouristActivity directly; dc_act is stored
		// under "CallingPid" in place of a Binder pid, and the running flag is not used.
		if (launchBundle == null) {
			launchBundle = new Bundle();
		}
		try {
			launchBundle.putString("appId", SdkConfig.appId);
			// channel is stored with putSerializable here; the value is still the String, so
			// getString reads it back.
			launchBundle.putSerializable("channel",
					SdkConfig.channel);
			launchBundle.putString("serverId", SdkConfig.serverId);
			launchBundle.putString("merchantId",
					SdkConfig.merchantId);
			launchBundle.putString("key", SdkConfig.key);
			launchBundle.putString("appKey", SdkConfig.appKey);
			launchBundle.putInt("CallingPid", dc_act);
			launchBundle.putString("intent",
					"tourist");
			// A failure anywhere above is logged and the activity is not started, because the
			// start shares the same try.
			Intent intent = new Intent(activity, TouristActivity.class);
			intent.putExtras(launchBundle);
			activity.startActivity(intent);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}
	
	/**
	 * 启动游客启动游客绑定界面
	 */
	public void startTouristBind(int dc_act, String username, String password) {
		// Like startTourist, but it opens Login_RegActivity with intent "tourist_bind", and the
		// given username and password travel as extras.
		if (launchBundle == null) {
			launchBundle = new Bundle();
		}
		try {
			launchBundle.putString("appId", SdkConfig.appId);
			launchBundle.putString("channel", SdkConfig.channel);
			launchBundle.putString("serverId", SdkConfig.serverId);
			launchBundle.putString("merchantId",
					SdkConfig.merchantId);
			launchBundle.putString("key", SdkConfig.key);
			launchBundle.putString("appKey", SdkConfig.appKey);
			launchBundle.putInt("CallingPid", dc_act);
			launchBundle.putString("intent",
					"tourist_bind");
			launchBundle.putString("username", username);
			launchBundle.putString("password", password);
			Intent intent = new Intent(activity, Login_RegActivity.class);
			intent.putExtras(launchBundle);
			activity.startActivity(intent);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}
	
	/**
	 * 打开游客受限窗口，来源固定为 login
	 * @param access_key 将登录接口所获得参数传入
	 * @param uid 将登录接口所获得参数传入
	 * @param uname 将登录接口所获得参数传入
	 */
	public void startTouristLimit(int dc_act, String dc_view, String access_key, String uid, String uname) {
		// Opens TouristActivity with intent "touristLimit"; dc_action is fixed to "2" and from to
		// "login", and access_key, uid and uname pass through unchanged.
		if (launchBundle == null) {
			launchBundle = new Bundle();
		}
		try {
			launchBundle.putString("appId", SdkConfig.appId);
			launchBundle.putSerializable("channel",
					SdkConfig.channel);
			launchBundle.putString("serverId", SdkConfig.serverId);
			launchBundle.putString("merchantId",
					SdkConfig.merchantId);
			launchBundle.putString("key", SdkConfig.key);
			launchBundle.putString("appKey", SdkConfig.appKey);
			launchBundle.putInt("CallingPid", dc_act);
			launchBundle.putString("intent",
					"touristLimit");
			launchBundle.putString("dc_action",
					"2");
			launchBundle.putString("dc_view",
					dc_view);
			launchBundle.putString("from", "login");
			launchBundle.putString("access_key", access_key);
			launchBundle.putString("uid", uid);
			launchBundle.putString("uname", uname);
			Intent intent = new Intent(activity, TouristActivity.class);
			intent.putExtras(launchBundle);
			activity.startActivity(intent);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}
	
	/**
	 * 登录、切换账号
	 */
	public void startLogin(int dc_act, boolean isSwitch) {
		// Two nested catches: a failure while filling the bundle is logged and the login screen is
		// still started, while the outer catch covers creating or starting the intent.
		// isSwitchUser carries the isSwitch argument.
		try {
			if (launchBundle == null) {
				launchBundle = new Bundle();
			}
			try {
				launchBundle.putString("appId", SdkConfig.appId);
				launchBundle.putString("channel", SdkConfig.channel);
				launchBundle
						.putString("serverId", SdkConfig.serverId);
				launchBundle.putString("merchantId",
						SdkConfig.merchantId);
				launchBundle.putString("key", SdkConfig.key);
				launchBundle.putString("appKey", SdkConfig.appKey);

				launchBundle.putInt("CallingPid", dc_act);
				launchBundle.putString("intent",
						"login");
				launchBundle.putBoolean("isSwitchUser", isSwitch);
			} catch (Throwable e) {
				LogUtils.printThrowableStackTrace(e);
			}
			Intent intent = new Intent(activity, Login_RegActivity.class);
			intent.putExtras(launchBundle);
			activity.startActivity(intent);
		} catch (Throwable e) {
			LogUtils.printThrowableStackTrace(e);
		}
	}

	/**
	 * 支付
	 */
	public void startPayment(Bundle pBundle) {
		// Passes the caller's bundle straight to PaymentActivity; neither launchBundle nor any
		// SdkConfig value is added, so pBundle must already hold every key the payment screen
		// reads.
		try {
			Intent intent = new Intent(activity, PaymentActivity.class);
			intent.putExtras(pBundle);
			activity.startActivity(intent);
		} catch (Throwable e) {
			LogUtils.printThrowableStackTrace(e);
		}
	}

	/**
	 * 初始化游戏接口
	 */
	public void initSdkAsync(final InitCallbackListener pListener, final String initArg) {
		// Runs SdkBootstrap.sdkHelper.init on a background task. On success it returns directly,
		// an ObraTixExceptionCode is logged and ends there, and HttpException or IOException fall
		// through to start an InitRetryThread.
		BaseTask.executeTask(
				new AsyncTask<String, Integer, String>() {

					@Override
					protected String doInBackground(String... params) {
						try {
							SdkBootstrap.sdkHelper.init(
								activity, initArg);
							return null;
						} catch (ObraTixExceptionCode e) {
							LogUtils.printExceptionStackTrace(e);
							return null;
						} catch (HttpException e) {
						} catch (IOException e) {
						}
						// 网络失败时另起线程处理
						new InitRetryThread(activity).start();
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						onInitResult(result);
					}

					protected void onInitResult(String result) {
						pListener.onSuccess();
					}

				}, new String[]{""});
	}

	/**
	 * 公告
	 */
	public String startNotice() {
		// Same guard-launch-wait flow as startRegister, opening NoticeActivity with intent
		// "notice".
		if (running) {
			return "have runing";
		}
		running = true;
		int pid = Binder.getCallingPid();
		if (!pidWaitMap.containsKey(pid)) {
			pidWaitMap.put(pid, pid);
		}
		if (launchBundle == null) {
			launchBundle = new Bundle();
		}
		try {
			launchBundle.putString("appId", SdkConfig.appId);
			launchBundle
					.putString("merchantId", SdkConfig.merchantId);
			launchBundle.putString("serverId", SdkConfig.serverId);
			launchBundle.putString("key", SdkConfig.key);
			launchBundle.putString("channel", SdkConfig.channel);
			launchBundle.putString("appKey", SdkConfig.appKey);
			launchBundle.putInt("CallingPid", pid);
			launchBundle.putString("intent",
					"notice");
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

		startActivityWithPid(activity, NoticeActivity.class, pid, launchBundle);

		try {
			synchronized (pidWaitMap.get(pid)) {
				pidWaitMap.get(pid).wait();
				pidWaitMap.remove(pid);
			}
			Object result = pidResultMap.get(pid);
			if (result == null) {
				running = false;
				return "";
			} else {
				running = false;
				return result.toString();
			}
		} catch (InterruptedException e) {
			LogUtils.printExceptionStackTrace(e);
			running = false;
			return "localInterruptedException";
		}
	}

	/**
	 * 登录
	 */
	public void startLoginWithPid(int pid) {
		// Non-blocking login launch: the given pid is only stored under "CallingPid", and nothing
		// waits on pidWaitMap, unlike the blocking methods.
		if (launchBundle == null) {
			launchBundle = new Bundle();
		}
		try {
			launchBundle.putString("appId", SdkConfig.appId);
			launchBundle.putString("channel", SdkConfig.channel);
			launchBundle.putString("serverId", SdkConfig.serverId);
			launchBundle.putString("merchantId",
					SdkConfig.merchantId);
			launchBundle.putString("key", SdkConfig.key);
			launchBundle.putString("appKey", SdkConfig.appKey);
			launchBundle.putInt("CallingPid", pid);
			launchBundle.putString("intent",
					"login");
			Intent intent = new Intent(activity, Login_RegActivity.class);
			intent.putExtras(launchBundle);
			activity.startActivity(intent);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/**
	 * 注销
	 */
	public String logout() {
		// The click event is reported before the running check, so it is sent even when the call
		// is rejected.
		BaseSDKConnectManager.getInstance().reportClickEvent(false, "", "logout_btn", "",
				"1", null);
		if (running) {
			return "have runing";
		}
		running = true;
		try {
			JSONObject jsonObject;
			try {
				// The regular user is logged out first, then the tourist. If the first throws, the
				// second is skipped and the error JSON has result -1 and code 3001.
				// SdkConfig.token is cleared only on success.
				SdkBootstrap.utils.loginoutUser(activity);
				SdkBootstrap.utils.loginoutTourist(activity);
				jsonObject = new JSONObject();
				jsonObject.put("result", "1");
				jsonObject.put("tips", "注销成功");
				SdkConfig.token = "";
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
				jsonObject = new JSONObject();
				jsonObject.put("result", -1);
				jsonObject.put("error_msg",
						ErrorMessages.getMessage(3001));
				jsonObject.put("error_code",
						3001);
			}
			running = false;
			return jsonObject.toString();
		} catch (Exception e) {
			// Catches a JSONException from building the error JSON and returns its message.
			running = false;
			return e.getMessage();
		}
	}

	/**
	 * 启动欢迎界面
	 * 
	 */
	public void startWelcome(int pid) {
		// Uses startActivityForResult with request code 1001, so the welcome screen's result comes
		// back to the host activity's onActivityResult with that code rather than through
		// pidResultMap.
		if (launchBundle == null) {
			launchBundle = new Bundle();
		}
		try {
			launchBundle.putString("appId", SdkConfig.appId);
			launchBundle.putString("channel", SdkConfig.channel);
			launchBundle.putString("serverId", SdkConfig.serverId);
			launchBundle.putString("merchantId",
					SdkConfig.merchantId);
			launchBundle.putString("key", SdkConfig.key);
			launchBundle.putString("appKey", SdkConfig.appKey);
			launchBundle.putInt("CallingPid", pid);
			launchBundle.putString("intent",
					"welcome");
			Intent intent = new Intent(activity, WelcomeActivity.class);
			intent.putExtras(launchBundle);
			activity.startActivityForResult(intent,
					1001);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	public String isLoggedIn() {
		// result is always 1. "logined" is "true" when either the regular or the tourist check
		// passes, with the regular one checked first. It is "false" otherwise, including when a
		// check throws.
		if (running) {
			return "have runing";
		}
		running = true;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			boolean isLogin = SdkBootstrap.utils.checkIsLogined(activity);
			boolean touristLogin =
					SdkBootstrap.utils.checkIsTouristLogined(activity);
			if (isLogin) {
				jsonObject.put("result", 1);
				jsonObject.put("logined", String.valueOf(isLogin));
			} else {
				if (touristLogin) {
					jsonObject.put("result", 1);
					jsonObject.put("logined", String.valueOf(touristLogin));
				} else {
					jsonObject.put("result", 1);
					jsonObject.put("logined", false + "");
				}
			}
		} catch (Exception e) {
			try {
				jsonObject = new JSONObject();
				jsonObject.put("result", 1);
				jsonObject.put("logined", false + "");
			} catch (Exception e1) {
				running = false;
				return e1.getMessage();
			}
		}
		running = false;
		return jsonObject.toString();
	}

	/**
	 * 查看协议
	 */
	public String startAgreement(int url_type) {
		// Same blocking flow, but it adds only intent "agreement" and url_type, so any other keys
		// WebActivity receives are whatever earlier calls left in launchBundle.
		if (running) {
			return "have runing";
		}
		running = true;
		int pid = Binder.getCallingPid();
		if (!pidWaitMap.containsKey(pid)) {
			pidWaitMap.put(pid, pid);
		}

		if (launchBundle == null) {
			launchBundle = new Bundle();
		}
		try {
			launchBundle.putString("intent",
					"agreement");
			launchBundle.putInt("url_type", url_type);
		} catch (Exception e) {

			LogUtils.printExceptionStackTrace(e);
		}

		startActivityWithPid(activity, WebActivity.class, pid, launchBundle);

		try {
			synchronized (pidWaitMap.get(pid)) {
				pidWaitMap.get(pid).wait();
				pidWaitMap.remove(pid);
			}
			Object result = pidResultMap.get(pid);
			if (result == null) {
				running = false;
				return "";
			} else {
				running = false;
				return result.toString();
			}
		} catch (InterruptedException e) {
			LogUtils.printExceptionStackTrace(e);
			running = false;
			return "localInterruptedException";
		}
	}

	/**
	 * 获取当前登录用户信息
	 */
	public String getUserInfo() {
		// The event is reported before the running check, so it is sent even for rejected calls.
		BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "get_user_info", "", "1",
				null);
		if (running) {
			return "have runing";
		}
		running = true;
		TouristUserStore tus = new TouristUserStore(activity);
		JSONObject jsonObject = null;
		try {
			TouristUserParceable touristUser =
					tus.getUser();
			boolean touristLogin =
					SdkBootstrap.utils.checkIsTouristLogined(touristUser);
			boolean isLogin =
					SdkBootstrap.utils.checkIsLogined(activity);
			// Tourist login takes precedence here, the reverse of requestTouristToken. Both
			// branches put the nickname under "username" and "nickname", "result" as the String
			// "1", and expire_in under "expire_times".
			if (touristLogin) {
				jsonObject = new JSONObject();
				jsonObject.put("result", "1");
				jsonObject.put("uid", touristUser.uid_long);
				jsonObject.put("username", touristUser.nickname);
				jsonObject.put("nickname", touristUser.nickname);
				jsonObject.put("access_token", touristUser.access_token);
				jsonObject.put("avatar", touristUser.avatar);
				jsonObject.put("s_avatar", touristUser.s_avatar);
				jsonObject.put("expire_times", touristUser.expire_in);
				jsonObject.put("refresh_token", touristUser.refresh_token);
				jsonObject.put("last_login_time",
						touristUser.last_login_time);
			} else {
				if (isLogin) {
					UserParcelable user =
							new UserStore(activity).getUser();
					jsonObject = new JSONObject();
					jsonObject.put("result", "1");
					jsonObject.put("uid", user.uid_long);
					jsonObject.put("username", user.nickname);
					jsonObject.put("nickname", user.nickname);
					jsonObject.put("access_token", user.access_token);
					jsonObject.put("avatar", user.avatar);
					jsonObject.put("s_avatar", user.s_avatar);
					jsonObject.put("expire_times", user.expire_in);
					jsonObject.put("refresh_token", user.refresh_token);
					jsonObject.put("last_login_time", user.last_login_time);
				} else {
					// Neither account logged in, like any exception below, gives result -1 with
					// error 3002.
					jsonObject = new JSONObject();
					jsonObject.put("result", -1);
					jsonObject
							.put("error_msg",
									ErrorMessages.getMessage(3002));
					jsonObject.put("error_code",
							3002);
				}
			}
		} catch (Exception e) {
			jsonObject = new JSONObject();
			try {
				jsonObject.put("result", -1);
				jsonObject.put("error_msg",
						ErrorMessages.getMessage(3002));
				jsonObject.put("error_code",
						3002);
			} catch (Exception e1) {
				running = false;
				return e1.getMessage();
			}
		}
		running = false;
		return jsonObject.toString();
	}

	/**
	 * 打开验证页面
	 */
	public String startCaptcha(int web_type) {
		// Same blocking flow; the intent is the CaptchaWebActivity.CAPTCHA_PUBLIC constant, with
		// web_type passed along.
		if (running) {
			return "have runing";
		}
		running = true;
		int pid = Binder.getCallingPid();
		if (!pidWaitMap.containsKey(pid)) {
			pidWaitMap.put(pid, pid);
		}

		if (launchBundle == null) {
			launchBundle = new Bundle();
		}
		try {
			launchBundle.putString("intent",
					CaptchaWebActivity.CAPTCHA_PUBLIC);
			launchBundle.putInt("web_type", web_type);
		} catch (Exception e) {

			LogUtils.printExceptionStackTrace(e);
		}

		startActivityWithPid(activity, CaptchaWebActivity.class, pid, launchBundle);

		try {
			synchronized (pidWaitMap.get(pid)) {
				pidWaitMap.get(pid).wait();
				pidWaitMap.remove(pid);
			}
			Object result = pidResultMap.get(pid);
			if (result == null) {
				running = false;
				return "";
			} else {
				running = false;
				return result.toString();
			}
		} catch (InterruptedException e) {
			LogUtils.printExceptionStackTrace(e);
			running = false;
			return "localInterruptedException";
		}
	}

	/**
	 * 显示退出游戏对话框
	 */
	public String startGameExit() {
		// Same blocking flow with ExitActivity; CallingPid is put here and again by
		// startActivityWithPid, with the same value.
		if (running) {
			return "have runing";
		}
		running = true;
		int pid = Binder.getCallingPid();
		if (!pidWaitMap.containsKey(pid)) {
			pidWaitMap.put(pid, pid);
		}

		if (launchBundle == null) {
			launchBundle = new Bundle();
		}
		try {
			launchBundle.putInt("CallingPid", pid);
			launchBundle.putString("intent",
					"gameexit");
		} catch (Exception e) {

			LogUtils.printExceptionStackTrace(e);
		}

		startActivityWithPid(activity, ExitActivity.class, pid, launchBundle);

		try {
			synchronized (pidWaitMap.get(pid)) {
				pidWaitMap.get(pid).wait();
				pidWaitMap.remove(pid);
			}
			Object result = pidResultMap.get(pid);
			if (result == null) {
				running = false;
				return "";
			} else {
				running = false;
				return result.toString();
			}
		} catch (InterruptedException e) {
			LogUtils.printExceptionStackTrace(e);
			running = false;
			return "localInterruptedException";
		}
	}

	public void postInitTasks() {
		// Runs postInit on a background task with errors logged, then continues on the main thread
		// in onPostExecute.
		BaseTask.executeTask(
				new AsyncTask<String, Integer, String>() {

					@Override
					protected String doInBackground(String... params) {
						try {
							SdkBootstrap.sdkHelper.postInit(activity);
						} catch (Exception e) {
							LogUtils.printExceptionStackTrace(e);
						}
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						onPostInit(result);
					}

					// Runs on the main thread after postInit, even when postInit threw, and
					// refreshes channel, osVersion and deviceModel before scheduling the delayed
					// work below.
					protected void onPostInit(String result) {
						SdkConfig.channel =
								SdkConfig.getChannel(activity);
						// osVersion is assigned from the platform release version.
						SdkConfig.osVersion =
								android.os.Build.VERSION.RELEASE;
						SdkConfig.deviceModel = SdkConfig.getDeviceModel(activity);

						// new Handler() binds to the current thread's Looper, here the main
						// thread. With delay D from getOaidActivateDelayMillis, this runnable
						// fires at D and the activation one at D + D; for D = 2000 that is 2 s and
						// 4 s after this point.
						new Handler()
								.postDelayed(
										new Runnable() {
											@Override
											public void run() {
												// Oaid
												try {
													// Each switch is read when the runnable fires. The
													// OAID fetch and the device-info build run on
													// RealTimeThreadPool, and each has its own try, so a
													// failure in one does not stop the other.
													if (com.obratix.android.api.SdkConfig
															.getInstance()
															.isOaidSwitch370()) {
														RealTimeThreadPool
																.getInstance()
																.execute(
																		new Runnable() {
																			@Override
																			public void run() {
																				try {
																					BaseSDKConnectManager
																							.getInstance()
																							.getOaid(
																									activity,
																									new OaidCallback() {
																										@Override
																										public void callback(final String oaid) {
																											// The OAID arrives through the callback and is
																											// stored with SdkConfig.setOaid.
																											SdkConfig
																													.setOaid(oaid);
																										}
																									});
																				} catch (Throwable e) {
																					LogUtils.printThrowableStackTrace(e);
																				}
																			}
																		});
													}
												} catch (Throwable e) {
													LogUtils.printThrowableStackTrace(e);
												}
												// BsDeviceInfo
												try {
													if (com.obratix.android.api.SdkConfig
															.getInstance()
															.isFingerprintSwitch370()) {
														RealTimeThreadPool
																.getInstance()
																.execute(
																		new Runnable() {
																			@Override
																			public void run() {
																				try {
																					// Builds device info from SdkConfig.deviceInfo,
																					// converts it to JSON with JsonUtils and stores the
																					// string.
																					SdkConfig
																							.setBsDeviceInfo(
																							JsonUtils.objectToJson(BaseSDKConnectManager
																									.getInstance()
																									.getBsDeviceInfo(
																											SdkConfig.deviceInfo)));
																				} catch (Throwable e) {
																					LogUtils.printThrowableStackTrace(e);
																				}
																			}
																		});
													}
												} catch (Throwable e) {
													LogUtils.printThrowableStackTrace(e);
												}
											}
										},
										com.obratix.android.api.SdkConfig
												.getInstance()
												.getOaidActivateDelayMillis());

						// 统计激活
						new Handler()
								.postDelayed(
										new Runnable() {
											@Override
											public void run() {
												// Activation is reported on the main thread first,
												// then preloadLinks starts its background loop; both
												// run at twice the configured delay.
												ReportApi.reportActivate(activity);
												preloadLinks(activity);
											}
										},
										com.obratix.android.api.SdkConfig
												.getInstance()
												.getOaidActivateDelayMillis()
												+ com.obratix.android.api.SdkConfig
														.getInstance()
														.getOaidActivateDelayMillis());
					}
				}, new String[]{""});
	}

	/**
	 * 获取SDK实名认证的状态，用于回传实名信息
	 */
	public String getAuthState() {
		// The event is reported before the running check, so it is sent even for rejected calls.
		BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "get_auth_state", "", "1",
				null);
		if (running) {
			return "have runing";
		}
		running = true;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			boolean isLogin = SdkBootstrap.utils.checkIsLogined(activity);
			boolean touristLogin =
					SdkBootstrap.utils.checkIsTouristLogined(activity);
			// The regular login is checked first, then the tourist; the value is a String "true"
			// or "false", and "result" is 1 on every path, errors included.
			if (isLogin) {
				jsonObject.put(
						"isRealNameAuth",
						String.valueOf(SdkBootstrap.utils.isRealNameAuth(activity)));
			} else {
				if (touristLogin) {
					jsonObject.put(
							"isRealNameAuth",
							String.valueOf(SdkBootstrap.utils
									.isTourRealNameAuth(activity)));
				} else {
					jsonObject.put("isRealNameAuth", "false");
				}
			}
			jsonObject.put("result", 1);
		} catch (Exception e1) {
			try {
				jsonObject = new JSONObject();
				jsonObject.put("result", 1);
				jsonObject.put("isRealNameAuth", "false");
			} catch (Exception e2) {
				running = false;
				return e2.getMessage();
			}
		}
		running = false;
		return jsonObject.toString();
	}

	/**
	 * 打开悬浮球
	 */
	public void openFloatWindow() {
		try {
			// Only ObraTixExceptionCode is caught; unchecked exceptions from showFloatWindow reach
			// the caller.
			AuthApi.showFloatWindow(activity);
		} catch (ObraTixExceptionCode e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

}
