// Stands in for the ad SDK's lib.sdk.ad.model.AdError: an ad error's code and message.
package lib.sdk.ad.model;

public class AdError {
    private final String code, desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
