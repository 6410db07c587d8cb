// Stands in for the ad wrapper's open-screen ad listener lib.ad.core.listener.SplashAdListener.
package lib.ad.core.listener;

import com.ttad.main.mode.TopOnAdError;
import lib.sdk.ad.model.AdInfo;

public interface SplashAdListener {
    void onAdLoadFail(TopOnAdError error);

    void onAdShow(AdInfo info);

    void onAdDismiss(AdInfo info);

    void onAdClick(AdInfo info);
}
