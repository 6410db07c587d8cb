/*
 * Three independent requests whose replies go to SettingView. User info and ad config are dropped
 * silently on a null or error reply, with no toast. Logout never inspects its reply: whatever
 * comes back, including null, clears the VIP flag, shows the toast and closes the page.
 */
package lib.main.app.presenter;

import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.bean.ADConfigB;
import com.app.baseproduct.model.bean.UserB;
import com.app.model.protocol.GeneralResultP;

import lib.base.presenter.Presenter;
import lib.base.product.api.ApiManager;
import lib.core.callback.DataCallback;
import lib.main.app.view.SettingView;

/** 设置：用户信息（推荐设置）、广告配置、退出登录（提示后关闭页面） */
public class SettingPresenter extends Presenter {
    private final SettingView view;

    public SettingPresenter(SettingView view) {
        this.view = view;
    }

    public void getUserInfo() {
        ApiManager.getInstance().getUserInfo(new DataCallback<UserB>() {
            @Override
            public void dataCallback(UserB user) {
                if (user == null || !user.isErrorNone()) return;
                // Both view calls get the same user object, showRecommendSetting first.
                view.showRecommendSetting(user);
                view.onUserUpdated(user);
            }
        });
    }

    public void getAdConfig() {
        ApiManager.getInstance().getAdConfig(new DataCallback<ADConfigB>() {
            @Override
            public void dataCallback(ADConfigB config) {
                // Unlike SplashPresenter, an error reply is filtered out here, not only a null
                // one.
                if (config != null && config.isErrorNone()) view.showAdConfig(config);
            }
        });
    }

    public void logout() {
        ApiManager.getInstance().logout(new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                // Runs on every reply, so the local state is reset even when the server call
                // failed.
                CardRuntimeData.getInstance().setIsVip(false);
                view.showToast("已退出登录");
                view.finish();
            }
        });
    }
}
