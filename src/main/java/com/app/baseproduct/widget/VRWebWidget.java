/*
 * Web widget that turns on wide viewport, overview-mode loading and media playback without a
 * gesture on its WebView.
 */
package com.app.baseproduct.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.app.webwidget.WebWidget;

/** WebWidget of the full-screen panorama pages: the page is fitted to the screen and its media play without a tap. */
public class VRWebWidget extends WebWidget {
    public VRWebWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The WebView already exists here because WebWidget's constructor creates it. initWeb
        // later changes other settings but leaves these alone.
        WebSettings settings = getWebView().getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }
}
