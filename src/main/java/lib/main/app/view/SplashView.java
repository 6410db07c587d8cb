/*
 * SplashPresenter calls showAdConfig with any non-null config, including an error reply.
 */
package lib.main.app.view;

import com.app.baseproduct.model.bean.ADConfigB;

/** 启动页：权限后开始（isSpread 为有网络，要展示开屏广告），广告配置到达 */
public interface SplashView {
    void startFinish(boolean isSpread);

    void showAdConfig(ADConfigB adConfigB);
}
