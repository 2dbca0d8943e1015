/*
 * Reports a verification-code request's outcome back to Login_RegActivity, whose fields it reads
 * and writes directly, so activity must be set before the task runs. Failure and success become
 * toasts plus numbered Messages sent to the activity's handler. Success also starts the countdown
 * that matches targetView. onFinish makes the get-code and next buttons clickable again.
 */
package com.obratix.android.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.utils.ToastUtils;

/**
 * 抓Code的Callback
 *
 */
class CodeSendCallback extends SimpleTaskCallBackListener
{

    Login_RegActivity activity;

    protected CodeSendCallback()
    {
        super(null);
    }
    TextView targetView;//发起验证码的界面上的输入框，Callback根据传入的targetView进行不同的操作

    @Override
    public void onFailed(Bundle bundle) {
        int iErrCode = bundle.getInt("e_code");
        String strErrMsg = bundle.getString("message");
        // Code -105 always sends message 1001 to the handler. Its error text is toasted only when
        // activity.backPressed is set, and clearing the flag means one toast per back press.
        if (iErrCode == -105)
        {
            if (activity.backPressed)
            {
                ToastUtils.showToast(activity.context,strErrMsg);
                activity.backPressed=false;
            }
            Message message = new Message();
            message.what = 1001;
            activity.handler.sendMessage(message);
        }
        else
            ToastUtils.showToast(activity.context, strErrMsg);
    }

    @Override
    public void onFinish()
    {
        super.onFinish();
        // Posted through activity.handler so the buttons are changed on that handler's thread
        // rather than on whatever thread calls onFinish.
        activity.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                activity.getCodeButton.setClickable(true);
                activity.nextButton.setClickable(true);
            }
        });
    }

    @Override
    public void onSuccess(Bundle bundle) {
        ToastUtils.showToast(activity.context, "已发送验证码");
        // The two checks are separate ifs on different values, so at most one message goes out:
        // state 103 sends 1002, states 1, 104 or 105 send 1004, and any other state sends nothing.
        if (activity.activateState == 103)
        {
            Message message = new Message();
            message.what = 1002;
            activity.handler.sendMessage(message);
        }
        if (activity.activateState == 1 || activity.activateState == 104 || activity.activateState == 105)
        {
            Message message = new Message();
            message.what = 1004;
            activity.handler.sendMessage(message);
        }
        // 根据发起请求的输入框启动对应的倒计时
        if (targetView == activity.nicknameInput)
        {
            activity.countDownTimer.start();
        }
        else if (targetView == activity.newPasswordInput)
        {
            activity.checkTask.start();
        }
    }


}
