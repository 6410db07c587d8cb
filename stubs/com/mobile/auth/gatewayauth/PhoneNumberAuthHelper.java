// Stands in for the one-key sign-in SDK: "environment unavailable" unless the device reports a line number;
// then it gets a one-use token for that number from the stand-in server over HTTP, at the app's server address; the
// server resolves it to that number. No auth page is shown.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import lib.base.product.api.ApiManager;

public class PhoneNumberAuthHelper {
    public static class Reporter {
        private boolean loggerEnable;

        public void setLoggerEnable(boolean enable) {
            loggerEnable = enable;
        }
    }

    private static PhoneNumberAuthHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Reporter reporter = new Reporter();
    private Context context;
    private TokenResultListener listener;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        instance.context = context.getApplicationContext();
        instance.listener = listener;
        return instance;
    }

    // The stand-in checks no SDK secret.
    public void setAuthSDKInfo(String secret) {
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    // The auth page is not rebuilt: its views, config, taps, loading and closing have nothing to act on.
    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    public void checkEnvAvailable(int type) {
        // The type argument is ignored here, while the SDK checks the environment for the login or
        // verification service it names.
        handler.post(() -> {
            if (TextUtils.isEmpty(lineNumber())) fail("600007", "未检测到sim卡");
            else answer(true, new TokenRet("600024", "终端支持认证", null));
        });
    }

    public void accelerateLoginPage(int timeoutMs, PreLoginResultListener preListener) {
        // timeoutMs is ignored here, while the SDK fails the pre-fetch once that time passes.
        handler.post(() -> {
            String vendor = telephony() == null ? "" : telephony().getSimOperator();
            if (TextUtils.isEmpty(lineNumber())) preListener.onTokenFailed(vendor, JSON.toJSONString(new TokenRet("600007", "未检测到sim卡", null)));
            else preListener.onTokenSuccess(vendor);
        });
    }

    public void getLoginToken(Context context, int timeoutMs) {
        // The token comes back at once, while the SDK first shows its auth page and issues the
        // token only after the user taps its login button; the context argument is not used here.
        String number = lineNumber();
        if (TextUtils.isEmpty(number)) {
            handler.post(() -> fail("600007", "未检测到sim卡"));
            return;
        }
        new Thread(() -> {
            String token = requestToken(number, timeoutMs);
            handler.post(() -> {
                if (TextUtils.isEmpty(token)) fail("600011", "获取token失败");
                else answer(true, new TokenRet("600000", "获取token成功", token));
            });
        }).start();
    }

    // The carrier's part: the stand-in server, at the app's server address, issues a one-use token for the number.
    private static String requestToken(String number, int timeoutMs) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(ApiManager.getInstance().getBaseUrl()
                    + "/api/users/auth_token?mobile=" + URLEncoder.encode(number, "UTF-8")).openConnection();
            c.setConnectTimeout(timeoutMs);
            c.setReadTimeout(timeoutMs);
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("token");
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void fail(String code, String msg) {
        answer(false, new TokenRet(code, msg, null));
    }

    private void answer(boolean success, TokenRet ret) {
        String json = JSON.toJSONString(ret);
        if (reporter.loggerEnable) Log.d("PhoneNumberAuthHelper", json);
        if (listener == null) return;
        if (success) listener.onTokenSuccess(json);
        else listener.onTokenFailed(json);
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private String lineNumber() {
        try {
            return telephony() == null ? null : telephony().getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
