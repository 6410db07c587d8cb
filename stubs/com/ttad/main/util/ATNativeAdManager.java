// Stands in for the ad wrapper's native-ad manager: fills the slot with the placeholder and reports impression/click.
package com.ttad.main.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import b.b.d.b.b_2;
import b.b.d.b.q;
import com.anythink.nativead.api.ATNativeAdView;
import lib.sdk.ad.model.AdError;
import lib.sdk.ad.model.AdInfo;

public class ATNativeAdManager {
    private final Context context;
    private app.ad.core.listener.NativeAdListener nativeAdListener;
    private lib.ad.core.listener.NativeAdListener adListener;

    public ATNativeAdManager(Context context) {
        this.context = context;
    }

    public void setNativeAdListener(app.ad.core.listener.NativeAdListener listener) {
        nativeAdListener = listener;
    }

    public void setAdListener(lib.ad.core.listener.NativeAdListener listener) {
        adListener = listener;
    }

    // Loads on the main looper, so listeners set right after this call hear the result.
    public void loadAd(String adId, ViewGroup slot, int width, int height) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adId)) {
                if (nativeAdListener != null) nativeAdListener.onError(new q("-1", "empty ad id"));
                if (adListener != null) adListener.onAdError(new AdError("-1", "empty ad id"));
                return;
            }
            ATNativeAdView view = new ATNativeAdView(context);
            view.fill(slot, width, height, "×", 0, () -> {
                if (nativeAdListener != null) nativeAdListener.onAdClicked(view, new b_2(adId));
                if (adListener != null) adListener.onAdClicked(view, new AdInfo(adId));
            }, null);
            if (nativeAdListener != null) nativeAdListener.onAdImpressed(view, new b_2(adId));
            if (adListener != null) adListener.onAdImpressed(view, new AdInfo(adId));
        });
    }
}
