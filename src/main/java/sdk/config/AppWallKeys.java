/*
 * Holds the keys, mode numbers and flags shared across the wall feature's classes. The final
 * strings and ints are compile-time constants, so the compiler copies their values into each class
 * that reads them. The non-final statics are single process-wide copies that any caller can read
 * or overwrite at run time, starting from the defaults set here.
 */
package sdk.config;

public class AppWallKeys {

    /**
     * Five int modes numbered 1 to 5; as compile-time constants they can serve as case labels in a
     * switch.
     */
    public static final int MODE_1 = 1;

    public static final int MODE_2 = 2;

    public static final int MODE_3 = 3;

    public static final int MODE_4 = 4;

    public static final int MODE_5 = 5;
    
    /**
     * Each final String key from here on is inlined into callers, so a changed value reaches a
     * caller only after that caller is recompiled.
     */
    public static final String ENTRY = "wall_entry";
    
    public static final String TITLE_BACKGROUND = "wall_title_background";
    
    public static final String TITLE_BACKGROUND_COLOR = "wall_title_background_color";
    
    public static final String TITLE_LOGO = "wall_title_logo";
    
    public static final String STATUS_COLOR = "wall_status_color";
    
    public static final String NAVIGATION_COLOR = "wall_navigation_color";
    
    public static final String TITLE_BACKGROUND_ID = "wall_title_background_id";
    
    public static final String TITLE_LOGO_ID = "wall_title_logo_id";
    
    public static final String MAIN_BACKGROUND_ID = "wall_main_background_id";
    
    public static final String TAB_UNSELECTED_TEXT_COLOR = "wall_tab_unselected_text_color";
    
    public static final String TAB_SELECTED_TEXT_COLOR = "wall_tab_selected_text_color";
    
    public static final String TAB_BACKGROUND_ID = "wall_tab_background_id";
    
    public static final String BUTTON_BACKGROUND_ID = "wall_button_background_id";
    
    public static final String LOAD_ID = "wall_load_id";
    
    public static final String TAB_LINE_BACKGROUND_ID = "wall_tab_line_background_id";
    
    public static final String CURRENT_TAB_ID = "wall_current_tab_id";
    
    public static final String AUTHORITY_OAID_ID = "authority_oaid_id";
    
    public static final String CONFIG_CHANGES = "wall_configchanges";
    
    public static final String SHORTCUTS_CTIME = "mb_shortcuts_ctime";
    
    /**
     * Not final, so this address can be replaced at run time. Every later read of the field then
     * sees the new value, because non-final fields are not inlined.
     */
    public static String AUTHORIZATION_URL = "https://auth.example/rv/authoriztion.html";
    
    public static final String PLUGIN_TAG = "MVWallPlugin";
    
    /**
     * Also non-final, unlike most neighbouring keys. It starts as a path to a local asset page and
     * can be reassigned.
     */
    public static String AUTHORIZATION_PAGE_PATH = "file:////android_asset/mbridge_jscommon_authtext.html";
    
    /**
     * APPWALL_TYPE and APPWALL_MSG are the only keys held in non-final String fields, so unlike
     * the other keys they can be reassigned at run time.
     */
    public static String APPWALL_TYPE = "appwall_type";
    
    public static final String UNSUPPORTED_POPUP_MESSAGE = "Temporarily does not support the popup window";
    
    public static String APPWALL_MSG = "appwall_msg";
    
    /**
     * Mutable shared flag that starts true. Nothing in this class changes it after initialisation.
     */
    public static boolean IS_ENABLED = true;
    
    /**
     * Fixed at 3 and baked into callers at compile time.
     */
    public static final int SPAN_COUNT = 3;
    
    public static boolean SHOW_ENTRY = true;
    
    /**
     * Starts false, and nothing in this class sets it afterwards.
     */
    public static boolean IS_LOADED = false;
    
    public static final String IMAGE_VIEW_TYPE = "imageview";
    
    public static final String NEW_TIP_TYPE = "newtip";
    
    public static final String TAB_SHAPE_COLOR = "wall_tab_shape_color";
    
    public static final String TAB_SHAPE_HEIGHT = "wall_tab_shape_height";
    
    public static final String OFFERWALL_USER_ID = "offerwall_user_id";
    
    public static final String OFFERWALL_TEXT = "offerwall_text";
    
    public static final String OFFERWALL_FONT_SIZE = "offerwall_font_size";
    
    public static final String OFFERWALL_FONT_TYPEFACE = "offerwall_foint_typeface";
    
    public static final String OFFERWALL_TITLE_FONT_COLOR = "offerwall_title_font_color";
    
    public static final String OFFERWALL_BACKGROUND_COLOR = "offerwall_backgroud_color";
    
    public static final String OFFERWALL_REWARD_VIDEO_WARN_TEXT = "offerwall_reward_video_wanr_text";
    
    public static final String OFFERWALL_REWARD_VIDEO_STOP_TEXT = "offerwall_reward_video_stop_text";
    
    public static final String OFFERWALL_REWARD_VIDEO_RESUME_TEXT = "offerwall_reward_video_resume_text";
    
    public static final String OPEN_WARN = "open_warn";
    
    /**
     * Starts false and, like the other flags, can be changed by any code.
     */
    public static boolean IS_CLOSED = false;
    
    public static final String VIEW_LOAD_RESULT_LISTENER = "appwall_view_load_result_listener";
    
    public static final String VIEWPAGER_NO_SCROLL = "wall_view_viewpager_noscroll";
    
    public static final String TITLE_LOGO_TEXT = "wall_title_logo_text";
    
    public static final String TITLE_LOGO_TEXT_SIZE = "wall_title_logo_text_size";
    
    public static final String TITLE_LOGO_TEXT_COLOR = "wall_title_logo_text_color";
    
    public static final String TITLE_LOGO_TEXT_TYPEFACE = "wall_title_logo_text_typeface";
    
    /**
     * Starts true and is the last mutable flag in the class.
     */
    public static boolean IS_TAB_ENABLED = true;
}
