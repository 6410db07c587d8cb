/*
 * Hosts a WebWidget page with a title bar, a network-error screen and custom back handling.
 * onCreateContent sets the layout and caches the error, retry and title views. onCreateWidget
 * initialises the web widget, and getWebForm reads the launch parameter, turns on back checking
 * and title setting, and records the start URL. Back from the hardware key or the title's back
 * icon is sent to a page script when the current URL contains "m/products/index"; otherwise it
 * moves back in web history or finishes. getResources pins the font scale to 1 so the system text
 * size does not enlarge the screen.
 */
package com.app.baseproduct.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import lib.core.callback.DataCallback;
import lib.base.util.LogConfig;
import lib.core.web.WebViewCallback;

import com.app.activity.CropActivity;
import com.app.baseproduct.R;
import com.app.model.form.WebForm;
import com.app.webwidget.CustomWebView;
import com.app.webwidget.WebWidget;
import com.app.widget.CoreWidget;

public class WebActivity extends BaseCameraActivity implements WebViewCallback, View.OnClickListener {

    public WebWidget webWidget = null;
    public boolean backEnabled = true;

    public View titleDetailsView;
    public CustomWebView customWebView;
    public TextView centerTitleView;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setStatusBarColor(R.color.mainColor);
        this.setContentView(R.layout.activity_web);
        super.onCreateContent(savedInstanceState);

        // activity_web must contain these views; addViewAction, showWebContent and
        // showErrorView use them without null checks.
        networkErrorView = findViewById(R.id.network_error);
        retryButton = findViewById(R.id.btn_network_error);
        titleDetailsView = findViewById(R.id.title_details);
        centerTitleView = findViewById(R.id.txt_top_center);

    }

    public void setBackEnabled(boolean backEnabled) {
        // When false, onKeyDownWidget and onBackPressed ignore back, except on the products page,
        // where onBackPressed still calls the script.
        this.backEnabled = backEnabled;
    }

    //网络异常view
    public View networkErrorView = null;
    public Button retryButton = null;

    @Override
    public CoreWidget onCreateWidget() {
        // widget_web must be in activity_web; the widget found here becomes the activity's widget
        // and backs getWebView.
        webWidget = findViewById(R.id.widget_web);
        webWidget.initWeb(this, "", true);
        return webWidget;
    }

    @Override
    public WebForm getWebForm() {
        // The launch parameter is cast to WebForm; when it is null, the event is logged and null
        // is returned.
        WebForm data = (WebForm) getParam();
        if (data == null) {
            LogConfig.log("XX", "webForm==null");
        } else {
            data.setCheckBack(true);
            data.setAllowSetTitle(true);
            // In this class, currentUrl is set only here, to the start URL; later navigation does
            // not update it.
            currentUrl = data.getUrl();
        }
        return data;
    }

    public CustomWebView getWebView() {
        return webWidget.getWebView();
    }

    public void setTitleDetailsVisible(boolean hide) {
        if (titleDetailsView != null) {
            // true hides the view (GONE) and false shows it.
            titleDetailsView.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    public View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_network_error) {
                //重试
                showWebContent();
            } else if (view.getId() == R.id.iv_top_left) {
                // On the products page, the back icon asks the page's script to handle back
                // instead of navigating.
                if (webWidget != null && webWidget.getCurrUrl().contains("m/products/index")) {
                    getWebView().loadUrl("javascript:jsBridgeRetainShow()");
                } else {
                    // The widget gets the first chance to handle back; if it returns false, web
                    // history is tried and then the activity finishes.
                    if (!webWidget.handleKeyDown(KeyEvent.KEYCODE_BACK, null)) {
                        if (getWebView() != null && getWebView().canGoBack()) {
                            getWebView().goBack();
                        } else {
                            finish();
                        }
                    }
                }
            } else if (view.getId() == R.id.view_top_right) {
                // A tap on the right divider reloads the page the same way as the retry button.
                showWebContent();
            } else if (view.getId() == R.id.iv_close) {
                finish();
            }
        }
    };

    @Override
    public void addViewAction() {
        super.addViewAction();
        retryButton.setOnClickListener(actionClickListener);
        showLeftBack(actionClickListener);
    }

    private void showWebContent() {
        // Hides the error view, shows the widget and reloads; showErrorView does the reverse,
        // without reloading.
        networkErrorView.setVisibility(View.GONE);
        webWidget.setVisibility(View.VISIBLE);
        webWidget.reload();
    }


    @Override
    public void onPageStarted(WebView view, String url) {

    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onPageFinished(WebView view) {

    }

    @Override
    public void onReceivedError(WebView view, String description) {

    }

    @Override
    public void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // Asks for both location permissions with request code 200 when either one is
                // missing; before API 23 they are granted at install, so no request is made.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 200);
            }
        }
    }

    @Override
    public void shouldOverrideUrlLoading(WebView webView, String url) {

    }

    @Override
    public void onReceivedTitle(String title) {
        // One specific page title is ignored, so the title bar keeps its previous text for that
        // page.
        if (TextUtils.equals(title, "腾讯地图")) {
            return;
        }
        setTitle(title);
    }

    @Override
    public void choosePicture(DataCallback<String> dataCallback) {
        takePicture(dataCallback, CropActivity.class, 0);
    }

    @Override
    public void onFinish() {
        this.finish();
    }
    public String currentUrl;

    @Override
    public void showErrorView() {
        networkErrorView.setVisibility(View.VISIBLE);
        webWidget.setVisibility(View.GONE);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Example: a system font scale of 1.3 is forced to 1. On API 17+ new resources come from a
        // configuration context, and scaledDensity is set to density times 1, so with a density of
        // 3.0 sp units match dp.
        if (config.fontScale != 1) {//非默认值
            config.fontScale = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Context configurationContext = createConfigurationContext(config);
                res = configurationContext.getResources();
                dm.scaledDensity = dm.density * config.fontScale;
            } else {
                res.updateConfiguration(config, dm);
            }
        }
        return res;
    }

    @Override
    public boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        // Returning false when back is disabled skips the parent's key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !backEnabled) {
            return false;
        }
        return super.onKeyDownWidget(keyCode, event);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // This check comes before the backEnabled check, so the script is called even when back is
        // disabled.
        if (webWidget != null && webWidget.getCurrUrl().contains("m/products/index")) {
            getWebView().loadUrl("javascript:jsBridgeRetainShow()");
        } else {
            if (!backEnabled) {
                return;
            }
            if (getWebView() != null && getWebView().canGoBack()) {
                getWebView().goBack();
            } else {
                finish();
            }
        }
    }

}
