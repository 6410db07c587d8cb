/*
 * SettingPresenter calls showRecommendSetting then onUserUpdated with the same user, and finish
 * right after the logout toast.
 */
package lib.main.app.view;

import com.app.baseproduct.model.bean.ADConfigB;
import com.app.baseproduct.model.bean.UserB;

/** 设置页面；showToast 与 finish 由页面的基类提供 */
public interface SettingView {
    void showRecommendSetting(UserB userB);

    void onUserUpdated(UserB userB);

    void showAdConfig(ADConfigB config);

    void showToast(String msg);

    void finish();
}
