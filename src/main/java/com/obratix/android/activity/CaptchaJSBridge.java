/*
 * A captcha web page calls this bridge object from JavaScript to end the captcha flow.
 * finishWithResult and goBackWithResult turn the page's JSON into a value of "-1", "0" or "1",
 * together with an optional CaptchModel. deliverResult then chooses by model: it either hands the
 * model and JSON to the OnBackListener, or returns them to the caller as an activity result and
 * finishes the activity.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchaResult;

import org.json.JSONObject;

public class CaptchaJSBridge {
    public interface OnBackListener {
        void onClick(CaptchModel model, String resultJson);
    }
    /**
     * result may be null, in which case finishWithResult uses an empty captcha id; outerListener
     * is called only when model equals CaptchaWebActivity.CAPTCHA_PUBLIC.
     */
    public CaptchaJSBridge(Activity activity, int type, CaptchaResult result, String model,
                           OnBackListener outerListener){
        this.activity = activity;
        this.type = type;
        this.result = result;
        this.model = model;
        this.outerListener = outerListener;
    }

    private OnBackListener outerListener;

    private final String TAG = "CaptchaJSBridge";
    private Activity activity;
    private int type;

    private CaptchaResult result;

    private String model;

    /**
     * Passed to setResult in place of RESULT_OK, so the caller's onActivityResult must compare
     * against this value.
     */
    public static final int JSBRIDGE_FINISH = 3002;

    public final static String TYPE_JS = "type_js";
    public final static String TYPE_JSON = "type_json";

    public final static String CAPTCH_MODEL = "capthc_model";

    @JavascriptInterface
    public void finishWithResult(String result) {

        if (!TextUtils.isEmpty(result))
        {

            if (TextUtils.equals(result, "{}"))
            {
                /**
                 * JS 传出空对象：
                 * java 透传给用户，value = -1
                 * captchaModel = null
                 */
                deliverResult(activity, "-1", null, result);
            }
            else
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt returns 0 when status is missing or not numeric, so such JSON is
                    // delivered as "0".
                    int code = jsonObject.optInt("status");

                    int captchaType = jsonObject.optInt("captcha_type");

                    String challenge = "";
                    String validate = "";
                    String seccode = "";
                    String userid = "";

                    String captcha = "";
                    String token="";

                    // Type 1 fills challenge, validate, seccode and userid, and type 2 fills
                    // captcha and token; any other type leaves every field empty. For example
                    // {"status":1,"captcha_type":2,"captcha":"c","token":"t"} yields a model of
                    // type "2" with token t and captcha c, delivered with "1".
                    if(1 == captchaType){

                        challenge = jsonObject.optString("challenge");
                        validate = jsonObject.optString("validate");
                        seccode = jsonObject.optString("seccode");
                        userid = jsonObject.optString("userid");

                    }else if(2 == captchaType){

                        captcha = jsonObject.optString("captcha");
                        token = jsonObject.optString("token");
                    }


                    CaptchModel captchModel = new CaptchModel("" + captchaType, token, captcha,
                            challenge, validate,
                            seccode, userid, this.result!=null ? this.result.getCaptchaId() : "");

                    // A status other than 0 or 1 matches neither branch, so nothing is delivered
                    // and the activity stays open.
                    if (code == 0)
                    {
                        deliverResult(activity, "0", null, result);
                    }
                    else if (1 == code)
                    {
                        deliverResult(activity, "1", captchModel, result);
                    }
                }
                catch (Throwable e)
                {
                    deliverResult(activity, "0", null, result);
                    //解析失败：
                    //java 透传给用户，  value = 0
                    //captchaModel = null
                }
            }
        }
        else
        {
            //结果为空：
            //java 透传给用户，  value = -1
            //captchaModel = null
            deliverResult(activity, "-1", null, result);
        }
    }


    /**
     * Reports "-1" with an empty JSON string and no model, whatever argument the page passes.
     */
    @JavascriptInterface
    public void goBackWithResult(String result) {


        /**
         * 返回
         * java 透传给用户，  value = -1
         */
        deliverResult(activity, "-1", null, "");
    }

    /**
     * Posts the toast to the UI thread, so it can be called from a non-UI thread such as the one
     * JavaScript interface calls arrive on.
     */
    public void makeToast(final String result) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
            }
        });

    };

    /**
     * The activity parameter is the same object as the field. In the non-public path the intent
     * carries value under TYPE_JS, the raw JSON under TYPE_JSON and the model, possibly null,
     * under CAPTCH_MODEL.
     */
    private void deliverResult(Activity activity, String value, CaptchModel captchModel, String resultJSON){

        if(TextUtils.equals(CaptchaWebActivity.CAPTCHA_PUBLIC, model)){

        outerListener.onClick(captchModel, resultJSON);

        }else{
            Intent it = new Intent();
            it.putExtra(TYPE_JS, value);
            it.putExtra(TYPE_JSON, resultJSON);
            it.putExtra(CAPTCH_MODEL, captchModel);
            activity.setResult(JSBRIDGE_FINISH, it);

            activity.finish();
        }
    }

}
