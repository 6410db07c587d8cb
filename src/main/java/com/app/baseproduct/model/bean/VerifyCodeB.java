/*
 * Verification-code response: the common error fields of GeneralResultP plus one string,
 * sms_token.
 */
package com.app.baseproduct.model.bean;

import com.app.model.protocol.GeneralResultP;

/**
 * 发送验证码的应答，登录时带回 sms_token
 */
public class VerifyCodeB extends GeneralResultP {
    private String sms_token;

    public String getSms_token() { return sms_token; }
    public void setSms_token(String sms_token) { this.sms_token = sms_token; }
}
