// Stands in for the ad SDK's init callback.
package lib.adsdk.core.api;

public interface InitCallback {
    void onSuccess();

    void onFailed(String message);
}
