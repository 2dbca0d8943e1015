/*
 * Lets callers check input, read session state and convert display units without depending on one
 * implementation.
 */
package com.obratix.android.dynamic;

import android.content.Context;

import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;

/**
 * Input checks, session state and unit helpers; BsSdkUtils is the built-in one, DExt.jar may
 * bring another.
 */
public interface IUtils {
    boolean checkAccount4Bili(String username);

    boolean checkAccountQQ(String qq);

    boolean checkCaptcha(String captcha);

    boolean checkEmail(String email);

    /**
     * Each login and tourist check comes in two forms: one reads the saved state through the
     * Context, the other tests a model the caller already holds.
     */
    boolean checkIsLogined(Context context);

    boolean checkIsLogined(UserParcelable user);

    boolean checkIsTouristLogined(Context context);

    boolean checkIsTouristLogined(TouristUserParceable user);

    boolean checkIsTouristReToken(Context context);

    boolean checkIsTouristReToken(TouristUserParceable user);

    /**
     * Returns an int status rather than a boolean; the implementation defines its values.
     */
    int checkLoginedStatus(Context context);

    boolean checkPassword(String password);

    boolean checkPhone(String phone);

    int checkTouristLoginedStatus(Context context);

    /**
     * Both unit helpers return whole numbers as int, so any fraction is lost.
     */
    int dip2px(Context context, float dpValue);

    float getRawSize(Context context, int unit, float value);

    UserParcelable getUserParcelable(Context context);

    boolean isConnectingToInternet(Context context);

    boolean isRealNameAuth(Context context);

    boolean isTourRealNameAuth(Context context);

    void loginTourist(Context context);

    void loginout(Context context);

    void loginoutTourist(Context context);

    void loginoutUser(Context context);

    int px2dip(Context context, float pxValue);

    void updateRole(Context context);
}
