// Stands in for the ad wrapper's native-ad listener app.ad.core.listener.NativeAdListener.
package app.ad.core.listener;

import b.b.d.b.b_2;
import b.b.d.b.q;
import com.anythink.nativead.api.ATNativeAdView;

public interface NativeAdListener {
    void onAdVideoStart(ATNativeAdView view);

    void onAdVideoProgress(ATNativeAdView view, int progress);

    void onAdVideoEnd(ATNativeAdView view);

    void onAdImpressed(ATNativeAdView view, b_2 info);

    void onAdClicked(ATNativeAdView view, b_2 info);

    void onError(q error);
}
