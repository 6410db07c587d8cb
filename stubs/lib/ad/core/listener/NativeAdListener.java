// Stands in for the ad wrapper's native-ad listener lib.ad.core.listener.NativeAdListener.
package lib.ad.core.listener;

import com.anythink.nativead.api.ATNativeAdView;
import lib.sdk.ad.model.AdError;
import lib.sdk.ad.model.AdInfo;

public interface NativeAdListener {
    void onAdClicked(ATNativeAdView view, AdInfo info);

    void onAdImpressed(ATNativeAdView view, AdInfo info);

    void onAdVideoStart(ATNativeAdView view);

    void onAdVideoProgress(ATNativeAdView view, int progress);

    void onAdVideoEnd(ATNativeAdView view);

    void onAdError(AdError error);
}
