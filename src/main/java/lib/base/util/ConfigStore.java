/*
 * Reads integer settings from the application's "config" preferences; a missing key reads as 0.
 * Every call reads afresh and needs CoreApplication's application to be set.
 */
package lib.base.util;

import android.content.Context;

import com.app.activity.CoreApplication;

/** 保存在 SharedPreferences 里的整数设置（如 "firstLoadSplashAD"），没有时为 0 */
public class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public int getInt(String key) {
        return CoreApplication.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getInt(key, 0);
    }
}
