/*
 * Sets the app up at start-up and then serves it. init stores the Application and AppConfig, loads
 * the saved sid into UserManager and registers lifecycle callbacks that keep RuntimeData's
 * activity list and current activity up to date. context() prefers that current activity and falls
 * back to the Application; toasts, page starts and routing all go through it. Location uses the
 * system LocationManager with one shared listener: startLocation stores the callback,
 * requestLocation subscribes providers, and stopLocation or release clears the callback and
 * unsubscribes. Before init runs, requestLocation does nothing and saveSid keeps the sid only in
 * memory.
 */
package lib.base.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.bean.UserB;
import com.app.baseproduct.model.protocol.AppVersionP;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;

import lib.base.product.api.ApiManager;
import lib.base.util.LogConfig;
import lib.core.callback.DataCallback;

/**
 * 应用控制器：初始化（记录页面栈与当前页面）、服务器页面地址、用户 sid、检查更新、启动流程、
 * 打开页面与应用地址（交给 AppConfig.appFunctionRouter）、用系统 LocationManager 定位
 */
public class LocationHelper {
    /**
     * Eager singleton. getInstance, the static resume and ApiManager all reach this same instance,
     * so its state is shared app-wide.
     */
    private static final LocationHelper INSTANCE = new LocationHelper();
    private Application app;
    private AppConfig config;
    private final UserManager userManager = new UserManager();
    /**
     * Non-null only while a caller wants positions. requestLocation and deliver both check it, so
     * nulling it stops delivery even for updates already queued on the main looper.
     */
    private DataCallback<double[]> locationCallback;
    /**
     * Makes continueFlow run the update check once per launch; only release resets it.
     */
    private boolean flowDone;
    /**
     * A single listener object is registered for every provider, so one removeUpdates call in
     * stopLocation unsubscribes all of them.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application app, AppConfig config, CardRuntimeData runtimeData) {
        this.app = app;
        this.config = config;
        RuntimeData.getInstance().setAppConfig(config);
        // The sid is reloaded from the "user" preferences under the same "sid" key that saveSid
        // writes, so a login survives restarts.
        userManager.prefs = app.getSharedPreferences("user", Context.MODE_PRIVATE);
        userManager.sid = userManager.prefs.getString("sid", null);
        if (config.service != null) app.startService(new Intent(app, config.service));
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Activities join the list when created and leave it when destroyed, so the list
                // holds every activity that is created and not yet destroyed.
                RuntimeData.getInstance().getActivities().add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The current activity changes on resume and is cleared only on destroy, not on
                // pause, so context() can return an activity that is in the background.
                RuntimeData.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                RuntimeData.getInstance().getActivities().remove(activity);
                // The current activity is cleared only if it is the one being destroyed, so
                // finishing a background activity does not drop the foreground one.
                if (RuntimeData.getInstance().getCurrentActivity() == activity) RuntimeData.getInstance().setCurrentActivity(null);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** 退出应用时调用：停止定位，下次启动重新走启动流程 */
    public void release() {
        stopLocation();
        flowDone = false;
    }

    /** 页面回到前台时调用：定位未完成（如刚打开定位开关或授权）时重新请求定位 */
    public static void resume() {
        // Does nothing unless init has run and a startLocation callback is still set, so calling
        // it on every resume is harmless.
        INSTANCE.requestLocation();
    }

    public UserManager getUserManager() {
        return userManager;
    }

    /** 服务器页面的完整地址（path 可带 url:// 前缀），已登录时附上 sid；http 地址原样返回 */
    public String getFullUrl(String path) {
        // A null path is treated as empty, which yields the base URL followed by "/".
        if (path == null) path = "";
        // Absolute web links are returned unchanged and never get the sid appended.
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        if (path.startsWith("url://")) path = path.substring("url://".length());
        String url = ApiManager.getInstance().getBaseUrl() + (path.startsWith("/") ? "" : "/") + path;
        String sid = userManager.getSid();
        return TextUtils.isEmpty(sid) ? url : url + (url.contains("?") ? "&" : "?") + "sid=" + Uri.encode(sid);
    }

    /** 向服务器查询最新版本，有新版本时提示；showLatest 为真时没有新版本或查询失败也提示 */
    public void checkUpdate(boolean showLatest) {
        // Stays 0 if the package lookup fails, so the server is asked about version 0.
        int versionCode = 0;
        try {
            versionCode = context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogConfig.logError("LocationHelper", "version: " + e);
        }
        ApiManager.getInstance().getAppVersion(versionCode, new DataCallback<AppVersionP>() {
            @Override
            public void dataCallback(AppVersionP data) {
                // ApiManager passes null on network or parse failure, so a null is checked before
                // the error state or has_new is read.
                if (data != null && data.isErrorNone() && data.getHas_new()) {
                    toast("发现新版本 " + data.getVersion_name());
                } else if (showLatest) {
                    toast(data == null || !data.isErrorNone() ? "检查更新失败" : "已是最新版本");
                }
            }
        });
    }

    /** 启动流程的下一步（海报弹窗之后）：每次启动检查一次更新 */
    public void continueFlow(boolean showLatest) {
        // Later calls in the same launch are ignored until release resets the flag.
        if (flowDone) return;
        flowDone = true;
        checkUpdate(showLatest);
    }

    public void startActivity(Class<? extends Activity> cls, Form form) {
        Context context = context();
        Intent intent = new Intent(context, cls);
        // The receiving activity must read the form from the "param" extra.
        if (form != null) intent.putExtra("param", form);
        // An Application context can only start an activity in a new task, so the flag is added
        // when no current activity exists.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 打开应用地址（url://m/...、app://...、http(s)://...），由 AppConfig.appFunctionRouter 处理 */
    public void openUrl(String url) {
        // A missing config, a missing router or the router returning false are all treated the
        // same: the URL is only logged, and only when debug logging is on.
        if (config == null || config.appFunctionRouter == null || !config.appFunctionRouter.openUrl(context(), url)) {
            LogConfig.log("LocationHelper", "no route for " + url);
        }
    }

    /** 开始定位，定位到时回调 {纬度, 经度}（主线程），直到 stopLocation */
    public void startLocation(DataCallback<double[]> callback) {
        // Replaces any earlier callback; the previous caller silently stops receiving positions.
        locationCallback = callback;
        requestLocation();
    }

    public void stopLocation() {
        locationCallback = null;
        if (app != null) ((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    private void requestLocation() {
        if (app == null || locationCallback == null) return;
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Each enabled provider is subscribed, GPS first, for updates every 2 seconds with no
            // minimum distance, delivered on the main looper. Both providers stay subscribed at
            // the same time.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!manager.isProviderEnabled(provider)) continue;
                manager.requestLocationUpdates(provider, 2000L, 0f, locationListener, Looper.getMainLooper());
                Location last = manager.getLastKnownLocation(provider);
                // The last known fix is delivered at once so the caller gets a position before a
                // fresh update arrives; it may be old.
                if (last != null) deliver(last);
                // The callback may call stopLocation from inside deliver; the loop then ends
                // instead of subscribing the next provider.
                if (locationCallback == null) return;
            }
        } catch (SecurityException e) {
            // The callback is left set, so a later resume() retries once the permission is
            // granted.
            LogConfig.logError("LocationHelper", "no location permission");
        }
    }

    private void deliver(Location location) {
        // Positions are always passed as {latitude, longitude}, the order getHotScenicSpots
        // expects.
        if (locationCallback != null) locationCallback.dataCallback(new double[]{location.getLatitude(), location.getLongitude()});
    }

    private Context context() {
        Activity current = RuntimeData.getInstance().getCurrentActivity();
        // Falls back to the Application when no activity is current, which is why startActivity
        // adds the new-task flag in that case.
        return current != null ? current : app;
    }

    private void toast(String text) {
        Toast.makeText(context(), text, Toast.LENGTH_SHORT).show();
    }

    /** 登录会话：sid 保存在 SharedPreferences（未初始化时只在内存） */
    public static class UserManager {
        /**
         * Null until init sets it; saveSid then writes only to memory.
         */
        private SharedPreferences prefs;
        private String sid;

        public void saveSid(String sid, UserB user) {
            this.sid = sid;
            if (prefs != null) prefs.edit().putString("sid", sid).apply();
        }

        public String getSid() {
            return sid;
        }
    }
}
