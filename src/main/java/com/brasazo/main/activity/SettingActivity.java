/*
 * Settings screen whose rows open app routes (recommendation settings, about, account closure),
 * start an update check, or clear the cache after confirmation; the logout action appears only for
 * signed-in users. onCreateContent binds the views, shows the current cache size and asks the
 * presenter for user info and ad config. The presenter answers through showRecommendSetting and
 * showAdConfig. The ad config's unit id decides whether a native ad is loaded into adLayout or the
 * layout is hidden, and ad events are reported back through ApiManager.
 */
package com.brasazo.main.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lib.sdk.ad.model.AdError;
import lib.sdk.ad.model.AdInfo;
import lib.base.product.api.ApiManager;
import lib.base.product.dialog.ConfirmDialog;
import lib.base.product.util.AppUtils;
import lib.base.product.util.CacheUtils;
import lib.core.callback.DataCallback;
import lib.base.core.LocationHelper;
import lib.base.presenter.Presenter;
import lib.base.util.LogConfig;
import lib.main.app.view.SettingView;
import lib.main.app.presenter.SettingPresenter;
import lib.ad.core.listener.NativeAdListener;

import com.anythink.nativead.api.ATNativeAdView;
import com.app.baseproduct.activity.BaseActivity;
import com.app.baseproduct.model.bean.ADConfigB;
import com.app.baseproduct.model.bean.ReportB;
import com.app.baseproduct.model.bean.UserB;
import com.app.model.protocol.GeneralResultP;
import com.brasazo.main.R;
import com.ttad.main.util.ATNativeAdManager;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, SettingView {

    public ImageView backButton;
    public TextView titleText;
    public FrameLayout recommendLayout;
    public FrameLayout checkUpdateLayout;
    public FrameLayout cleanCacheLayout;
    public FrameLayout aboutUsLayout;
    public FrameLayout accountCloseLayout;
    public TextView logoutText;
    public View titleLayout;
    public TextView cacheText;
    public TextView recommendText;
    /**
     * Container for the native ad; loadNativeAd and the ad listener control its visibility.
     */
    public FrameLayout adLayout;

    public SettingPresenter presenter;

    /**
     * Set when the recommendation page is opened and cleared on the next onResume after user info
     * is re-requested, so the label refreshes once per visit to that page.
     */
    public boolean recommendChanged;

    @Override
    public void addViewAction(){
        super.addViewAction();
        backButton.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        cleanCacheLayout.setOnClickListener(this);
        accountCloseLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        logoutText.setOnClickListener(this);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter==null){
            presenter=new SettingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_back://返回按钮
                finish();
                break;
            case R.id.fl_setting_recommend://推荐设置
                recommendChanged=true;
                AppUtils.openUrl("url://m/help/recommend_setting");
                break;
            case R.id.fl_setting_check_update://检查更新
                LocationHelper.getInstance().checkUpdate(true);
                break;
            case R.id.fl_setting_clean_cache://清除缓存
                ConfirmDialog clearCacheDialog = new ConfirmDialog(SettingActivity.this, true, "是否清除缓存", "", "取消", "确定");
                clearCacheDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // On confirm, the cache is cleared and the size label is reset to "0MB"
                        // without measuring again; cancel only closes the dialog.
                        showToast("清除成功");
                        CacheUtils.clearAllCache(SettingActivity.this);
                        cacheText.setText("0MB");
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                clearCacheDialog.show();
                break;
            case R.id.fl_setting_about_us://关于我们
                AppUtils.openUrl("url://m/product_channels/about");
                break;
            case R.id.fl_setting_account_close://账号注销
                AppUtils.openUrl("url://m/help/logoff");
                break;
            case R.id.tv_setting_logout://退出登录
                presenter.logout();
                break;
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_setting);
        titleText=findViewById(R.id.tv_title_content);
        backButton=findViewById(R.id.iv_title_back);
        recommendLayout=findViewById(R.id.fl_setting_recommend);
        checkUpdateLayout=findViewById(R.id.fl_setting_check_update);
        cleanCacheLayout=findViewById(R.id.fl_setting_clean_cache);
        aboutUsLayout=findViewById(R.id.fl_setting_about_us);
        accountCloseLayout=findViewById(R.id.fl_setting_account_close);
        logoutText=findViewById(R.id.tv_setting_logout);
        titleLayout=findViewById(R.id.rl_layout_title);
        cacheText=findViewById(R.id.tv_cache);
        recommendText=findViewById(R.id.tv_setting_recommend);
        adLayout=findViewById(R.id.view_native_ad);
        titleText.setText("设置");
        titleText.setTextColor(getResources().getColor(R.color.black_333333));
        backButton.setImageResource(R.drawable.icon_login_back);

        // Logout is offered only while ApiManager reports a signed-in session.
        if (ApiManager.getInstance().isLogin()) {
            logoutText.setVisibility(View.VISIBLE);
        } else {
            logoutText.setVisibility(View.GONE);
        }
        try {
            // The size is measured twice, once for the empty check and once for the label; on an
            // empty result or an exception the label keeps its layout text.
            if(!TextUtils.isEmpty(CacheUtils.getTotalCacheSize(SettingActivity.this))){
                cacheText.setText(CacheUtils.getTotalCacheSize(SettingActivity.this));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both answers come back through the SettingView callbacks below.
        presenter.getUserInfo();
        presenter.getAdConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches only after a visit to the recommendation page, then clears the flag so
        // ordinary resumes skip the request.
        if (recommendChanged){
            presenter.getUserInfo();
            recommendChanged=false;
        }
    }

    @Override
    public void showRecommendSetting(UserB userB){
        // An empty setting leaves the current label text unchanged.
        if (!TextUtils.isEmpty(userB.getRecommend_setting())) {
            recommendText.setText(userB.getRecommend_setting());
        }
    }

    @Override
    public void onUserUpdated(UserB userB) {

    }

    @Override
    public void showAdConfig(ADConfigB config) {
        // The value from getMy_ad_info is used as the native ad unit id; an empty value means no
        // ad is loaded.
        loadNativeAd(config.getMy_ad_info());
    }

    /**
     * 加载原生广告
     */
    private void loadNativeAd(final String adUnitId){
        // An empty unit id sets adLayout to INVISIBLE instead of loading an ad, which keeps its
        // space in the layout.
        if (!TextUtils.isEmpty(adUnitId)){
            // When LogConfig.debug is on, the unit id is shown in a long toast.
            if (LogConfig.debug) {
                Toast.makeText(this, "原生广告：" + adUnitId, Toast.LENGTH_LONG).show();
            }
            ATNativeAdManager adManager = new ATNativeAdManager(this);
            // The ad is requested at 300 by 227 dp, converted to pixels for this screen's density;
            // the listener is attached after the load call is made.
            adManager.loadAd(adUnitId, adLayout, AppUtils.dp2px(this, 300.0f), AppUtils.dp2px(this, 227.0f));
            adManager.setAdListener(new NativeAdListener() {
                @Override
                public void onAdClicked(ATNativeAdView view, AdInfo entity) {
                    LogConfig.log("jt", "onAdClicked");
                    // Each report tags the event with "native_express_ad" and the unit id, and
                    // passes a DataCallback created without overrides.
                    ApiManager.getInstance().reportAdClick("native_express_ad", adUnitId, new DataCallback<GeneralResultP>());
                }

                @Override
                public void onAdImpressed(ATNativeAdView view, AdInfo entity) {
                    LogConfig.log("jt", "onAdImpressed");
                    // adLayout becomes visible only when an impression or a video end is reported,
                    // not when the ad loads.
                    if (adLayout!=null){
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    ApiManager.getInstance().reportAdShow("native_express_ad", adUnitId, new DataCallback<GeneralResultP>());
                }

                @Override
                public void onAdVideoStart(ATNativeAdView view) {
                    LogConfig.log("jt", "onAdVideoStart");
                    ApiManager.getInstance().reportAdVideoStart("native_express_ad", adUnitId, new DataCallback<ReportB>());
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView view,int progress) {
                    LogConfig.log("jt", "onAdVideoStart");
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView view) {
                    LogConfig.log("jt", "onAdVideoStart");
                    if (adLayout!=null){
                        adLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdError(AdError adError) {
                    LogConfig.log("jt", "onError");
                    // Errors are reported with the SDK's code and description; the layout's
                    // visibility is not changed here.
                    ApiManager.getInstance().reportAdError("native_express_ad", adUnitId,adError.getCode(), adError.getDesc(), new DataCallback<GeneralResultP>());
                }
            });
        }else{
            if (adLayout!=null){
                adLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
