/*
 * Holds the app's settings as mutable statics that any code can reassign at runtime.
 */
package app.config2;

/**
 * 应用的固定配置（应用名、第三方平台的 key）；空串为未配置
 */
public final class AppConfig2 {
    public static boolean isDebugMode = false;
    public static String appName = "";
    public static String wechatAppId = "";
    public static String wechatAppSecret = "";
    public static String analyticsKey = "";
}
