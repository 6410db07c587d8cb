/*
 * Sends requests through ApiManager and passes every reply through failed(), which shows a toast
 * and stops on a null or error reply, so the view only ever receives successful replies. Login
 * also records the VIP flag in CardRuntimeData before telling the view.
 */
package lib.main.app.presenter;

import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.bean.UserB;
import com.app.baseproduct.model.bean.VerifyCodeB;
import com.app.model.protocol.GeneralResultP;

import lib.base.presenter.Presenter;
import lib.base.product.api.ApiManager;
import lib.core.callback.DataCallback;
import lib.main.app.view.LoginView;

/** 验证码登录：发送验证码、登录（ApiManager 保存会话）；失败时提示服务器给的原因 */
public class LoginPresenter extends Presenter {
    private final LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    public void sendVerifyCode(String mobile) {
        ApiManager.getInstance().sendCode(mobile, new DataCallback<VerifyCodeB>() {
            @Override
            public void dataCallback(VerifyCodeB code) {
                if (failed(code)) return;
                view.onVerifyCodeSent(code);
            }
        });
    }

    public void loginWithCode(String mobile, String code, String smsToken) {
        ApiManager.getInstance().login(mobile, code, smsToken, new DataCallback<UserB>() {
            @Override
            public void dataCallback(UserB user) {
                if (failed(user)) return;
                // Stored before onLoginSuccess so that code run by the view already sees the new
                // VIP state.
                CardRuntimeData.getInstance().setIsVip(user.getIs_vip());
                view.onLoginSuccess(user);
            }
        });
    }

    /**
     * Null gets a fixed network message; an error reply shows the server's reason. Returns true in
     * both cases, false only for a successful reply.
     */
    private boolean failed(GeneralResultP result) {
        if (result == null) view.showToast("网络连接失败，请稍后重试");
        else if (!result.isErrorNone()) view.showToast(result.getError_reason());
        return result == null || !result.isErrorNone();
    }
}
