/*
 * Declares the account-server calls as one contract. The login-style calls each return an
 * ObraTixAuth. The others bind a coupon, check a payment, fetch an image or update the zone.
 * Errors reported by the server come as ObraTixExceptionCode, and transport failures come as
 * HttpException or IOException where declared.
 */
package com.obratix.android.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.obratix.android.model.CaptchModel;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The account calls SdkBootstrap.authApi makes; AuthApi is the built-in one, a class from DExt.jar may
 * take its place.
 */
public interface IAuthApi {
    ObraTixAuth requestLogin(Context context, String username, String password, String uid, String accessKey,
                             CaptchModel captchModel) throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth requestAutoLogin(Context context, String accessKey, CaptchModel captchModel)
            throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth requestAccessKeyLogin(Context context, String accessKey) throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth requestIdTokenLogin(Context context, String idToken) throws ObraTixExceptionCode, HttpException, IOException;

    /**
     * Declares only ObraTixExceptionCode, so an implementation must turn any transport failure
     * into that type; the same holds for the methods below.
     */
    ObraTixAuth requestCaptchaLogin(Context context, String captcha, String captchaType, String ctoken,
                                    CaptchModel captchModel) throws ObraTixExceptionCode;

    ObraTixAuth requestRsaAuth(Context context) throws ObraTixExceptionCode, HttpException, IOException;

    void requestCouponBind(Context context, String mid, String couponId) throws ObraTixExceptionCode;

    /**
     * Returns an int instead of an auth; its meaning is left to the implementation.
     */
    int checkPayCondition(Context context, int money, String productId) throws ObraTixExceptionCode;

    Bitmap getCaptchaBitmap(Context context, String key) throws ObraTixExceptionCode;

    Bitmap getImageBitmap(Context context, String key) throws ObraTixExceptionCode;

    void updateZone(Context context, String uid, String accessKey, String serverId, String serverName, String areaId,
                    String areaName) throws ObraTixExceptionCode;
}
