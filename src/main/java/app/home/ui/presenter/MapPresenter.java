/*
 * Fetches the map screen's data through ApiManager and passes successful results to the
 * MapFragmentView; null or error responses are dropped without notice. Home towns accumulate
 * across pages in one list: each page's callback appends its items, shows a copy of the whole
 * list, and requests the next page until total_page is reached.
 */
package app.home.ui.presenter;

import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.bean.AreaStreetsCapesB;
import com.app.baseproduct.model.protocol.AreaStreetsCapesP;
import com.app.baseproduct.model.protocol.HomePosterP;

import java.util.ArrayList;
import java.util.List;

import app.home.ui.view.MapFragmentView;
import lib.base.presenter.Presenter;
import lib.base.product.api.ApiManager;
import lib.base.product.util.AppUtils;
import lib.core.callback.DataCallback;

/**
 * 地图页面的数据：海报（同时刷新会员标记）、家乡列表（逐页取完，每页到达即显示已有的全部）、热门景点
 */
public class MapPresenter extends Presenter {
    /**
     * Page size for the home-town requests; a change applies to the next page requested.
     */
    public int perPage = 10;
    private final MapFragmentView view;
    private final List<AreaStreetsCapesB> homeTowns = new ArrayList<>();

    public MapPresenter(MapFragmentView view) {
        this.view = view;
    }

    public void loadPoster(final String mode) {
        ApiManager.getInstance().getHomePoster(mode, new DataCallback<HomePosterP>() {
            @Override
            public void dataCallback(HomePosterP poster) {
                // The VIP flag is updated only from a successful poster response, before the view
                // hears of it.
                if (poster != null && poster.isErrorNone()) {
                    CardRuntimeData.getInstance().setIsVip(poster.getIs_vip());
                    view.onPosterLoaded(poster, mode);
                }
            }
        });
    }

    /** page 为 1 时重新开始 */
    public void loadHomeTowns(final int page) {
        ApiManager.getInstance().getHometowns(page, perPage, new DataCallback<AreaStreetsCapesP>() {
            @Override
            public void dataCallback(AreaStreetsCapesP data) {
                if (data == null || !data.isErrorNone() || data.getHometowns() == null) return;
                // Page 1 clears the earlier pages, so calling with 1 reloads from scratch.
                if (page == 1) homeTowns.clear();
                homeTowns.addAll(data.getHometowns());
                // The view gets a copy, so later pages appending to homeTowns do not change a list
                // it already holds.
                view.showHomeTowns(new ArrayList<>(homeTowns));
                // With total_page 3, page 1 requests 2 and page 2 requests 3, where it stops; a
                // failed page ends the chain.
                if (page < data.getTotal_page()) loadHomeTowns(page + 1);
            }
        });
    }

    public void loadHotScenic() {
        // Passes null as the first argument, unchanged.
        ApiManager.getInstance().getHotScenicSpots(null, new DataCallback<AreaStreetsCapesP>() {
            @Override
            public void dataCallback(AreaStreetsCapesP data) {
                if (data != null && data.isErrorNone() && data.getScenic_spots() != null) view.showStreets(data.getScenic_spots());
            }
        });
    }

    /** 街景页面要登录的会话 */
    public boolean canViewStreetscape() {
        // Depends only on the login state; nothing here is fetched.
        return AppUtils.isLogin();
    }
}
