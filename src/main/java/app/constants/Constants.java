/*
 * Shared values held as public static fields that are not final, so any code can reassign them and
 * readers see the current value.
 */
package app.constants;

/**
 * 用于统一管理常量
 */
public final class Constants {
    public static int TYPE_THREE = 3;
    public static String STRING_ZERO = "0";
    public static int TYPE_ONE = 1;
    public static int VALUE_DEFAULT = 0;
    public static int STATE_ONE = 1;
    public static int STATE_TWO = 2;
    public static int STATE_THREE = 3;
    public static int STATE_FOUR = 4;
    public static int STATE_FIVE = 5;
    public static int STATE_SIX = 6;
    public static String SDK_TAG = "mbridge";
    public static String EMPTY_STRING_B = "";
    public static String EMPTY_STRING_C = "";
    public static String EMPTY_STRING_D = "";
    public static String EMPTY_STRING_E = "";
    public static String VERSION = "2.2";
    public static boolean FLAG_G = false;
    public static boolean FLAG_H = false;
    public static boolean FLAG_I = false;
    public static boolean FLAG_J = false;
    public static String VERSION_CODE = "2";
    public static int SIZE_EIGHT = 8;
    /**
     * These key strings are used exactly as written, so editing one also changes the key that gets
     * read or written.
     */
    public static String CLICK_X_KEY = "click_x";
    public static String CLICK_Y_KEY = "click_y";
    public static String CTA_CLICK_INFO_KEY = "cta_click_info";
    public static String CLICK_SCENARIO_KEY = "click_senario";
    public static String CLICK_ORIGIN_KEY = "click_ori";
    public static String CLICK_SCALE_KEY = "click_scale";
    public static String EMPTY_STRING_S = "";
    public static String EMPTY_STRING_T = "";
    /**
     * Four consecutive request codes, 10078 to 10081.
     */
    public static int REQUEST_CODE_A = 10078;
    public static int REQUEST_CODE_B = 10079;
    public static int REQUEST_CODE_C = 10080;
    public static int REQUEST_CODE_D = 10081;
    public static int CODE_ONE = 1;
    public static int CODE_TWO = 2;
}
