/*
 * Receives the spot list that PopularAttractionsPresenter takes out of the server answer.
 */
package app.home.ui.view;

import com.app.baseproduct.model.bean.AreaStreetsCapesB;

import java.util.List;

/** 热门景点列表页（首页标签与全部页面） */
public interface PopularAttractionsView {
    void showHotScenicSpots(List<AreaStreetsCapesB> list);
}
