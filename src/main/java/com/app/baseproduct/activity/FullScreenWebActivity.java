/*
 * Shows a web page full screen inside a VRWebWidget, taking its start URL from a WebForm passed as
 * the activity parameter. The layout is set before the base class builds its content,
 * onCreateWidget binds the widget, and clickListener handles retry from the error view and back
 * from the top-left icon. Back first walks the web history and finishes the activity when none is
 * left, unless backEnabled is false. After each page load, script is injected to hide elements on
 * two specific hosts, matched against the stored start URL. Resources are returned with fontScale
 * forced to 1, so the system font size does not change text.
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
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import lib.core.callback.DataCallback;
import lib.base.util.LogConfig;
import lib.core.web.WebViewCallback;

import com.app.activity.CropActivity;
import com.app.baseproduct.R;
import com.app.baseproduct.widget.VRWebWidget;
import com.app.model.form.WebForm;
import com.app.webwidget.CustomWebView;
import com.app.widget.CoreWidget;

public class FullScreenWebActivity extends BaseCameraActivity implements WebViewCallback {

    public VRWebWidget webWidget = null;
    public View networkErrorView = null;
    public CustomWebView webView;
    public ImageView backIcon;
    public boolean backEnabled = true;

    @Override
    public void addViewAction() {
        super.addViewAction();
        findViewById(R.id.btn_network_error).setOnClickListener(clickListener);
    }

    /**
     * Retry path: hides the error view, shows the widget again and reloads the current page.
     */
    private void showWebView() {
        networkErrorView.setVisibility(View.GONE);
        webWidget.setVisibility(View.VISIBLE);
        webWidget.reload();
    }

    @Override
    public void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // finePermission and coarsePermission are true when that permission is missing; if
            // either is missing, both are requested together with code 200. Below API 23 location
            // permissions are granted at install, so nothing happens.
            boolean finePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
            boolean coarsePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
            if (finePermission || coarsePermission) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 200);
            }
        }
    }

    @Override
    public void showErrorView() {
        networkErrorView.setVisibility(View.VISIBLE);
        webWidget.setVisibility(View.GONE);
    }

    @Override
    public Resources getResources() {

        // Example: with a system font scale of 1.3, fontScale is reset to 1 and scaledDensity
        // becomes density * 1, so sp sizes render like dp sizes. At a scale of exactly 1 the
        // resources are returned unchanged.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (configuration.fontScale != 1) {// 非默认值
            configuration.fontScale = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // From API 17 a context is built from the edited configuration and its resources
                // are returned; older versions update the existing resources in place.
                Context configurationContext = createConfigurationContext(configuration);
                resources = configurationContext.getResources();
                metrics.scaledDensity = metrics.density * configuration.fontScale;
            } else {

                resources.updateConfiguration(configuration, metrics);
            }
        }
        return resources;
    }

    public CustomWebView getWebView() {

        return webWidget.getWebView();
    }

    @Override
    public void onBackPressed() {
        // With backEnabled false, the back press is swallowed and the activity stays open.
        if (backEnabled) {
            if (getWebView() != null && getWebView().canGoBack()) {
                getWebView().goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set first, so that the findViewById calls below and in onCreateWidget
        // find their views.
        setContentView(R.layout.activity_web_full_screen);
        super.onCreateContent(savedInstanceState);
        backIcon = findViewById(R.id.iv_top_left);
        networkErrorView = findViewById(R.id.network_error);
        backIcon.setOnClickListener(clickListener);
    }

    @Override
    public CoreWidget onCreateWidget() {
        // widget_web_screen in the layout must be a VRWebWidget.
        webWidget = findViewById(R.id.widget_web_screen);
        webWidget.initWeb(this, "", true);
        return webWidget;
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        // Returning false for back while it is disabled keeps the widget from handling it; other
        // keys, and back when enabled, go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && !backEnabled) {
            return false;
        }
        return super.onKeyDownWidget(keyCode, event);
    }


    @Override
    public void shouldOverrideUrlLoading(WebView webView, String url) {

    }


    @Override
    public WebForm getWebForm() {
        // getParam must hold a WebForm or null; any other type throws ClassCastException here. A
        // null form is only logged and returned. url then stays null, so onPageFinished injects
        // nothing.
        WebForm webForm = (WebForm) getParam();
        if (webForm == null) {
            LogConfig.log("XX", "webForm==null");
        } else {
            webForm.setCheckBack(true);
            webForm.setAllowSetTitle(true);
            url = webForm.getUrl();
        }
        return webForm;
    }

    public String url;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.btn_network_error) {
                showWebView();
            } else if (v.getId() == R.id.iv_top_left) {
                // The widget gets the first chance at the back key. Only when handleKeyDown
                // returns false does the icon go back in web history or finish.
                if (!webWidget.handleKeyDown(KeyEvent.KEYCODE_BACK, null)) {
                    if (getWebView() != null) {
                        if (getWebView().canGoBack()) {
                            getWebView().goBack();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            } else if (v.getId() == R.id.view_top_right) {
                showWebView();
            } else if (v.getId() == R.id.iv_close) {
                finish();
            }
        }
    };

    @Override
    public void onReceivedTitle(String title) {
        setTitle(title);
    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void choosePicture(DataCallback<String> dataCallback) {
        // Picture requests from the page are forwarded to takePicture with CropActivity as the
        // class and 0 as the type.
        takePicture(dataCallback, CropActivity.class, 0);
    }


    public void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }


    @Override
    public void onPageFinished(WebView webView) {
        // 隐藏页面中的部分元素
        if (!TextUtils.isEmpty(url) && url.indexOf("https://720yun.com") > -1) {
            // Each script hides one element chosen by class name and by its position in the list
            // of matches.
            webView.loadUrl(
                    "javascript:(function() { " +
                            "document.getElementsByClassName(" +
                            "'LBButton_button_1UYObd')[1].style.display='none';" +
                            "})()");
            webView.loadUrl(
                    "javascript:(function() { " +
                            "document.getElementsByClassName(" +
                            "'LBButton_button_1UYObd')[2].style.display='none';" +
                            "})()");
            webView.loadUrl(
                    "javascript:(function() { " +
                            "document.getElementsByClassName(" +
                            "'Theme1_right_22mVy8 block-horizontal-layout block-justify-end')[0].style.display='none';" +
                            "})()");
        }

        // Checked separately from the first host, so each matching host gets only its own script.
        if (!TextUtils.isEmpty(url) && url.indexOf("https://apis.map.qq.com") > -1) {
            webView.loadUrl(
                    "javascript:(function() { " +
                            "document.getElementsByClassName(" +
                            "'searchAround')[0].style.display='none';" +
                            "})()");
        }

    }

    @Override
    public void onPageStarted(WebView webView, String url) {

    }


}
