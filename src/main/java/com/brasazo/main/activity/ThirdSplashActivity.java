package com.brasazo.main.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import lib.base.product.util.AppUtils;

import com.app.baseproduct.activity.BaseActivity;
import com.brasazo.main.R;

import java.util.List;

/**
 * 第三方跳转
 */
public class ThirdSplashActivity extends BaseActivity {


    private boolean isAppTaskRunning(Context context) {
        boolean isAppRunning = false;
        try {
            String ownClassName = getClass().getName();

            String packageName = this.getPackageName();

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Checks at most 10 running tasks. A task rooted in this very activity is skipped, so
            // only another task rooted in this package counts as the app already running. Any
            // exception makes the answer false.
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : tasksInfo) {
                if (taskInfo.baseActivity.getClassName().equals(ownClassName)) continue;
                if (taskInfo.baseActivity.getPackageName().equals(packageName)) {
                    isAppRunning = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAppRunning;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_third);
        processAndroidScheme();
    }

    /**
     * 处理 brasazo:// 跳转，参数为 base64 编码的链接
     */
    public void processAndroidScheme() {
        Intent intent = getIntent();
        if (intent != null) {
            String scheme = intent.getScheme();
            String data = intent.getDataString();
            if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(data) && TextUtils.equals(scheme, "brasazo")) {
                // Removes the scheme prefix, so what remains is the Base64 payload.
                String url = data.replace("brasazo://", "");
                if (!TextUtils.isEmpty(url)) {
                    // 已经 base64 的url
                    byte[] encoded = url.getBytes();

                    byte[] decoded;
                    try {
                        // Invalid Base64 yields an empty byte array, so the decoded link becomes
                        // an empty string rather than an error.
                        decoded = Base64.decode(encoded, Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        // 不是 base64 的链接：当作没有链接打开
                        decoded = new byte[0];
                    }
                    String pendingUrl = new String(decoded);

                    // On a cold start the link waits in the extra until SplashActivity reads it
                    // into its pending form and hands it to MainActivity.
                    if (!isAppTaskRunning(this.getApplicationContext())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("clientUrl", pendingUrl);// 解码后的url，跳转到第一条ui的时候加载
                        intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(this,SplashActivity.class);
                        startActivity(intent);
                    }else{
                        AppUtils.openUrl(pendingUrl);
                    }
                }else{
                    // With no payload, a running app is left as it is; otherwise a plain start-up
                    // begins.
                    if (!isAppTaskRunning(this.getApplicationContext())) {
                        goTo(SplashActivity.class);
                    }
                }
                finish();
            }
        }
    }
}
