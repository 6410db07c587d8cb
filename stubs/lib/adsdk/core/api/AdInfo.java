// Stands in for the ad SDK's lib.adsdk.core.api.AdInfo: the shown ad, carrying its ad id.
package lib.adsdk.core.api;

public class AdInfo {
    public final String adId;

    public AdInfo(String adId) {
        this.adId = adId;
    }
}
