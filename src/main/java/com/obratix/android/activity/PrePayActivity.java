/*
 * Screen shown before payment. It either checks with the server whether this payment may go ahead,
 * or shows a refund notice. `onCreate` branches on the extras' "intent" value. For "prePay" it
 * reads the order, hides the UI behind a loading dialog and runs `doCheckPayCondition`. That check
 * either shows a minor-limit or parental-quota screen, ends with an error, or hands the same
 * extras to the real payment flow. Each ending reports the outcome through `CollectApi` and
 * `BaseSDKConnectManager`, then writes a JSON result keyed by the caller's pid and wakes the
 * thread waiting on it. `reportOnDestroy` stops a second, cancel-style report.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.ObraTix;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.CollectApi;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.helper.PayRequest;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.model.PayConditionModel;
import com.obratix.android.task.BaseTask;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PrePayActivity extends BaseActivity{

	/**
	 * Set to this activity in `onCreate`; the background task, the reporting calls and the payment
	 * hand-off all use it.
	 */
	private Context context ;

	private Bundle extras ;

	private Button submitButton ;
	private TextView firstTextView ;
	private TextView unpermittedTextView ;
	private View mainLayout ;
	private View defaultLayout ;
	private View minorLimitLayout ;
	private View antiIndulgenceLayout ;
	private View secondaryButton ;
	private View backButton ;
	private View footerLayout ;

	/**
	 * Key into `ActivityHelper.pidResultMap` and `pidWaitMap`, read from the "CallingPid" extra in
	 * both `onCreate` branches.
	 */
	private int callingPid ;
	/**
	 * Stays true until a result has been delivered or payment has been handed off; while true,
	 * `onDestroy` reports a cancel with code 6001.
	 */
	private boolean reportOnDestroy = true ;
	
	/**
	 * Order fields copied from the `PayRequest` in the "prePay" branch; they keep their defaults
	 * (0 or null) when no request is present, and every report sends them as they are.
	 */
	private long uid ;
	private String username ;
	private String role ;
	private int money ;
	private int gameMoney ;
	private String outTradeNo ;
	private String subject ;
	private String orderSign ;
	private String productId ;

	/**
	 * 将消息中以 '#' 分隔的奇数段包装为高亮的 HTML 文本
	 */
	private String highlightMessage(String message){
		String result = "" ;

		if(TextUtils.isEmpty(message)){
			result = "" ;
		}else{
			StringBuffer sb = new StringBuffer() ;

			if(message.contains("#")){
				// `split` drops trailing empty pieces, and odd indexes are the text between '#'
				// pairs. Example: "a#b#c" gives ["a","b","c"], which becomes "a<font
				// color='#23aee5'>b</font>c".
				String temp[] = message.split("#") ;
				for(int i=0;i<temp.length;i++){
					if(i % 2 != 0){
						sb.append("<font color='#23aee5'>") ;
						sb.append(temp[i]) ;
						sb.append("</font>") ;
					}else{
						sb.append(temp[i]) ;
					}
				}
			}else{
				sb.append(message) ;
			}

			result = sb.toString() ;
		}

		return result ;
	}

	private void startPaymentFlow(){
		// Cleared before `finish` so the coming `onDestroy` does not also report a cancel for an
		// order now owned by the payment flow.
		reportOnDestroy = false ;
		// Hands the untouched extras bundle on, so the payment screen gets the same request and
		// "CallingPid". No result is written here.
		new ActivityHelper((Activity) context).startPayment(extras) ;
		finish() ;
	}

	private void finishWithCode(int code){
		// Reports a failed pay event with the given code. The message and origin fields are left
		// empty.
		new CollectApi(context,String.valueOf(uid)).reportPayWithOrigin(1,
				String.valueOf(money),
				username,
				role,
				String.valueOf(gameMoney),
				"",
				outTradeNo,
				subject,
				code,orderSign,"","","","",productId) ;

		Map<String,String> props = new HashMap<String,String>() ;
		props.put("result", "1") ;
		props.put("code", code + "") ;
		// The message is the same fixed text for every code passed in; only "code" changes between
		// callers (6001, -410 and the minor-limit codes).
		props.put("message", "uid_not_same") ;
		props.put("total_fee", String.valueOf(money)) ;
		props.put("username", username) ;
		props.put("recharge_order_no", "") ;
		props.put("role", role) ;
		props.put("game_money", String.valueOf(gameMoney)) ;
		props.put("out_trade_no", outTradeNo) ;
		props.put("payMethod", "") ;
		props.put("originMessage", "") ;
		props.put("originCode", "") ;
		props.put("subject",subject) ;
		props.put("order_sign",orderSign);
		props.put("product_id", productId);
		BaseSDKConnectManager.getInstance().reportCustomEvent(true,"","pay","","1",props);

		// The JSON given back to the caller does not depend on `code`: result -1, error_code 1000
		// and a fixed user-cancel message.
		JSONObject result = new JSONObject() ;

		try {
			result.put("result", -1) ;
			result.put("error_code", 1000) ;
			result.put("error_msg", "用户取消交易") ;
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

		setResultAndFinish(result) ;
	}

	private void finishWithMessage(int errorCode,String errorMessage){
		new CollectApi(context,String.valueOf(uid))
				.reportPayWithOrigin(1,
						String.valueOf(money),
						username,
						role,
						String.valueOf(gameMoney),
						"",
						outTradeNo,
						subject, errorCode, orderSign,errorMessage,"","","",productId);

		// Unlike `finishWithCode`, this passes the error message into both reports, sets
		// "originCode" to "-9999" and leaves out "order_sign".
		Map<String,String> props = new HashMap<String,String>() ;
		props.put("result", "1") ;
		props.put("code", errorCode + "") ;
		props.put("message", errorMessage) ;
		props.put("total_fee", String.valueOf(money)) ;
		props.put("username", username) ;
		props.put("recharge_order_no", "") ;
		props.put("role", role) ;
		props.put("game_money", String.valueOf(gameMoney)) ;
		props.put("out_trade_no", outTradeNo) ;
		props.put("payMethod", "") ;
		props.put("originMessage", "") ;
		props.put("originCode", "-9999") ;
		props.put("subject",subject) ;
		props.put("product_id", productId);
		BaseSDKConnectManager.getInstance().reportCustomEvent(true,"","pay","","1",props);

		JSONObject result = new JSONObject() ;

		try {
			result.put("result", -1) ;
			result.put("error_code", 1000) ;
			// The caller receives the server's message, but error_code is still 1000.
			result.put("error_msg", errorMessage) ;
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

		setResultAndFinish(result) ;
	}

	/**
	 * 保存调用方进程的结果并唤醒等待该结果的线程
	 */
	protected void setResultAndFinish(JSONObject obj){
		if (obj != null) {
			// The result is stored before the notify, so a woken waiter finds it under its pid. A
			// null `obj` only wakes the waiter.
			ActivityHelper.pidResultMap.put(this.callingPid, obj.toString()) ;
		}

		// When no lock is registered for this pid, `sync` is null. `synchronized` then throws
		// `NullPointerException`, which the catch logs, and the activity still finishes.
		Integer sync = ActivityHelper.pidWaitMap.get(this.callingPid) ;

		try {
			synchronized (sync) {
				sync.notifyAll();
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

		// Marks the result as delivered so `onDestroy` does not report again.
		reportOnDestroy = false ;

		finish() ;
	}

	public void doCheckPayCondition(){
		AsyncTask<String,String,PayConditionModel> task = new AsyncTask<String,String,PayConditionModel>(){

			
			// Runs on the background thread. A successful check returns the server's own code with
			// an empty message.
			protected PayConditionModel checkInBackground(String ... args){
				PayConditionModel model ;

				try {
					model = new PayConditionModel() ;
					model.code = SdkBootstrap.authApi.checkPayCondition(context,money,productId) ;
					model.message = "" ;
				} catch (ObraTixExceptionCode e) {
					if(e.mCode == ObraTixExceptionCode.E_MINOR_LIMITED){
						model = new PayConditionModel() ;
						model.code = 2 ;
						model.message = e.newConfig.optString("limit_message") ;
					}else if(e.mCode == ObraTixExceptionCode.E_MINOR_LIMITED_PARENT){
						model = new PayConditionModel() ;
						model.code = 4 ;
						model.message = e.newConfig.optString("limit_message") ;
					}else if(e.mCode == ObraTixExceptionCode.E_GAME_GOODS_NOT_EXIST){
						model = new PayConditionModel();
						model.code = ObraTixExceptionCode.E_GAME_GOODS_NOT_EXIST;
						model.message = e.getErrorMessage();
					} else{
						model = new PayConditionModel() ;
						model.code = 3 ;
						model.message = "" ;
					}
				}

				return model ;
			}

			
			protected void showCondition(PayConditionModel model){
				// Removes the loading dialog shown in `onCreate` before any screen is chosen.
				LoadingDialog.dismissProgress() ;

				// Code 2 shows the minor-limit layout. Its confirm button ends with
				// `E_MINOR_LIMITED`, while back goes through `onBackPressed` and reports 6001.
				if(model.code == 2){
					antiIndulgenceLayout.setVisibility(View.GONE);
					defaultLayout.setVisibility(View.GONE);
					minorLimitLayout.setVisibility(View.VISIBLE) ;

					if(!TextUtils.isEmpty(model.message)){
						// The message is run through `highlightMessage`, then rendered as HTML; if
						// that throws, the raw text is shown instead.
						try{
							unpermittedTextView.setText(Html.fromHtml(highlightMessage(model.message)));
						}catch(Throwable t){
							unpermittedTextView.setText(model.message);
						}
					}else{
						/**
						 * 未成年人支付额度受限且没有返回提示文案时，显示默认文案
						 */
						unpermittedTextView.setText("您的账号达到未成年人支付额度限制，暂无法为您提供支付服务。");
					}

					minorLimitLayout.findViewById(ResourceIds.Id.minorLimitConfirm).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							finishWithCode(ObraTixExceptionCode.E_MINOR_LIMITED);
						}
					});
					backButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							onBackPressed();
						}
					});

					secondaryButton.setVisibility(View.GONE);
					backButton.setVisibility(View.VISIBLE);
					footerLayout.setVisibility(View.VISIBLE);
					mainLayout.setVisibility(View.VISIBLE);
				}else if(model.code == 4){
					if (!TextUtils.isEmpty(model.message)) {
						try{
							firstTextView.setText(Html.fromHtml(highlightMessage(model.message)));
						}catch(Throwable t){
							firstTextView.setText(model.message);
						}
					}else{
						firstTextView.setText(Html.fromHtml(SdkConfig.getInstance().getParentalQuotaText()));
					}
					submitButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							finishWithCode(ObraTixExceptionCode.E_MINOR_LIMITED_PARENT);
						}
					});
					backButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							onBackPressed();
						}
					});

					antiIndulgenceLayout.setVisibility(View.VISIBLE);
					defaultLayout.setVisibility(View.GONE);
					minorLimitLayout.setVisibility(View.GONE) ;
					secondaryButton.setVisibility(View.GONE);
					backButton.setVisibility(View.VISIBLE);
					footerLayout.setVisibility(View.VISIBLE);
					mainLayout.setVisibility(View.VISIBLE);
				}else if(model.code == ObraTixExceptionCode.E_GAME_GOODS_NOT_EXIST){
					finishWithMessage(model.code,model.message);
				}else{
					startPaymentFlow() ;
				}
			}

			
			protected void showProgress(String ... args){
				if(args != null){
					ToastUtils.showToast(context,args[0]);
				}
			}

			@Override
			protected PayConditionModel doInBackground(String ... args){
				return checkInBackground(args) ;
			}

			@Override
			protected void onPostExecute(PayConditionModel model){
				showCondition(model) ;
			}

			@Override
			protected void onProgressUpdate(String ... args){
				showProgress(args) ;
			}
		} ;

		// The single empty-string argument is never read by `doInBackground`.
		BaseTask.executeTask(task, new String[]{""}) ;
	}

	@Override
	public void onBackPressed(){
		// In the refund-notice case the system back key does nothing; only the on-screen buttons
		// there can end the activity, with -410.
		if (extras == null || !TextUtils.equals(extras.getString("intent"), "PaymentActivity")) {
			finishWithCode(6001);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without an SDK instance, the activity closes at once. `reportOnDestroy` is still true,
		// so `onDestroy` will try a 6001 report.
		if (ObraTix.getInstance() == null) {
			finish() ;
		} else {
			// Clears any order id left in `PaymentActivity` by an earlier payment.
			PaymentActivity.orderId = "" ;
			this.setContentView(ResourceIds.Layout2.prePay);
			this.context = this ;
			extras = getIntent().getExtras() ;
			// Any other "intent" value, or missing extras, sets the layout but shows nothing and
			// starts no check.
			if (extras != null && TextUtils.equals(extras.getString("intent"), "prePay")) {
				PayRequest request = extras.getParcelable("request") ;
				if(request != null){
					uid = request.uid ;
					username = request.username ;
					role = request.role ;
					money = request.money ;
					gameMoney = request.game_money ;
					outTradeNo = request.out_trade_no ;
					subject = request.item_name ;
					orderSign = request.order_sign;
					productId = request.product_id;
				}
				this.callingPid = extras.getInt("CallingPid") ;
				mainLayout = findViewById(ResourceIds.Id.mainLayout);
				defaultLayout = findViewById(ResourceIds.Id.defaultLayout);
				minorLimitLayout = findViewById(ResourceIds.Id.minorLimitLayout);
				antiIndulgenceLayout = findViewById(ResourceUtils.getIdentifierAny(context, "obratix_antiIndulgenceLayout"));
				backButton = findViewById(ResourceIds.Id.backButton);
				secondaryButton = findViewById(ResourceIds.Id.secondaryButton);
				footerLayout = findViewById(ResourceIds.Id.footerLayout);

				submitButton = (Button) findViewById(ResourceUtils.getIdentifierAny(context, "bagamesdk_anti_submit"));
				firstTextView = (TextView)findViewById(ResourceUtils.getIdentifierAny(context, "obratix_anti_firsttext"));
				unpermittedTextView = (TextView)findViewById(ResourceUtils.getIdentifierAny(context, "obratix_tv_unpermitted"));

				((TextView)findViewById(ResourceIds.Id.titleText)).setText("提示");

				// The main UI stays hidden until `showCondition` picks a layout or the activity
				// moves on to payment.
				mainLayout.setVisibility(View.GONE);
				LoadingDialog.showProgress(context, null, "数据发送中，请稍候...", true, false) ;
				doCheckPayCondition();

			}else if(extras != null && TextUtils.equals(extras.getString("intent"), "PaymentActivity")){
				String receiptMessage = extras.getString("message") ;

				this.callingPid = extras.getInt("CallingPid") ;
				mainLayout = findViewById(ResourceIds.Id.mainLayout);
				defaultLayout = findViewById(ResourceIds.Id.defaultLayout);
				minorLimitLayout = findViewById(ResourceIds.Id.minorLimitLayout);
				antiIndulgenceLayout = findViewById(ResourceUtils.getIdentifierAny(context, "obratix_antiIndulgenceLayout"));
				backButton = findViewById(ResourceIds.Id.backButton);
				secondaryButton = findViewById(ResourceIds.Id.secondaryButton);
				footerLayout = findViewById(ResourceIds.Id.footerLayout);

				submitButton = (Button) findViewById(ResourceUtils.getIdentifierAny(context, "bagamesdk_anti_submit"));
				firstTextView = (TextView)findViewById(ResourceUtils.getIdentifierAny(context, "obratix_anti_firsttext"));
				unpermittedTextView = (TextView)findViewById(ResourceUtils.getIdentifierAny(context, "obratix_tv_unpermitted"));

				((TextView)findViewById(ResourceIds.Id.titleText)).setText("提示");

				// Same layout choice as code 4 in `showCondition`, but it is shown straight away
				// with no server check.
				antiIndulgenceLayout.setVisibility(View.VISIBLE);
				defaultLayout.setVisibility(View.GONE);
				minorLimitLayout.setVisibility(View.GONE) ;
				secondaryButton.setVisibility(View.GONE);
				backButton.setVisibility(View.VISIBLE);
				footerLayout.setVisibility(View.VISIBLE);
				mainLayout.setVisibility(View.VISIBLE);

				// A supplied message is rendered as HTML without highlighting; an empty one falls
				// back to the built-in refund notice.
				if (!TextUtils.isEmpty(receiptMessage)) {
					firstTextView.setText(Html.fromHtml(receiptMessage));
				}else{
					firstTextView.setText("您的账号存在退款行为，当前无法进行充值，详情请联系客服进行确认，感谢您的理解与配合。");
				}
				// Confirm and back both end with -410, giving the same report and result.
				submitButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finishWithCode(-410) ;
					}
				});
				backButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finishWithCode(-410) ;
					}
				});
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Reached when the activity is closed without a delivered result, for example by the
		// system, so the waiting caller still gets a cancel result.
		if (reportOnDestroy) {
			finishWithCode(6001) ;
		}
	}
}
