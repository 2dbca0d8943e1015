package com.obratix.android.model;

import java.io.Serializable;

/**
 * A solved captcha as it goes with the next request: type, the image captcha's token and code,
 * or the geetest challenge, validate, seccode and user id; ctoken names the captcha asked for.
 */
public class CaptchModel implements Serializable {
    private String captcha_type;
    private String image_token;
    private String captcha_code;
    private String challenge;
    private String validate;
    private String seccode;
    private String gt_user_id;
    private String ctoken;
    private String imageUrl;

    public CaptchModel(String captcha_type, String image_token, String captcha_code, String challenge,
                       String validate, String seccode, String gt_user_id, String ctoken) {
        this.captcha_type = captcha_type;
        this.image_token = image_token;
        this.captcha_code = captcha_code;
        this.challenge = challenge;
        this.validate = validate;
        this.seccode = seccode;
        this.gt_user_id = gt_user_id;
        this.ctoken = ctoken;
    }

    /**
     * An image captcha still to be answered: the image is fetched by its token.
     */
    public CaptchModel(String imageUrl, String ctoken) {
        this.imageUrl = imageUrl;
        this.ctoken = ctoken;
    }

    public String getCaptcha_type() {
        return captcha_type;
    }

    public void setCaptcha_type(String captcha_type) {
        this.captcha_type = captcha_type;
    }

    public String getImage_token() {
        return image_token;
    }

    public String getCaptcha_code() {
        return captcha_code;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getValidate() {
        return validate;
    }

    public String getSeccode() {
        return seccode;
    }

    public String getGt_user_id() {
        return gt_user_id;
    }

    public String getCtoken() {
        return ctoken;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
