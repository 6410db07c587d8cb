/*
 * Receives the four answers MinePresenter fetches, in any order, and only those whose
 * isErrorNone() held.
 */
package app.home.ui.view;

import com.app.baseproduct.model.bean.ADConfigB;
import com.app.baseproduct.model.bean.UserB;
import com.app.baseproduct.model.protocol.HomePosterP;
import com.app.baseproduct.model.protocol.MenuP;

/** 个人中心页面 */
public interface MineView {
    void showMenu(MenuP menuP);

    void showUserInfo(UserB userB);

    void showPoster(HomePosterP homePosterP);

    void showAdConfig(ADConfigB adConfigB);
}
