package com.obratix.android.activity;

import static cc.raltato.biligame.ProxyPluginSDKTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.obratix.android.TestGame;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.ResourceIds;
import com.obratix.stub.AccountRoutes;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void phoneWithItsSmsCodeMakesAnAccountThatLogsIn() throws Exception {
        TestGame.initialize("1");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("intent", "register").putExtra("CallingPid", 7)
                .putExtra("appId", SdkConfig.appId).putExtra("merchantId", SdkConfig.merchantId)
                .putExtra("serverId", SdkConfig.serverId).putExtra("key", SdkConfig.key)
                .putExtra("channel", SdkConfig.channel).putExtra("appKey", SdkConfig.appKey);
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        final String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        ((EditText) screen.findViewById(ResourceIds.Id.phoneInput)).setText(phone);
        screen.findViewById(ResourceIds.Id.getCodeButton).performClick();
        waitFor(() -> "已发送验证码".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(ResourceIds.Id.passwordInput)).setText(AccountRoutes.smsCode(phone));
        ((EditText) screen.findViewById(ResourceIds.Id.confirmPasswordInput)).setText("s3cret99");
        screen.findViewById(ResourceIds.Id.registerButton).performClick();
        waitFor(screen::isFinishing);

        JSONObject answer = new JSONObject(String.valueOf(ActivityHelper.pidResultMap.get(7)));
        assertEquals(1, answer.getInt("result"));
        final ObraTixAuth[] login = new ObraTixAuth[1];
        SdkBootstrap.sdkHelper.login(phone, "s3cret99", "", "", null, new SimpleTaskCallBackListener(null) {
            @Override
            public void onSuccess(Bundle bundle) {
                login[0] = bundle.getParcelable("auth");
            }
        });
        waitFor(() -> login[0] != null);
        assertNotNull(login[0]);
        assertEquals(answer.getString("uid"), login[0].mMid);
        assertTrue(answer.getString("access_token").length() > 0);
    }
}
