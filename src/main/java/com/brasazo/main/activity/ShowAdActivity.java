/*
 * Splash screen that fetches the ad config and shows an open-screen ad in adContainer when one is
 * configured. It finishes when the ad is dismissed or fails, when no ad is configured, or when a
 * ten-second timer runs out. The timer starts alongside the config request in loadSplashAd, so the
 * splash ends even if no config arrives, while clicking the ad cancels the timer. Each of these
 * exits goes through closeSplash, and onDestroy cancels the timer so it cannot fire afterwards.
 */
package com.brasazo.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.ViewGroup;

import lib.sdk.ad.model.AdInfo;
import lib.base.product.api.ApiManager;
import lib.core.callback.DataCallback;
import lib.base.presenter.Presenter;
import lib.base.util.ConfigStore;
import lib.main.app.view.SplashView;
import lib.main.app.presenter.SplashPresenter;
import lib.ad.core.listener.SplashAdListener;
import lib.ad.core.manager.SplashAdManager;

import com.app.baseproduct.activity.BaseSplashActivity;
import com.app.baseproduct.form.BaseForm;
import com.app.baseproduct.model.bean.ADConfigB;
import com.app.model.protocol.GeneralResultP;
import com.brasazo.main.R;
import com.ttad.main.mode.AdFirstLoadB;
import com.ttad.main.mode.TopOnAdError;

/**
 * 启动页
 */
public class ShowAdActivity extends BaseSplashActivity implements SplashView {
    public ViewGroup adContainer;
    public SplashAdManager splashAdManager;  //开屏广告管理类-开屏广告

    public SplashPresenter presenter;

    /**
     * clientUrl 跳转数据
     */
    public BaseForm form = null;
    /**
     * Kept so that onAdClick and onDestroy can cancel it; it is set to null after destroy.
     */
    public CountDownTimer countDownTimer;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_show_ad);
        adContainer = findViewById(R.id.view_splash_ad);
        loadSplashAd();
    }

    private void loadSplashAd() {
        splashAdManager = new SplashAdManager(adContainer, this);
        // The config answer arrives through showAdConfig, which decides which ad to load.
        presenter.getAdConfig();   //获取广告配置
        startCountDown(); //10s倒计时
    }

    /**
     * 倒计时
     */
    public void startCountDown() {
        // Runs ten seconds with one-second ticks that do nothing; only onFinish acts, by closing
        // the splash.
        countDownTimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                closeSplash();
            }
        };
        countDownTimer.start();
    }


    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new SplashPresenter(this);
        }
        return presenter;
    }

    @Override
    public void startFinish(boolean needVerify) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from calling closeSplash on a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any result for PERMISSION_REQUEST_CODE continues startup through appStart, whatever was
        // granted; other request codes are ignored here.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            appStart();
        }
    }

    @Override
    public void processAndroidScheme() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Only a non-empty clientUrl extra creates the form; otherwise form stays null.
                if (!TextUtils.isEmpty(bundle.getString("clientUrl"))) {
                    form = new BaseForm();
                    form.setUrl(bundle.getString("clientUrl"));
                }
            }
        }
    }

    @Override
    public void showAdConfig(ADConfigB adConfigB) {
        loadOpenScreenAd(adConfigB);
    }

    /**
     * 加载开屏广告
     */
    private void loadOpenScreenAd(final ADConfigB bean) {
        // An empty open_screen value means no splash ad is configured, so the else branch closes
        // the splash right away.
        if (!TextUtils.isEmpty(bean.getOpen_screen())) {
            SplashAdManager splashAdManager=new SplashAdManager(adContainer,this);
            // While the stored "firstLoadSplashAD" value is 0, the ad loads from the fixed ids set
            // below instead of the server's slot; any other value uses bean.getOpen_screen().
            if (ConfigStore.getInstance().getInt("firstLoadSplashAD") == 0) {
                AdFirstLoadB adFirstLoadB = new AdFirstLoadB();
                adFirstLoadB.setAd_app_id("YOUR_AD_APP_ID");
                adFirstLoadB.setAd_slot_id("YOUR_AD_SLOT_ID");
                adFirstLoadB.setTop_on_slot_id("YOUR_AD_SLOT_ID");
                adFirstLoadB.setTop_on_source_id("YOUR_TOP_ON_SOURCE_ID");
                splashAdManager.loadFirstAd(adFirstLoadB);
            } else {//请求服务端配置
                splashAdManager.loadAd(bean.getOpen_screen());
            }

            splashAdManager.setAdListener(new SplashAdListener() {

                /**
                 * 加载或者展示出现错误，关闭启动页
                 */
                @Override
                public void onAdLoadFail(TopOnAdError adError) {
                    showToast("广告失败，请稍后再尝试");
                    // Reports use the "open_screen_ad" label and the configured open_screen value.
                    ApiManager.getInstance().reportAdError("open_screen_ad", bean.getOpen_screen(), adError.getCode(), adError.getDesc(), new DataCallback<GeneralResultP>());
                    closeSplash();
                }

                @Override
                public void onAdShow(AdInfo entity) {
                    ApiManager.getInstance().reportAdShow("open_screen_ad", bean.getOpen_screen(), new DataCallback<GeneralResultP>());
                }

                @Override
                public void onAdDismiss(AdInfo entity) {

                    closeSplash();
                }

                @Override
                public void onAdClick(AdInfo entity) {
                    // Stops the ten-second timer so it does not close the splash while the click
                    // is handled; dismissal still closes the splash through onAdDismiss.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    ApiManager.getInstance().reportAdClick("open_screen_ad", bean.getOpen_screen(), new DataCallback<GeneralResultP>());
                }
            });
        } else {
            closeSplash(); //未配置开屏广告,关闭启动页
        }
    }

    private void closeSplash() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            // When the "load_ad" extra is true, the splash finishes without a transition
            // animation; otherwise it finishes normally.
            boolean loadAd = intent.getBooleanExtra("load_ad", false);
            if (loadAd) {
                finish();
                overridePendingTransition(0, 0); // Call immediately after one of the flavor of startActivity(Intent) or finish()
                return;
            }
        }
        finish();
    }
}
