/*
 * Application class that sets up the app in its main process only: it builds the shared AppConfig,
 * starts the location and permission helpers, and tracks the activity lifecycle to show a
 * warm-start ad. Any process whose name differs from the package gets its own WebView data
 * directory on Android 9 and later. The lifecycle callbacks keep the count of started activities.
 * When that count drops to zero with the screen on and the splash screen not in front,
 * backgroundTime records the time in epoch seconds. On a later start, showWarmStartAd compares
 * that time with now; after more than 60 seconds it opens ShowAdActivity and clears the time.
 */
package com.brasazo.main.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.List;

import lib.base.core.LocationHelper;
import lib.base.util.LogConfig;
import base.app.main.helper.PermissionHelper;

import app.config2.AppConfig2;
import app.config2.AppUrlRouter;

import com.app.activity.CoreApplication;
import com.app.baseproduct.activity.BaseActivity;
import com.app.baseproduct.controller.BaseApplication;
import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.bean.ADConfigB;
import com.app.baseproduct.model.dao.DaoManager;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.brasazo.main.R;
import com.brasazo.main.activity.LoginSelectActivity;
import com.brasazo.main.activity.LoginWithPhoneActivity;
import com.brasazo.main.activity.MainActivity;
import com.brasazo.main.activity.ShowAdActivity;
import com.brasazo.main.activity.SplashActivity;
import com.brasazo.main.receiver.CardReceiver;
import com.brasazo.main.service.CardMsgService;
import com.brasazo.main.service.CardService;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.umeng.socialize.PlatformConfig;

public class MyApplication extends BaseApplication implements PermissionHelper.OaidListener {
    static {
        //设置全局默认的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            // Called for each layout that needs a default header. Registering both creators in a
            // static initializer sets them before any SmartRefreshLayout is created.
            return new MaterialHeader(context);
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            return new ClassicsFooter(context);
        });
    }
    /**
     * Set at the start of onCreate. Until then it is null, so getApplication() returns null.
     */
    public static MyApplication instance;
    /**
     * True when checkMainProcess matched the package name, could not find a name, or threw. It
     * decides whether any of the setup in onCreate runs.
     */
    public boolean mainProcess = false;

    public MyApplication() {
        // Runs at construction, before onCreate and in every process. It registers the WeChat app
        // id and secret with the Umeng share platform config.
        PlatformConfig.setWeixin(AppConfig2.wechatAppId, AppConfig2.wechatAppSecret);
    }

    public static MyApplication getApplication() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // Must come before checkMainProcess, which passes getApplication() as the context for the
        // process lookup. With instance still null, that lookup would throw, and the catch would
        // report the main process whatever the real answer is.
        instance = this;
        mainProcess = checkMainProcess();
        LogConfig.log("app_dev", "isOnCreate" + mainProcess);
        //Android 9 及以上，非主进程需为 WebView 设置独立的数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                // setDataDirectorySuffix only works before the process creates its first WebView,
                // which is why it runs at the very start of onCreate.
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // Secondary processes skip all of this: they get no database, no config, no lifecycle
        // callbacks and no permission helper.
        if (mainProcess) {
            DaoManager.Instance().init(this);
            //配置信息
            AppConfig config = new AppConfig(this);
            config.setDebug(AppConfig2.isDebugMode);//是否debug
            config.notificationIcon = R.mipmap.ic_launcher;
            config.ip = "";
            config.xCode = AppConfig2.appName;
            config.service = CardService.class;//yyservice
            config.umengKey = AppConfig2.analyticsKey;
            config.startActivity = SplashActivity.class;
            config.mainActivity = MainActivity.class;
            config.pushService = CardMsgService.class;
            config.notificationReceiver = CardReceiver.class;
            config.appFunctionRouter = new AppUrlRouter();

            config.useOtherLocationSDK = true;
            config.api_version = "3.0";
            config.isEncryption = true;
            config.key = "";
            // 微信
            AppConfig.WeChatConfig weChatConfig = new AppConfig.WeChatConfig(AppConfig2.wechatAppId, AppConfig2.wechatAppSecret);
            config.weChatConfig = weChatConfig;
            registerActivityCallbacks();
            // The config built above is handed over here, together with the shared CardRuntimeData
            // instance.
            LocationHelper.getInstance().init(this, config, CardRuntimeData.getInstance());
            // Permission handling starts after the config and lifecycle callbacks are in place.
            // The OAID result comes back through onOaidResult.
            initLibraries();
        }
        super.onCreate();
    }

    /**
     * 获取当前启动的activity的数量
     */
    private int getActivityCount() {
        return count;
    }

    /**
     * 记录当前 activity的数量
     */
    private void addActivityCount() {
        count++;
    }

    /**
     * 记录当前 activity的数量
     */
    private void removeActivityCount() {
        count--;
    }

    /**
     * Epoch seconds at which the app last went to the background. 0 means no usable time, and that
     * blocks the warm-start ad.
     */
    public long backgroundTime = 0;

    private void initLibraries() {
        // The application itself serves as the OAID listener.
        PermissionHelper mPermissionHelper = new PermissionHelper(this);
        mPermissionHelper.start(this);
    }


    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Activities outside the BaseActivity hierarchy are tracked as ad activities from
                // creation until onActivityDestroyed removes them.
                if (!(activity instanceof BaseActivity)) {
                    //不是自己的界面，则记录为广告界面
                    CardRuntimeData.getInstance().addAdActivity(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (!(activity instanceof BaseActivity)) {
                    //不是自己的界面，则回收广告界面
                    CardRuntimeData.getInstance().removeAdActivity(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counts the activity as started, then lets showWarmStartAd decide whether this
                // start ends a long enough background period.
                addActivityCount();
                //切换到前台
                showWarmStartAd(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
            @Override
            public void onActivityStopped(Activity activity) {
                // The count > 0 guard keeps the counter from going negative when a stop arrives
                // without a matching start.
                if (activity != null && getActivityCount() > 0) {
                    //切换到后台
                    removeActivityCount();
                    LogConfig.info("", getCountForLog() + "");
                    // Zero started activities means the whole app has left the foreground.
                    if (getCurrentCount() == 0) {
                        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                        boolean isScreenOn = powerManager.isInteractive();
                        //屏幕亮着且当前不在闪屏页时，记录进入后台的时间
                        if (isScreenOn && RuntimeData.getInstance().getCurrentActivity() != null && !TextUtils.equals(RuntimeData.getInstance().getCurrentActivity().getClass().getSimpleName(), SplashActivity.class.getSimpleName())) {
                            // When only the stopping activity is SplashActivity, nothing is
                            // recorded and the earlier timestamp stays as it was.
                            if (!TextUtils.equals(activity.getClass().getSimpleName(), SplashActivity.class.getSimpleName())) {
                                setBackgroundTime(System.currentTimeMillis() / 1000);
                                LogConfig.info("", getBackgroundTime() + "");
                            }
                        } else {
                            // This branch covers a screen that is off, no current activity, or the
                            // splash in front. Clearing the time to 0 means no warm-start ad on
                            // the next return.
                            setBackgroundTime(0);
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
        });
    }

    /**
     * Returns false only when a process name is found and differs from the package name, compared
     * case-insensitively. An empty name or any exception counts as the main process.
     */
    private boolean checkMainProcess() {
        try {
            int pid = android.os.Process.myPid();
            String processName = getProcessName(getApplication(), pid);
            if (TextUtils.isEmpty(processName)) {
                return true;
            }
            if (getPackageName().equalsIgnoreCase(processName)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Scans the running processes for this pid and returns its name. When no entry matches it
     * returns an empty string, which checkMainProcess treats as the main process.
     */
    private String getProcessName(Context ctx, int pid) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : infos) {
            if (procInfo.pid == pid) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                    return procInfo.processName;
                }
            }
        }
        return "";
    }

    public long getBackgroundTime() {
        return backgroundTime;
    }

    /**
     * Returns the value just stored, so callers can use it inline.
     */
    public long setBackgroundTime(long backgroundTime) {
        this.backgroundTime = backgroundTime;
        return backgroundTime;
    }

    /**
     * 获取当前启动的activity的数量
     */
    private int getCurrentCount() {
        return count;
    }

    /**
     * 获取当前启动的数量
     */
    private int getCountForLog() {
        return count;
    }

    /**
     * 热启动广告
     *
     * @param activity
     */
    public void showWarmStartAd(Activity activity) {
        if (activity == null) {
            return;
        }
        //单位是s，进入后台超过60秒后回到前台时显示热启动广告
        if (CoreApplication.getApplication().getCount() == 1 && !TextUtils.equals(activity.getClass().getSimpleName(), LoginSelectActivity.class.getSimpleName())
                && !TextUtils.equals(activity.getClass().getSimpleName(), SplashActivity.class.getSimpleName())
                && !TextUtils.equals(activity.getClass().getSimpleName(), LoginWithPhoneActivity.class.getSimpleName())
                && !TextUtils.equals(activity.getClass().getSimpleName(), ShowAdActivity.class.getSimpleName())
                && backgroundTime > 0 && (System.currentTimeMillis() / 1000) - backgroundTime > 60) {

            // Reached only when CoreApplication reports a count of 1, the activity is not a login,
            // splash or ad screen, and the recorded time is more than 60 s old. For example,
            // leaving at 1000 s and returning at 1061 s passes, while returning at 1060 s does
            // not.
            ADConfigB adConfigB = CardRuntimeData.getInstance().getAdConfigB();
            // With no ad config or no warm-start screen value, nothing is shown and backgroundTime
            // is kept, so a later start may still qualify.
            if (adConfigB != null && !TextUtils.isEmpty(adConfigB.getWarm_start_screen())) {
                Intent intentWarm = new Intent(activity, ShowAdActivity.class);
                intentWarm.putExtra("load_ad", true);
                activity.startActivity(intentWarm);
                activity.overridePendingTransition(0, 0);
                // Cleared after launching so that further activity starts in the same foreground
                // session do not open the ad again.
                backgroundTime = 0;
            }
        }
    }

    public static final String EMPTY_VALUE = "";

    @Override
    public void onOaidResult(@NonNull String id, String oaid) {

        // Null or empty OAID results are dropped, so any value stored earlier stays in place.
        if (!TextUtils.isEmpty(oaid)) {
            CardRuntimeData.getInstance().setOaid(oaid);
        }
    }

}
