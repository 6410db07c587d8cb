/*
 * Holds fixed build and release settings as public static constants; the deprecated legacy banner
 * package string has the same value as the current one.
 */
package app.config;

public final class SdkConstants {
    public static final String BUILD_TYPE = "release";
    public static final String REGION = "china"; //地区
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String BANNER_PACKAGE = "com.mbridge.msdk.banner";
    @Deprecated
    public static final String LEGACY_BANNER_PACKAGE = "com.mbridge.msdk.banner";
}
