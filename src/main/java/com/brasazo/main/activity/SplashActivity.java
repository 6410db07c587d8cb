/*
 * Runs the splash screen. It records any link passed in the launch extras. Once startFinish is
 * reached, it starts config loading, the ad SDK, the one-tap login helper and analytics, then
 * either goes straight to MainActivity or shows an open-screen ad. The ad path asks the presenter
 * for the ad configuration and starts a ten-second timer at the same time. Ad close, ad error, a
 * missing ad slot or timer expiry each call goToMain, and a shown ad cancels the timer. goToMain
 * hands the stored link form to MainActivity and finishes this screen.
 */
package com.brasazo.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import lib.ad.main.init.SdkInitializer;
import lib.ad.main.listener.AdListener;
import lib.ad.main.loader.AdLoader;
import lib.adsdk.core.api.AdInfo;
import lib.adsdk.core.api.InitCallback;
import lib.base.product.api.ApiManager;
import lib.core.callback.DataCallback;
import lib.base.presenter.Presenter;
import lib.base.util.ConfigStore;
import lib.base.util.LogConfig;
import app.config2.AppConfig2;
import lib.main.app.helper.ConfigLoader;
import lib.main.app.presenter.SplashPresenter;
import lib.main.app.view.SplashView;

import com.app.baseproduct.activity.BaseSplashActivity;
import com.app.baseproduct.form.BaseForm;
import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.bean.ADConfigB;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.brasazo.main.R;
import com.ttad.main.mode.AdFirstLoadB;
import com.ttad.main.mode.TopOnAdError;
import com.umeng.commonsdk.UMConfigure;

public class SplashActivity extends BaseSplashActivity implements  SplashView, ConfigLoader.Callback {
    /**
     * Holds the link from the clientUrl extra; it stays null when there is none, and goToMain
     * passes it on either way.
     */
    public BaseForm pendingForm = null;
    public ViewGroup adContainer;
    /**
     * Ten-second fallback that leaves the splash if the ad never appears; it is cancelled when an
     * ad is shown or the activity is destroyed.
     */
    public CountDownTimer countDownTimer;
    public AdLoader adLoader;

    public SplashPresenter presenter;

    public PhoneNumberAuthHelper authHelper;


    @Override
    public Presenter getPresenter() {
        // Created lazily on first call; showSplashAd uses the field directly, so this must have
        // run before then.
        if (presenter == null) {
            presenter = new SplashPresenter(this);
        }
        return presenter;
    }


    @Override
    public void onCreateContent(Bundle savedInstanceState) {

        super.onCreateContent(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // When the launch only brought an existing task to the front, this extra splash instance
        // closes itself instead of restarting the start-up sequence; the return also skips looking
        // up the ad container.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        adContainer = findViewById(R.id.view_splash_ad);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from opening MainActivity after this screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any answer to this permission request continues start-up, whether the permission was
        // granted or not.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            appStart();
        }
    }

    @Override
    public void processAndroidScheme() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                // ThirdSplashActivity puts the decoded deep link under this key before starting
                // this activity.
                String url = bundle.getString("clientUrl");
                if(!TextUtils.isEmpty(url)){
                    pendingForm = new BaseForm();
                    pendingForm.setUrl(url);
                }
            }
        }
    }


    @Override
    public void startFinish(boolean isSpread) {

        // The SDKs are set up first, and only then does the isSpread branch either leave at once
        // or begin the ad flow.
        loadConfig();
        SdkInitializer.init(this, "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY", new InitCallback() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onFailed(String s) {
            }
        });
        initAuthHelper();
        UMConfigure.init(
                this.getApplicationContext(),
                RuntimeData.getInstance().getAppConfig().umengKey,
                RuntimeData.getInstance().getAppConfig().channel,
                UMConfigure.DEVICE_TYPE_PHONE,"");

        // isSpread false means no open-screen ad, so MainActivity opens right away.
        if(!isSpread){
            goToMain();
        }else{
            showSplashAd();
        }

    }

    private void loadConfig() {
        // This activity is both the loader's context and the callback it reports to.
        ConfigLoader configLoader = new ConfigLoader(this);
        configLoader.load(this);
    }



    @Override
    public void onAdConfigLoaded(ADConfigB adConfigB) {
        // Stored globally before the ad is shown, so other screens read the same ad configuration.
        CardRuntimeData.getInstance().setAdConfigB(adConfigB);
        showOpenScreenAd(adConfigB);
    }

    private void showOpenScreenAd(final ADConfigB adConfigB){
        // An empty open-screen slot means no ad is configured, so the splash leaves immediately.
        if(!TextUtils.isEmpty(adConfigB.getOpen_screen())){
            final AdLoader adSplash = new AdLoader(adContainer,this);

            // While the stored firstLoadSplashAD value is 0, the fixed slot below is used; any
            // other value loads the slot id from the configuration.
            if(ConfigStore.getInstance().getInt("firstLoadSplashAD") == 0){
                // 首次加载开屏广告使用固定广告位
                AdFirstLoadB adFirstLoadB = new AdFirstLoadB();
                adFirstLoadB.setAd_app_id("YOUR_AD_APP_ID");
                adFirstLoadB.setAd_slot_id("YOUR_AD_SLOT_ID");
                adFirstLoadB.setTop_on_slot_id("YOUR_AD_SLOT_ID");
                adFirstLoadB.setTop_on_source_id("YOUR_TOPON_SOURCE_ID");
                adSplash.loadFirstAd(adFirstLoadB);
            }else{
                adSplash.loadAd(adConfigB.getOpen_screen());
            }

            adSplash.setAdListener(new AdListener() {
                @Override
                public void onAdError(TopOnAdError adError) {

                    // Every error path still ends in goToMain, after a toast and a report carrying
                    // the slot id, error code and description.
                    showToast("广告失败，请稍后再尝试");
                    ApiManager.getInstance().reportAdError("open_screen_ad",adConfigB.getOpen_screen(),adError.getCode(),adError.getDesc(),new DataCallback<GeneralResultP>());
                    goToMain();
                }
                @Override
                public void onAdClicked(AdInfo adInfo) {
                    ApiManager.getInstance().reportAdClick("open_screen_ad",adConfigB.getOpen_screen(),new DataCallback<GeneralResultP>());

                }
                @Override
                public void onAdClosed(AdInfo adInfo) {
                    goToMain();
                }
                @Override
                public void onAdShown(AdInfo adInfo) {
                    // Stops the ten-second fallback so it cannot cut the visible ad short; closing
                    // the ad then leads to MainActivity.
                    if(countDownTimer != null){
                        countDownTimer.cancel();
                    }
                    ApiManager.getInstance().reportAdShow("open_screen_ad",adConfigB.getOpen_screen(),new DataCallback<GeneralResultP>());
                }
            });
        }else{
            goToMain();
        }

    }


    private void goToMain() {
        // pendingForm may be null, in which case MainActivity opens without a link.
        goTo(MainActivity.class, pendingForm);
        finish();
    }

    private void initAuthHelper() {

        // 初始化一键登录
        TokenResultListener listener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                LogConfig.log("init","onTokenSuccess: "+s);
            }

            @Override
            public void onTokenFailed(String s) {
                LogConfig.log("init","onTokenFailed: "+s );
            }
        };

        // 获取实例
        authHelper= PhoneNumberAuthHelper.getInstance(SplashActivity.this, listener);

        // 请到控制台申请相关业务配置并替换(必须替换为自己申请后的值，否则秘钥校验不通过)
        authHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET");

        // 调试模式下开启日志
        authHelper.getReporter().setLoggerEnable(AppConfig2.isDebugMode);

        // Pre-fetches the one-tap login page with 3000 as the timeout; its results are only
        // logged.
        accelerateLogin(3000);
    }


    private void showSplashAd(){
        adLoader = new AdLoader(adContainer,this);

        // presenter must already exist here; the ad configuration comes back through
        // onAdConfigLoaded while the timer runs.
        presenter.getAdConfig();
        startCountDown();
    }


    public void startCountDown(){
        // 10 000 ms in total with 1 000 ms ticks; the ticks do nothing and only onFinish acts.
        countDownTimer = new CountDownTimer(1000 * 10, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                goToMain();
            }
        }.start();
    }

    @Override
    public void onOaidResult(@NonNull String status, String oaid) {
        // Empty or null OAIDs are ignored; otherwise the value is stored globally and uploaded.
        if(!TextUtils.isEmpty(oaid)){
            CardRuntimeData.getInstance().setOaid(oaid);
            ApiManager.getInstance().uploadOaid(oaid,new DataCallback<GeneralResultP>());
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

     /*加速登录模块示例*/
     public void accelerateLogin(int timeOut) {
         authHelper.accelerateLoginPage(timeOut, new PreLoginResultListener() {
             @Override
             public void onTokenSuccess(final String vendor) {
                 LogConfig.log("jt","获取预约号成功: "+vendor);
             }

             @Override
             public void onTokenFailed(final String vendor, final String ret) {
                 LogConfig.log("jt","预取号失败：, "+ret);
             }
         });
     }


}
