// Stands in for the ad wrapper's open-screen ad listener lib.ad.main.listener.AdListener.
package lib.ad.main.listener;

import com.ttad.main.mode.TopOnAdError;
import lib.adsdk.core.api.AdInfo;

public interface AdListener {
    void onAdError(TopOnAdError error);

    void onAdClicked(AdInfo info);

    void onAdClosed(AdInfo info);

    void onAdShown(AdInfo info);
}
