/*
 * Answers one request per launch, with no user interaction, and returns the answer to a thread
 * that waits on the caller's process id. The "action" extra selects a login check, a logout of
 * both the regular and the tourist account, or a user-info lookup; it defaults to the login check.
 * The answer is built as a JSON string and stored in ActivityHelper.pidResultMap under CallingPid.
 * sendResultAndNotify then wakes the monitor kept in ActivityHelper.pidWaitMap for that pid and
 * finishes. Taps outside the window are consumed.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import com.obratix.android.ObraTix;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds.Layout2;

import org.json.JSONObject;

/**
 * 处理登录检测、注销与获取用户信息的请求，并把结果回传给调用方
 */
public class LoadingActivity extends BaseActivity {
	/**
	 * Launch extras; they supply "CallingPid" and "action".
	 */
	private Bundle extras;
	private Context context = LoadingActivity.this;
	private int callingPid;
	/**
	 * Local store for the tourist account; getuserinfo reads the tourist user from it.
	 */
	private TouristUserStore userManager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//如果SDK Sdk instance对象为空，应该防止拉起页面
		if(ObraTix.getInstance() == null){
			this.finish();
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(Layout2.loading);

			// 管理本地游客账号的数据
			userManager = new TouristUserStore(context);

			extras = getIntent().getExtras();
			// Falls back to pid 0 when "CallingPid" is missing.
			callingPid = Integer.valueOf(extras.getInt("CallingPid", 0));
			String action = extras.getString("action");
			if (action == null || action.equals("")) {
				action = "checklogin";
			}
			context = LoadingActivity.this;
			// Clears any earlier answer for this pid; the new answer is stored only after the
			// action has been handled.
			ActivityHelper.pidResultMap.remove(Integer.valueOf(callingPid));
			// The default answer is "not logged in" with error 3001; an action that matches none
			// of the branches below returns it unchanged.
			JSONObject result = null;
			try {
				result = new JSONObject();
				result.put("result", -1);
				result.put("error_msg", "用户未登录或登录已超时");
				result.put("error_code", 3001);
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
			}
			String json = result.toString();
			// The login check always returns result 1. "logined" is the string "true" when either
			// the regular or the tourist account is logged in, and "false" otherwise, including
			// when the check throws.
			if (action.equalsIgnoreCase("checklogin")) {
				try {
					result = new JSONObject();
					boolean logined = com.obratix.android.SdkBootstrap.utils.checkIsLogined(context);
					boolean touristLogined = com.obratix.android.SdkBootstrap.utils.checkIsTouristLogined(context);
					if (logined) {
						result.put("result", 1);
						result.put("logined", String.valueOf(logined));
					} else if (touristLogined) {
						result.put("result", 1);
						result.put("logined", String.valueOf(touristLogined));
					} else {
						result.put("result", 1);
						result.put("logined", String.valueOf(false));
					}
					json = result.toString();

				} catch (Exception e) {
					try {
						result = new JSONObject();
						result.put("result", 1);
						result.put("logined", "false");
					} catch (Exception e1) {
						LogUtils.printExceptionStackTrace(e1);
					}
					json = result.toString();
				}
			} else if (action.equalsIgnoreCase("obratix_logout")) {
				// 用户注销操作
				try {
					com.obratix.android.SdkBootstrap.utils.loginoutUser(context);
					com.obratix.android.SdkBootstrap.utils.loginoutTourist(context);
					result = new JSONObject();
					result.put("result", "1");
					result.put("tips", "注销成功");
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
					try {
						result = new JSONObject();
						result.put("result", -1);
						result.put("error_msg", "注销失败");
						result.put("error_code", 3003);
					} catch (Exception e1) {
						LogUtils.printExceptionStackTrace(e1);
					}
				}
				json = result.toString();
			} else if (action.equalsIgnoreCase("getuserinfo")) {
				try {
					TouristUserParceable touristUserParceable = userManager.getUser();
					boolean touristLogined = com.obratix.android.SdkBootstrap.utils
							.checkIsTouristLogined(touristUserParceable);
					boolean access_tokenLogined = com.obratix.android.SdkBootstrap.utils.checkIsLogined(context);
					if (touristLogined) {
						// 游客登录
						result = new JSONObject();
						result.put("result", "1");
						result.put("uid", touristUserParceable.uid_long);
						result.put("username", touristUserParceable.nickname);
						result.put("access_token", touristUserParceable.access_token);
						result.put("avatar", touristUserParceable.avatar);
						result.put("s_avatar", touristUserParceable.s_avatar);
						result.put("expire_times", touristUserParceable.expire_in);
						result.put("refresh_token", touristUserParceable.refresh_token);
						result.put("last_login_time", touristUserParceable.last_login_time);
						json = result.toString();
					} else if (access_tokenLogined) {
						// This local variable shadows the tourist userManager field inside this
						// branch.
						UserStore userManager = null;
						userManager = new UserStore(context);
						UserParcelable user = userManager.getUser();
						result = new JSONObject();
						result.put("result", "1");
						result.put("uid", user.uid_long);
						result.put("username", user.nickname);
						result.put("access_token", user.access_token);
						result.put("avatar", user.avatar);
						result.put("s_avatar", user.s_avatar);
						result.put("expire_times", user.expire_in);
						result.put("refresh_token", user.refresh_token);
						result.put("last_login_time", user.last_login_time);
						json = result.toString();
					} else {
						result = new JSONObject();
						result.put("result", -1);
						result.put("error_msg", "用户未登录或登录已超时");
						result.put("error_code", 3002);
						json = result.toString();
					}
				} catch (Exception e) {
					result = new JSONObject();
					try {
						result.put("result", -1);
						result.put("error_msg", "用户未登录或登录已超时");
						result.put("error_code", 3002);
					} catch (Exception e1) {
						LogUtils.printExceptionStackTrace(e1);
					}
					json = result.toString();
				}
			}
			// The answer is stored before the waiter is woken, so the waiter reads the new value.
			ActivityHelper.pidResultMap.put(Integer.valueOf(callingPid), json);
			sendResultAndNotify();
		}
	}

	/**
	 * 判断触摸点是否在窗口之外
	 */
	private boolean isTouchOutside(Activity mActivity, MotionEvent event) {
		// A point counts as outside only beyond the window-touch slop margin. For example, with a
		// decor width of 500 and a slop of 16, x = 510 is still inside and x = 517 is outside;
		// negative coordinates work the same way, from -slop.
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = ViewConfiguration.get(mActivity)
				.getScaledWindowTouchSlop();
		View decorView = mActivity.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}


	/**
	 * A down event outside the window is consumed here instead of being passed to the default
	 * handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isTouchOutside(this, event)) {
			return true;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 唤醒等待结果的线程并结束页面
	 */
	protected void sendResultAndNotify() {
		// If no monitor was registered for this pid, synchronizing on null throws; the catch logs
		// it, and finish still runs.
		Integer um = ActivityHelper.pidWaitMap.get(Integer.valueOf(callingPid));
		try {
			synchronized (um) {
				um.notifyAll();
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

		finish();
	}

}
