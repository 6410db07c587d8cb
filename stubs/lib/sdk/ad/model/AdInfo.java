// Stands in for the ad SDK's lib.sdk.ad.model.AdInfo: the shown ad, carrying its ad id.
package lib.sdk.ad.model;

public class AdInfo {
    public final String adId;

    public AdInfo(String adId) {
        this.adId = adId;
    }
}
