/*
 * Holds the app's settings as public fields that the application fills in after construction. The
 * object is shared through RuntimeData, where readers such as YYService and MsgIntentService fetch
 * it.
 */
package com.app.model;

import android.content.Context;

import lib.base.util.LogConfig;

/**
 * 应用配置，由 Application 启动时填写，交给 LocationHelper.init。
 * ip 为服务器地址（空则由 ApiManager 取系统属性 server.url，再否则本机 8080 端口）。
 */
public class AppConfig {
    public final Context context;
    public int notificationIcon;
    /**
     * Fields left unset stay null, 0 or false; only channel starts as an empty string.
     */
    public String ip, xCode, umengKey, api_version, key, channel = "";
    public Class<?> service, startActivity, mainActivity, pushService, notificationReceiver;
    public FunctionRouter appFunctionRouter;
    public boolean useOtherLocationSDK, isEncryption, debug;
    public WeChatConfig weChatConfig;

    public AppConfig(Context context) {
        // The application context is kept, so the config does not hold on to any single activity.
        this.context = context.getApplicationContext();
    }

    public void setDebug(boolean debug) {
        // Also sets the library-wide LogConfig.debug flag, so assigning the debug field directly
        // would leave logging unchanged.
        this.debug = debug;
        LogConfig.debug = debug;
    }

    /** 应用地址（url://、app://）的路由，能处理时返回 true */
    public interface FunctionRouter {
        boolean openUrl(Context context, String url);
    }

    public static class WeChatConfig {
        public final String appId, appSecret;

        public WeChatConfig(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }
    }
}
