/*
 * Asks for the poster with "3" and forwards it to the VrView. Unlike MinePresenter, it also copies
 * the VIP flag from the poster answer into CardRuntimeData.
 */
package app.home.ui.presenter;

import app.home.ui.view.VrView;

import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.protocol.HomePosterP;

import lib.base.presenter.Presenter;
import lib.base.product.api.ApiManager;
import lib.core.callback.DataCallback;

/** VR 页：取 VR 海报（mode 3），应答里的会员状态存入 CardRuntimeData */
public class VrPresenter extends Presenter {
    private final VrView view;

    public VrPresenter(VrView view) {
        this.view = view;
    }

    public void getPoster() {
        ApiManager.getInstance().getHomePoster("3", new DataCallback<HomePosterP>() {
            @Override
            public void dataCallback(HomePosterP data) {
                if (data == null) return;
                // The flag is stored before the isErrorNone check, so even an answer marked as an
                // error updates it; only a null answer leaves it untouched.
                CardRuntimeData.getInstance().setIsVip(data.getIs_vip());
                if (data.isErrorNone()) view.showPoster(data);
            }
        });
    }
}
