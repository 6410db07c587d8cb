// Stands in for the ad SDK's initializer: succeeds when an app id and key are given, else fails.
package lib.ad.main.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import lib.adsdk.core.api.InitCallback;

public class SdkInitializer {
    public static void init(Context context, String appId, String appKey, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) callback.onFailed("empty app id or key");
            else callback.onSuccess();
        });
    }
}
