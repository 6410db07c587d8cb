/*
 * Only onReceivedError has a default, so implementers must supply every other method, including
 * choosePicture, which answers through a DataCallback.
 */
package lib.core.web;

import android.webkit.WebView;

import com.app.model.form.WebForm;

import lib.core.callback.DataCallback;

/** Host of a WebWidget: gives its form, hears the page's events; choosePicture answers a path or null. */
public interface WebViewCallback {
    WebForm getWebForm();

    void onPageStarted(WebView webView, String url);

    void onPageFinished(WebView webView);

    void onProgressChanged(int progress);

    void onReceivedTitle(String title);

    /**
     * The empty default means an error goes unnoticed unless the host overrides it.
     */
    default void onReceivedError(WebView webView, String description) {}

    void showErrorView();

    void shouldOverrideUrlLoading(WebView webView, String url);

    void requestLocationPermission();

    void choosePicture(DataCallback<String> callback);

    void onFinish();
}
