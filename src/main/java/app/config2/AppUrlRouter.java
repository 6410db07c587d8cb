/*
 * Picks an activity class for a url string by its prefix and launches it. Web targets get the
 * completed url in a WebForm extra; app pages get no extra.
 */
package app.config2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.app.model.AppConfig;
import com.app.model.form.WebForm;

import java.util.HashMap;
import java.util.Map;

import lib.base.core.LocationHelper;

/**
 * 应用地址路由：url://m/products/index 到支付页，url://m/streetscapes/... 到全屏网页，
 * 其余 url://m/... 与 http(s) 地址到网页页面（服务器地址由 getFullUrl 补全），app://... 到应用自己的页面。
 * 页面按类名打开。
 */
public class AppUrlRouter implements AppConfig.FunctionRouter {
    private static final String WEB = "com.app.baseproduct.activity.WebActivity";
    /**
     * Keys are app urls without any query string; the static block fills the map once, and openUrl
     * only reads it.
     */
    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        PAGES.put("app://popular_attractions", "com.brasazo.main.activity.PopularAttractionsActivity");
        PAGES.put("app://setting", "com.brasazo.main.activity.SettingActivity");
        PAGES.put("app://users/new", "com.brasazo.main.activity.LoginSelectActivity");
    }

    @Override
    public boolean openUrl(Context context, String url) {
        // Returns false without launching anything when there is no context or the url is null or
        // empty.
        if (context == null || TextUtils.isEmpty(url)) return false;
        String page;
        if (url.startsWith("url://m/products/index")) page = "com.app.baseproduct.activity.PayWebActivity";
        else if (url.startsWith("url://m/streetscapes/")) page = "com.app.baseproduct.activity.FullScreenWebActivity";
        else if (url.startsWith("url://m/") || url.startsWith("http://") || url.startsWith("https://")) page = WEB;
        else {
            page = PAGES.get(url.split("\\?")[0]);
            if (page == null) return false;
            start(context, page, null);
            return true;
        }
        WebForm form = new WebForm();
        form.setUrl(LocationHelper.getInstance().getFullUrl(url));
        start(context, page, form);
        return true;
    }

    private static void start(Context context, String className, WebForm form) {
        Intent intent = new Intent().setClassName(context, className);
        if (form != null) intent.putExtra("param", form);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
