/*
 * Keeps one process-wide application context and app id; both stay null until init runs.
 */
package app.core;

import android.content.Context;

/**
 * SDK 侧持有的应用上下文与应用 ID，由宿主应用调用 init 设置
 */
public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private Context context;
    private String appId;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        // Keeping the application context rather than the one passed avoids holding on to an
        // activity; a null context throws here.
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }
}
