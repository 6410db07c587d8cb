/*
 * A plain WebView subclass that WebWidget creates and uses to fill its whole area.
 */
package com.app.webwidget;

import android.content.Context;
import android.webkit.WebView;

/** The WebView that WebWidget hosts. */
public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        super(context);
    }
}
