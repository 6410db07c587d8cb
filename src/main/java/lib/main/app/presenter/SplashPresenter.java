/*
 * Forwards the ad config to the splash view whenever it is non-null; unlike SettingPresenter it
 * does not test isErrorNone, so an error reply still reaches showAdConfig.
 */
package lib.main.app.presenter;

import com.app.baseproduct.model.bean.ADConfigB;

import lib.base.presenter.Presenter;
import lib.base.product.api.ApiManager;
import lib.core.callback.DataCallback;
import lib.main.app.view.SplashView;

/** 启动页：从服务器取广告配置交给页面（网络失败时不回调，由页面的倒计时收尾） */
public class SplashPresenter extends Presenter {
    private final SplashView view;

    public SplashPresenter(SplashView view) {
        this.view = view;
    }

    public void getAdConfig() {
        ApiManager.getInstance().getAdConfig(new DataCallback<ADConfigB>() {
            @Override
            public void dataCallback(ADConfigB config) {
                if (config != null) view.showAdConfig(config);
            }
        });
    }
}
