/*
 * Fixed build metadata held as compile-time constants.
 */
package sdk.config;

public final class BuildInfo {
    /**
     * A false constant lets the compiler drop code guarded by it.
     */
    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "com.mbridge.msdk";

    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.mbridge.msdk";

    public static final String BUILD_TYPE = "release";

    public static final String REGION = "china";

    public static final int VERSION_CODE = 1;

    public static final String VERSION_NAME = "1.0";
}
