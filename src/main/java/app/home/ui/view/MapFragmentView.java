/*
 * Callbacks through which a presenter hands the map page its carousel images, its posters and its
 * lists of hometowns and streets.
 */
package app.home.ui.view;

import com.app.baseproduct.model.bean.AreaStreetsCapesB;
import com.app.baseproduct.model.bean.ImageListB;
import com.app.baseproduct.model.protocol.HomePosterP;

import java.util.List;

/**
 * 地图页面：轮播图、海报（按模式）、家乡列表、热门景点
 */
public interface MapFragmentView {
    void showImageList(List<ImageListB> list);

    void onPosterLoaded(HomePosterP homePosterP, String mode);

    void showHomeTowns(List<AreaStreetsCapesB> list);

    void showStreets(List<AreaStreetsCapesB> list);
}
