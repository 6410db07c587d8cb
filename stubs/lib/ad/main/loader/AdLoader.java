// Stands in for the ad wrapper's open-screen ad loader: shows the placeholder for 3 s, reporting shown/clicked/closed.
package lib.ad.main.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.anythink.nativead.api.ATNativeAdView;
import com.ttad.main.mode.AdFirstLoadB;
import com.ttad.main.mode.TopOnAdError;
import lib.ad.main.listener.AdListener;
import lib.adsdk.core.api.AdInfo;

public class AdLoader {
    private final ViewGroup slot;
    private final Activity activity;
    private AdListener listener;

    public AdLoader(ViewGroup slot, Activity activity) {
        this.slot = slot;
        this.activity = activity;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadFirstAd(AdFirstLoadB first) {
        loadAd(first.top_on_slot_id);
    }

    // Loads on the main looper, so a listener set right after this call hears the result.
    public void loadAd(String adId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) return;
            if (TextUtils.isEmpty(adId)) {
                if (listener != null) listener.onAdError(new TopOnAdError("-1", "empty ad id"));
                return;
            }
            AdInfo info = new AdInfo(adId);
            new ATNativeAdView(activity).fill(slot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, "跳过", 3000, () -> {
                if (listener != null) listener.onAdClicked(info);
            }, () -> {
                if (listener != null && !activity.isFinishing()) listener.onAdClosed(info);
            });
            if (listener != null) listener.onAdShown(info);
        });
    }
}
