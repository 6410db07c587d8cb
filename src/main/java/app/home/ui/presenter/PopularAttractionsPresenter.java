/*
 * Fetches the hot scenic spots on each call and passes only the spot list, not the whole answer,
 * to the PopularAttractionsView; a null or failed answer never reaches the view.
 */
package app.home.ui.presenter;

import app.home.ui.view.PopularAttractionsView;

import com.app.baseproduct.model.protocol.AreaStreetsCapesP;

import lib.base.presenter.Presenter;
import lib.base.product.api.ApiManager;
import lib.core.callback.DataCallback;

/** 热门景点：从服务器取热门景点列表 */
public class PopularAttractionsPresenter extends Presenter {
    private final PopularAttractionsView view;

    public PopularAttractionsPresenter(PopularAttractionsView view) {
        this.view = view;
    }

    public void getHotScenicSpots() {
        ApiManager.getInstance().getHotScenicSpots(null, new DataCallback<AreaStreetsCapesP>() {
            @Override
            public void dataCallback(AreaStreetsCapesP data) {
                // The list from getScenic_spots() goes to the view as it is, without copying or
                // filtering.
                if (data != null && data.isErrorNone()) view.showHotScenicSpots(data.getScenic_spots());
            }
        });
    }
}
