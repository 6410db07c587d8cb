/*
 * Looks up a unit's download setting by app id and unit id.
 */
package app.download.setting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The units' download settings, per app, kept in memory.
 */
public final class UnitSettingStore {
    private static final UnitSettingStore INSTANCE = new UnitSettingStore();
    private final Map<String, UnitSetting> settings = new ConcurrentHashMap<>();

    public static UnitSettingStore getInstance() {
        return INSTANCE;
    }

    public UnitSetting getSetting(String appId, String unitId) {
        // App "a1" and unit "u9" give the key "a1/u9"; no method here adds entries, so the lookup
        // returns null.
        return settings.get(appId + "/" + unitId);
    }
}
