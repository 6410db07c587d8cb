/*
 * Reads the system display metrics on every call to give screen size in pixels and convert dp to
 * pixels.
 */
package lib.common.app.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）
 */
public final class ScreenUtils {
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10dp at density 2.75 gives 28.
        return (int) (dp * metrics().density + 0.5f);
    }
}
