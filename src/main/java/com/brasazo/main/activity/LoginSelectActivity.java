/*
 * Offers one-tap login by phone number through PhoneNumberAuthHelper, and falls back to
 * LoginWithPhoneActivity. onCreateContent wires the buttons and then runs checkEnv. If the
 * environment check succeeds, it sets envAvailable, may prefetch, configures the auth page and
 * calls requestToken. If it fails, it opens the phone login screen. requestToken attaches
 * authTokenListener, and a result that carries a token goes to loginWithToken. loginWithToken
 * exchanges the token through the user controller, saves the session id and calls finishActivityTo
 * with MainActivity's name. The helper is shared state: configureAuthPage must set it up before
 * getLoginToken, and onDestroy detaches this screen's listeners and custom views from it.
 */
package com.brasazo.main.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import lib.base.product.api.ApiManager;
import lib.base.product.util.AppUtils;
import lib.common.app.utils.ScreenUtils;
import lib.core.callback.DataCallback;
import lib.base.core.LocationHelper;
import lib.base.util.LogConfig;

import app.config2.AppConfig2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.baseproduct.activity.BaseActivity;
import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.bean.UserB;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.brasazo.main.R;

public class LoginSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set true only by a successful environment check and false on failure. The one-key button
     * uses it to choose between the auth page and the phone screen, so it stays false until
     * checkEnv answers and taps go to the phone screen.
     */
    public boolean envAvailable = false;
    /**
     * Mirrors the auth page checkbox through click code 700003 and starts as true.
     */
    public boolean agreementChecked = true;

    public TextView oneKeyView;
    public TextView moreLoginView;
    public TextView userAgreementView;
    public TextView privacyPolicyView;
    public ImageView backView;
    /**
     * Passed to getInstance in checkEnv and receives the answer to checkEnvAvailable.
     */
    public TokenResultListener envCheckListener;
    /**
     * Set on the helper by requestToken, so token results from getLoginToken arrive here.
     */
    public TokenResultListener authTokenListener;
    /**
     * Created in checkEnv from onCreateContent and null before that, which is why onDestroy checks
     * it.
     */
    public PhoneNumberAuthHelper authHelper;
    /**
     * Last token from a result with code 600000, also passed straight to loginWithToken.
     */
    public String token;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        int id =v.getId();
        // Re-registers the custom views and UI config, then asks for a token with a 5000 ms
        // timeout, but only after the environment check has succeeded.
        if (id == R.id.iv_login_select_one_key){
            if (envAvailable){
                //配置授权页
                configureAuthPage();
                requestToken(5000);
            }else {
                goTo(LoginWithPhoneActivity.class);
            }
        }else if (id == R.id.tv_login_select_more){
            goTo(LoginWithPhoneActivity.class);
        }else if (id == R.id.tv_user_agreement){
            AppUtils.openUrl("url://m/product_channels/reg_agreement");
        }else if (id == R.id.tv_privacy_policy){
            AppUtils.openUrl("url://m/product_channels/privacy_agreement");
        }else if (id == R.id.iv_login_select_back){
            finish();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_login_select);
        oneKeyView = findViewById(R.id.iv_login_select_one_key);
        moreLoginView = findViewById(R.id.tv_login_select_more);
        userAgreementView = findViewById(R.id.tv_user_agreement);
        privacyPolicyView = findViewById(R.id.tv_privacy_policy);
        backView = findViewById(R.id.iv_login_select_back);
        oneKeyView.setOnClickListener(this);
        moreLoginView.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        backView.setOnClickListener(this);
        // Runs last, and can open the auth page with no tap: a successful check configures the
        // page and requests a token by itself.
        checkEnv();

    }

    /**
     * 配置授权页
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void configureAuthPage(){
        //自定义其他登录按钮
        authHelper.addAuthRegistViewConfig("other_login", new AuthRegisterViewConfig.Builder()
                .setView(createMoreLoginView())
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    // Tapping the custom more-login view on the auth page leads to the phone
                    // screen, as click code 700001 does.
                    @Override
                    public void onClick(Context context) {
                        //添加自己的跳转登录页逻辑
                        goTo(LoginWithPhoneActivity.class);
                    }
                }).build());

        //自定义LOGO
        authHelper.addAuthRegistViewConfig("login_logo", new AuthRegisterViewConfig.Builder()
                .setView(createLogoView())
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    // The logo is for display only, and its click handler does nothing.
                    @Override
                    public void onClick(Context context) {
                    }
                }).build());

        //设置点击授权页面元素回调
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            // Code 700000 is only logged, and requestToken's failure path skips the phone screen
            // for that same code. Code 700002 shows a toast only when isChecked is false, and code
            // 700003 copies isChecked into agreementChecked.
            @Override
            public void onClick(String code, Context context, JSONObject jsonObj) {
                switch (code) {
                    case "700000":
                        Log.e(TAG,"点击了授权页默认返回按钮");
                        break;
                    case "700001":
                        goTo(LoginWithPhoneActivity.class);
                        break;
                    case "700002":
                        if (!jsonObj.getBoolean("isChecked")){
                            showToast("请先同意勾选服务条款");
                        }
                        break;
                    case "700003":
                        agreementChecked = jsonObj.getBoolean("isChecked");
                        break;
                    default:
                        break;
                }
            }
        });

        final int screenOrientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // 设置授权界面UI
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavHidden(false)
                .setNavReturnImgHeight(100)
                .setNavReturnImgWidth(50)
                .setNavText("")
                .setNavReturnImgPath("icon_login_back")
                .setNavColor(Color.parseColor("#FFFFFF"))
                .setWebNavColor(Color.parseColor("#FFFFFF"))
                .setAppPrivacyOne("《隐私政策》", LocationHelper.getInstance().getFullUrl("url://m/product_channels/privacy_agreement".replace("url://","")))
                .setAppPrivacyTwo("《用户协议》", LocationHelper.getInstance().getFullUrl("url://m/product_channels/reg_agreement".replace("url://","")))
                .setStatusBarHidden(false)
                .setStatusBarColor(Color.parseColor("#1D2231"))
                .setPrivacyState(false)
                .setLogBtnToastHidden(true)
                .setCheckBoxWidth(14).setCheckBoxHeight(14) //设置默认条款勾选图片大小
                .setUncheckedImgPath("icon_login_app_privacy_policy_un_selected")
                .setCheckedImgPath("icon_login_app_privacy_policy_selected")
                .setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#2874FD"))
                .setCheckboxHidden(false)
                .setPrivacyMargin(30)
                .setPrivacyOffsetY_B(20)
                .setPrivacyTextSize(12)
                .setPrivacyBefore("我已同意")
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LOW_PROFILE)
                .setLightColor(false)
                .setAuthPageActIn("in_activity","out_activity") //设置拉起授权页动画
                .setAuthPageActOut("in_activity","out_activity") //设置关闭授权页动画
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setScreenOrientation(screenOrientation)
                .setLogBtnOffsetY(320)
                .setLogBtnBackgroundPath("img_login_one_key")
                .setLogBtnHeight(50)
                .setLogBtnWidth(300)
                .setNumberColor(Color.parseColor("#333333"))
                .setNumFieldOffsetY(260)
                .setNumberSize(32)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .create());
    }

    /**
     * 创建LOGO控件
     */
    private View createLogoView() {
        ImageView logoView= new ImageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Centered horizontally, with only a top margin of dp2px(110).
        layoutParams.setMargins(0, AppUtils.dp2px(this,110),0,0);
        logoView.setImageResource(R.drawable.icon_one_key_login_logo);
        logoView.setLayoutParams(layoutParams);
        return logoView;
    }

    /**
     * 创建更多登录控件
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private View createMoreLoginView() {
        TextView loginView = new TextView(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dp2px(LoginSelectActivity.this,40));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        loginView.setGravity(Gravity.CENTER_VERTICAL);
        Drawable rightDrawable = this.getDrawable(R.drawable.icon_one_key_more_login);
        loginView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);

        loginView.setText("更多登录");
        loginView.setTextSize(16);
        loginView.setTextColor(Color.parseColor("#B8BED3"));
        // Places the text near the bottom, with a top margin equal to screen height minus
        // dp2px(160). On a 2400 px screen where dp2px(160) is 480, the margin is 1920 px. The
        // height is fixed at dp2px(40), and the arrow icon sits to the right of the text.
        layoutParams.setMargins(0, ScreenUtils.getScreenHeight() - AppUtils.dp2px(this,160),0,0);
        loginView.setLayoutParams(layoutParams);
        return loginView;
    }

    /**
     *  检测一键登录环境
     */
    private void checkEnv() {
        envCheckListener = new TokenResultListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTokenSuccess(String s) {
                try {
                    LogConfig.info(TAG,"checkEnvAvailable："+s);
                    // Set before parsing, so a malformed result still lets the one-key button open
                    // the auth page.
                    envAvailable = true;
                    TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);
                    // Only result code 600024 triggers a prefetch, with a 3000 ms timeout; any
                    // other success code goes straight to configuration.
                    if ("600024".equals(tokenRet.getCode())){
                        accelerateLogin(3000);
                    }
                    // The page is configured first so that the page requested next uses these
                    // views and this UI config.
                    configureAuthPage();

                    requestToken(5000);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

            @Override
            public void onTokenFailed(String s) {
                // Every failure sends the user to the phone screen, and the one-key button then
                // leads there as well.
                envAvailable = false;
                LogConfig.logError(TAG,"checkEnvAvailable："+s);
                goTo(LoginWithPhoneActivity.class);
            }
        };
        // The helper returned here is reused by every later call in this class.
        authHelper = PhoneNumberAuthHelper.getInstance(this, envCheckListener);
        // The value 2 is passed through unchanged, and the answer arrives in envCheckListener.
        authHelper.checkEnvAvailable(2);
    }

    /**
     * 预取号
     */
    public void accelerateLogin(int timeout) {
        // Only logs the outcome, so a failed prefetch does not stop checkEnv from configuring the
        // page and requesting a token.
        authHelper.accelerateLoginPage(timeout, new PreLoginResultListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTokenSuccess(String vendor) {
                Log.e(TAG, ": " + vendor);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTokenFailed(String vendor, String ret) {
                Log.e(TAG, "预取号失败：, " + ret);
            }
        });
    }


    public void requestToken(int timeout) {
        // Paired with requestDataFinish in both listener methods. Those calls sit outside the try
        // blocks, so a parse failure still ends the loading state.
        startRequestData();
        authTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);
                    // 600001 is only logged, and only 600000 carries a token, which goes on to
                    // loginWithToken. Any other success code just ends the loading state.
                    if ("600001".equals(tokenRet.getCode())){
                        Log.i(TAG,"唤起授权页成功："+s);
                    }
                    if ("600000".equals(tokenRet.getCode())) {
                        if (AppConfig2.isDebugMode){
                            showToast("获取token成功");
                        }
                        token = tokenRet.getToken();
                        loginWithToken(token);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                requestDataFinish();
            }

            @Override
            public void onTokenFailed(String s) {
                Log.e(TAG,"获取token失败："+s);
                try {
                    TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);
                    // 700000 is the code the click listener logs for the default back button, so
                    // backing out does not open the phone screen. Any other failure code does. A
                    // parse failure skips navigation but still closes the page below.
                    if (!"700000".equals(tokenRet.getCode())){
                        goTo(LoginWithPhoneActivity.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The loading indicator is hidden and the auth page closed after every failure.
                authHelper.hideLoginLoading();
                authHelper.quitLoginPage();
                requestDataFinish();
            }

        };
        // Set before getLoginToken so its result reaches authTokenListener. The timeout comes from
        // the caller, and both call sites pass 5000 ms.
        authHelper.setAuthListener(authTokenListener);
        authHelper.getLoginToken(this, timeout);
        if(AppConfig2.isDebugMode){
            showToast("正在唤起授权页");
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards a destroy that comes before checkEnv has created the helper. The shared helper
        // lets go of this screen's listeners and views.
        if (authHelper != null) {
            authHelper.quitLoginPage();
            authHelper.setAuthListener(null);
            authHelper.setUIClickListener(null);
            authHelper.removeAuthRegisterViewConfig();
        }

    }

    public void loginWithToken(final String token) {

        // On success this closes the auth page and saves the session id. If CardRuntimeData's
        // refresh flag is set, it opens the product index and clears the flag, and last it calls
        // finishActivityTo with MainActivity's name.
        ApiManager.getUserController().loginWithAuthToken(token, new DataCallback<UserB>() {

            @Override
            public void dataCallback(UserB user) {
                super.dataCallback(user);
                // A null or error result leaves the auth page open, its loading ended and the
                // reason shown.
                if (user!=null){
                    if (user.isErrorNone()){
                        if (authHelper!=null){
                            authHelper.quitLoginPage();
                        }
                        LocationHelper.getInstance().getUserManager().saveSid(user.getSid(), null);
                        if (AppConfig2.isDebugMode){
                            showToast("登录成功");
                        }
                        // The flag is cleared right after use, so the index opens only once per
                        // time the flag is set.
                        if (CardRuntimeData.getInstance().isRefresh()) {
                            AppUtils.openUrl("url://m/products/index");
                            CardRuntimeData.getInstance().setRefresh(false);
                        }
                        CardRuntimeData.getInstance().finishActivityTo(MainActivity.class.getSimpleName());
                    }else {
                        authHelper.hideLoginLoading();
                        showToast(user.getError_reason());
                    }
                }else {
                    authHelper.hideLoginLoading();
                    showToast(R.string.error_request_fail);
                }


            }


        });

    }

}
