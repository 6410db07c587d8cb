/*
 * Response holding a list of SearchDate places. HistoricalTrackActivity uses it for both search
 * results and guessed places.
 */
package com.app.baseproduct.model.protocol;

import com.app.baseproduct.model.bean.SearchDate;
import com.app.model.protocol.GeneralResultP;

import java.util.List;

/**
 * 地点搜索结果或推荐地点
 */
public class SearchP extends GeneralResultP {
    private List<SearchDate> places;

    public List<SearchDate> getPlaces() { return places; }
    public void setPlaces(List<SearchDate> places) { this.places = places; }
}
