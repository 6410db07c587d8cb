/*
 * One shared instance holds the app config, the current activity, the list of open activities and
 * the theme settings, for any part of the app to read.
 */
package com.app.model;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时数据：应用配置、打开中的页面栈（LocationHelper 记录）与当前页面、主题配置
 */
public class RuntimeData {
    private static final RuntimeData INSTANCE = new RuntimeData();
    /**
     * Null until setAppConfig runs, so readers such as YYService check it before use.
     */
    private AppConfig appConfig;
    private Activity currentActivity;
    /**
     * getActivities returns this list itself rather than a copy, so callers add and remove
     * activities on it directly.
     */
    private final List<Activity> activities = new ArrayList<>();
    private final ThemeConfig themeConfig = new ThemeConfig();

    public static RuntimeData getInstance() {
        return INSTANCE;
    }

    public AppConfig getAppConfig() { return appConfig; }
    public void setAppConfig(AppConfig appConfig) { this.appConfig = appConfig; }
    public Activity getCurrentActivity() { return currentActivity; }
    public void setCurrentActivity(Activity activity) { this.currentActivity = activity; }
    /** 打开中的页面，先打开的在前（主线程使用） */
    public List<Activity> getActivities() { return activities; }
    public ThemeConfig getThemeConfig() { return themeConfig; }

    public static class ThemeConfig {
        /**
         * Created once along with the ThemeConfig, so every caller shares and edits the same
         * Theme.
         */
        private final Theme theme = new Theme();

        public Theme getTheme() { return theme; }
    }

    public static class Theme {
        /** 标题栏颜色，如 "#RRGGBB"；空为不改 */
        public String themeColor = "";

        public String getThemeColor() { return themeColor; }
    }
}
