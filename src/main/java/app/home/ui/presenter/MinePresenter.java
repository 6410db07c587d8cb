/*
 * Loads the four parts of the "Mine" screen, each through its own asynchronous ApiManager call
 * whose callback hands the answer to the MineView given at construction. The calls are independent
 * and can run in any order. An answer that is null, or whose isErrorNone() is false, is dropped
 * without a word, so the view keeps what it showed before. Only the user-info call writes shared
 * state: the VIP flag in the CardRuntimeData singleton, which HotScenicDialog reads when an item
 * is tapped.
 */
package app.home.ui.presenter;

import app.home.ui.view.MineView;

import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.bean.ADConfigB;
import com.app.baseproduct.model.bean.UserB;
import com.app.baseproduct.model.protocol.HomePosterP;
import com.app.baseproduct.model.protocol.MenuP;

import lib.base.presenter.Presenter;
import lib.base.product.api.ApiManager;
import lib.core.callback.DataCallback;

/** 个人中心：用户信息（同时更新会员标记）、菜单、广告配置、"我的"海报；失败的应答不交给页面 */
public class MinePresenter extends Presenter {
    private final MineView view;

    public MinePresenter(MineView view) {
        this.view = view;
    }

    public void getUserInfo() {
        ApiManager.getInstance().getUserInfo(new DataCallback<UserB>() {
            @Override
            public void dataCallback(UserB user) {
                // The flag is written only for a good answer, and before the view is told, so code
                // run from showUserInfo already sees the new value.
                if (user == null || !user.isErrorNone()) return;
                CardRuntimeData.getInstance().setIsVip(user.getIs_vip());
                view.showUserInfo(user);
            }
        });
    }

    public void getMenuList() {
        ApiManager.getInstance().getMenus(new DataCallback<MenuP>() {
            @Override
            public void dataCallback(MenuP menu) {
                if (menu != null && menu.isErrorNone()) view.showMenu(menu);
            }
        });
    }

    public void getAdConfig() {
        ApiManager.getInstance().getAdConfig(new DataCallback<ADConfigB>() {
            @Override
            public void dataCallback(ADConfigB config) {
                if (config != null && config.isErrorNone()) view.showAdConfig(config);
            }
        });
    }

    public void getPoster() {
        // This is the same poster call VrPresenter makes, but with "2" in place of "3".
        ApiManager.getInstance().getHomePoster("2", new DataCallback<HomePosterP>() {
            @Override
            public void dataCallback(HomePosterP poster) {
                if (poster != null && poster.isErrorNone()) view.showPoster(poster);
            }
        });
    }
}
