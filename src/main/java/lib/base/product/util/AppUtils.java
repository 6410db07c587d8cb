/*
 * Static helpers. Routing and login checks are forwarded to LocationHelper and ApiManager; the
 * rest handle dp conversion, list emptiness, click throttling and the status bar height.
 */
package lib.base.product.util;

import android.content.Context;
import android.os.SystemClock;

import java.util.List;

import lib.base.core.LocationHelper;
import lib.base.product.api.ApiManager;

/**
 * 应用工具：打开应用地址（交给路由）、dp 换算、登录状态、防连点、状态栏高度
 */
public final class AppUtils {
    /**
     * Time of the last allowed click in elapsedRealtime milliseconds; 0 means none yet. It is
     * shared across the whole app.
     */
    private static long lastClickTime;

    public static void openUrl(String url) {
        LocationHelper.getInstance().openUrl(url);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLogin() {
        return ApiManager.getInstance().isLogin();
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** 距上次允许的点击不足 1 秒时返回 false */
    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        // Example: a click allowed at 5000 ms means a click at 5800 is refused and one at 6000 is
        // allowed. Refused clicks do not restart the timer.
        if (lastClickTime != 0 && now - lastClickTime < 1000) return false;
        lastClickTime = now;
        return true;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no dimension with that name.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
