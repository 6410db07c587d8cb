/*
 * Hosts a WebView inside a CoreWidget and passes its page events to a WebViewCallback. The host
 * calls initWeb with the callback, an optional url and the JavaScript switch, and then onReady
 * loads the page. onReady reads the form through the callback, so initWeb must come first. currUrl
 * tracks the page being loaded, handleKeyDown lets the back key step through web history, and the
 * lifecycle hooks are forwarded to the WebView.
 */
package com.app.webwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.model.form.WebForm;
import com.app.widget.CoreWidget;

import java.io.File;

import lib.base.product.util.AppUtils;
import lib.core.callback.DataCallback;
import lib.core.web.WebViewCallback;

/** Web page part: loads the host's page (initWeb's url, or the form's), reports its events, routes app:// and url:// links, steps back through history. */
public class WebWidget extends CoreWidget {
    public final CustomWebView webView;
    public WebViewCallback callback;
    public WebForm form;
    /**
     * currUrl starts empty and is updated on every load and on every page start.
     */
    public String url, currUrl = "";

    public WebWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new CustomWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only configures the WebView; nothing loads until onReady. The clients installed here call
     * through the callback field, so it must stay non-null while pages load.
     */
    public void initWeb(WebViewCallback callback, String url, boolean javaScript) {
        this.callback = callback;
        this.url = url;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(javaScript);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                WebWidget.this.callback.shouldOverrideUrlLoading(view, link);
                // Returning true stops the WebView from loading these in-app links itself. Any
                // other link returns false and loads normally.
                if (link.startsWith("app://") || link.startsWith("url://")) {
                    AppUtils.openUrl(link);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                currUrl = link;
                WebWidget.this.callback.onPageStarted(view, link);
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                WebWidget.this.callback.onPageFinished(view);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WebWidget.this.callback.onReceivedError(view, description);
                WebWidget.this.callback.showErrorView();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // form is null until onReady, so titles received before then always reach the
                // callback. After that, a form with allowSetTitle false blocks them.
                if (form == null || form.isAllowSetTitle()) {
                    WebWidget.this.callback.onReceivedTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                WebWidget.this.callback.onProgressChanged(progress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback permission) {
                WebWidget.this.callback.requestLocationPermission();
                permission.invoke(origin, true, false);
            }

            @Override
            public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> files, FileChooserParams params) {
                // Returning true commits to answering files exactly once. A null path from the
                // picker cancels the choice, and any other path is sent as a file Uri.
                WebWidget.this.callback.choosePicture(new DataCallback<String>() {
                    @Override
                    public void dataCallback(String path) {
                        files.onReceiveValue(path == null ? null : new Uri[]{Uri.fromFile(new File(path))});
                    }
                });
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                WebWidget.this.callback.onFinish();
            }
        });
    }

    @Override
    public void onReady() {
        form = callback.getWebForm();
        // initWeb's url takes priority, and the form's url is used only when that one is null or
        // empty. For example, initWeb(cb, null, true) followed by a form with a url loads the
        // form's page.
        if (TextUtils.isEmpty(url) && form != null) {
            url = form.getUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            // If neither source supplies a url, nothing loads and currUrl keeps its previous
            // value.
            webView.loadUrl(currUrl = url);
        }
    }

    public CustomWebView getWebView() {
        return webView;
    }

    public String getCurrUrl() {
        return currUrl == null ? "" : currUrl;
    }

    public void reload() {
        webView.reload();
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the form asks for checkBack and the WebView has history. In
        // every other case, false tells the host to handle the key itself.
        if (keyCode != KeyEvent.KEYCODE_BACK || form == null || !form.isCheckBack() || !webView.canGoBack()) {
            return false;
        }
        webView.goBack();
        return true;
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        // After destroy the WebView cannot be used again, so this must be the widget's last call.
        webView.destroy();
    }
}
