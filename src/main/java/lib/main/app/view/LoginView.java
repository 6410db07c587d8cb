/*
 * LoginPresenter calls onVerifyCodeSent and onLoginSuccess only with successful, non-null replies.
 */
package lib.main.app.view;

import com.app.baseproduct.model.bean.UserB;
import com.app.baseproduct.model.bean.VerifyCodeB;

/** 手机号登录页面；showToast 由页面的基类提供 */
public interface LoginView {
    void onUserLoaded(UserB user);

    void onVerifyCodeSent(VerifyCodeB verifyCode);

    void onLoginSuccess(UserB user);

    void showToast(String msg);
}
