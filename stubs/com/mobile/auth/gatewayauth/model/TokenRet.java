// Stands in for the one-key sign-in SDK's TokenRet: the JSON result (code, msg, token) its listeners receive.
package com.mobile.auth.gatewayauth.model;

public class TokenRet {
    private String code, msg, token;

    public TokenRet() {
    }

    public TokenRet(String code, String msg, String token) {
        this.code = code;
        this.msg = msg;
        this.token = token;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
