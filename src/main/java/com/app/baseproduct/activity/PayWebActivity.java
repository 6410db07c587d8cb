/*
 * Hosts a web flow in a WebWidget with a title bar, a network error view and a looping local
 * video. The video, built from a raw resource URI, plays while the product page is shown.
 * onPageStarted starts it for that page, shouldOverrideUrlLoading stops it on navigation
 * elsewhere, the completion listener replays it, and onPause/onResume pause and resume it. On the
 * product page and on a user-creation URL, back presses are passed to a page script function
 * instead of being handled natively. Navigating to the user-creation URL also marks
 * CardRuntimeData for refresh. Otherwise back walks the web history or finishes, unless
 * backEnabled is false.
 */
package com.app.baseproduct.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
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

import com.app.activity.CoreApplication;
import com.app.activity.CropActivity;
import com.app.baseproduct.R;
import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.views.CustomVideoView;
import com.app.model.form.WebForm;
import com.app.webwidget.CustomWebView;
import com.app.webwidget.WebWidget;
import com.app.widget.CoreWidget;

public class PayWebActivity extends BaseCameraActivity implements WebViewCallback, View.OnClickListener {

    public WebWidget webWidget = null;

    public View networkErrorView = null;
    public Button retryButton = null;
    public boolean backEnabled = true;
    public TextView titleText;
    public View titleView;
    public CustomWebView webView;

    public CustomVideoView videoView;

    public boolean videoEnabled = false;

    public static final String localVideoUri = "android.resource://" + CoreApplication.getApplication().getPackageName() + "/" + R.raw.local_video_vip;

    @Override
    public void addViewAction() {
        super.addViewAction();
        retryButton.setOnClickListener(clickListener);
        showLeftBack(clickListener);
        if (videoView != null) {
            // Setting the URI again and starting replays the clip, so it loops until it is stopped
            // or paused.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    videoView.setVideoURI(Uri.parse(localVideoUri));
                    videoView.start();
                }
            });
        }
    }

    private void showWebView() {
        networkErrorView.setVisibility(View.GONE);
        webWidget.setVisibility(View.VISIBLE);
        webWidget.reload();
    }

    @Override
    public void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Each flag is true when that permission is missing; if either is missing, both are
            // requested with code 200. Below API 23 nothing is requested.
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

        // Font scale is pinned to 1. For example, a system scale of 1.3 becomes 1 and
        // scaledDensity is set equal to density, so text ignores the user's font size. Below API
        // 17 the resources are updated in place instead.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (configuration.fontScale != 1) {// 非默认值
            configuration.fontScale = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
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
        // This check runs before backEnabled. On these two URLs, back always calls the page's
        // jsBridgeRetainShow and leaves the activity open, even when back is disabled.
        if (webWidget != null && (webWidget.getCurrUrl().contains("m/products/index") || webWidget.getCurrUrl().contains("app://users/new"))) {
            getWebView().loadUrl("javascript:jsBridgeRetainShow()");
            return;
        }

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
        // Status bar color is set before the layout, and setContentView must come before the
        // findViewById lookups and the base class's content setup.
        setStatusBarColor(R.color.mainColor);
        setContentView(R.layout.activity_pay_web);
        super.onCreateContent(savedInstanceState);
        networkErrorView = findViewById(R.id.network_error);
        retryButton = findViewById(R.id.btn_network_error);
        titleView = findViewById(R.id.title_details);
        titleText = findViewById(R.id.txt_top_center);
        // video_anim is optional: a layout without it leaves videoView null, and each video call
        // in this class checks for null first.
        videoView = findViewById(R.id.video_anim);
        if (videoView != null) {
            videoView.setVideoURI(Uri.parse(localVideoUri));
            videoView.start();
        }

    }

    @Override
    public CoreWidget onCreateWidget() {
        webWidget = findViewById(R.id.widget_web_pay);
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
        // keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && !backEnabled) {
            return false;
        }
        return super.onKeyDownWidget(keyCode, event);
    }


    @Override
    public void shouldOverrideUrlLoading(WebView webView, String url) {
        // Any navigation to a URL without the product path stops the video; onPageStarted sets the
        // URI again before starting it.
        if (url.indexOf("m/products/index") == -1 && videoView != null) {
            videoView.stopPlayback();
        }

        // Navigating to the user-creation URL sets the refresh flag on the CardRuntimeData
        // singleton.
        if (url.indexOf("app://users/new") > -1) {
            CardRuntimeData.getInstance().setRefresh(true);
        }
    }


    @Override
    public WebForm getWebForm() {
        // getParam must hold a WebForm or null; any other type throws ClassCastException. The
        // stored url is used only for the log line in onPageFinished.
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
                // Same interception as in onBackPressed, for the top-left back icon; it also
                // ignores backEnabled.
                if (webWidget != null && (webWidget.getCurrUrl().contains("m/products/index") || webWidget.getCurrUrl().contains("app://users/new"))) {
                    getWebView().loadUrl("javascript:jsBridgeRetainShow()");
                    return;
                }

                // The widget gets the first chance at the back key; only if it declines does the
                // icon go back in web history or finish.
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
        // One specific page title is dropped, so the title bar keeps its previous text.
        if (TextUtils.equals(title, "腾讯地图")) {
            return;
        }
        setTitle(title);
    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void choosePicture(DataCallback<String> dataCallback) {
        takePicture(dataCallback, CropActivity.class, 0);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onPageStarted(WebView webView, String url) {
        if (!TextUtils.isEmpty(url)) {
            // Starting the product page loads the clip from its URI and plays it; other pages
            // leave the video as it is.
            if (url.indexOf("m/products/index") > -1) {
                if (!TextUtils.isEmpty(localVideoUri) && videoView != null) {
                    videoView.setVideoURI(Uri.parse(localVideoUri));
                    videoView.start();
                }
            }
        }

    }

    @Override
    public void onPageFinished(WebView webView) {
        // Logs the start URL from getWebForm, not the URL of the page that finished.
        LogConfig.log("devuser", "onPageFinish" + url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The product page's video, paused in onPause, plays on.
        if (videoView != null && webWidget.getCurrUrl().contains("m/products/index")) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The video is paused while the activity is in the background and resumed in onResume.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();


    }

    /**
     * GONE hides the title bar and frees its space; the call does nothing if the layout has no
     * title_details view.
     */
    public void setTitleVisible(boolean visible) {
        if (titleView != null) {
            titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * Clicks on the wired views go through clickListener; this interface method does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * When false, onBackPressed and the key handler ignore back, except for the script
     * interception on the two special URLs.
     */
    public void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }


}
