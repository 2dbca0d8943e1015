/*
 * Declares the entry points the game calls: sign-in, sign-up, session checks, role creation,
 * payment and exit. Every method is void, so results come back only through the listener passed
 * with the call; createRole and setAccountListener take no result listener.
 */
package com.obratix.android.dynamic;

import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;

/**
 * The calls the game makes on the SDK instance.
 */
public interface IBSGameSdk {
    void createRole(String serverId, String roleId);

    void exit(ExitCallbackListener listener);

    void getUserInfo(CallbackListener callbackListener);

    void isLogin(CallbackListener callbackListener);

    void isRealNameAuth(CallbackListener callbackListener);

    void login(CallbackListener callbackListener);

    void logout(CallbackListener callbackListener);

    /**
     * The order's result reaches only the listener. amount is a long, while totalFee and gameMoney
     * are ints.
     */
    void pay(long amount, String roleId, String roleName, String zoneId, int totalFee, int gameMoney,
             String remark, String signKey, String signType, String channelCode, String zoneName,
             String cpOrderNumber, OrderCallbackListener listener);

    void register(CallbackListener callbackListener);

    void setAccountListener(AccountCallBackListener listener);
}
