/*
 * Starts two independent lookups at once, the ad config request and the OAID lookup through
 * PermissionHelper, and each reports to the same Callback on its own, in no fixed order.
 */
package lib.main.app.helper;

import android.content.Context;

import com.app.baseproduct.model.bean.ADConfigB;

import base.app.main.helper.PermissionHelper;
import lib.base.product.api.ApiManager;
import lib.core.callback.DataCallback;

/** 启动时的配置：从服务器取广告配置，取设备 OAID */
public class ConfigLoader {
    private final Context context;

    public ConfigLoader(Context context) {
        this.context = context;
    }

    public void load(Callback callback) {
        ApiManager.getInstance().getAdConfig(new DataCallback<ADConfigB>() {
            @Override
            public void dataCallback(ADConfigB config) {
                // A null config, meaning network failure, is dropped, so onAdConfigLoaded may
                // never be called.
                if (config != null) callback.onAdConfigLoaded(config);
            }
        });
        // Started right after the request is sent, without waiting for its reply.
        new PermissionHelper(callback::onOaidResult).start(context);
    }

    public interface Callback {
        void onAdConfigLoaded(ADConfigB adConfigB);

        void onOaidResult(String status, String oaid);
    }
}
