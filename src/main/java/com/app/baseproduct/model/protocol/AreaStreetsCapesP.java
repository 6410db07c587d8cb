/*
 * Paged response carrying three lists of AreaStreetsCapesB. One response has only one set of page
 * numbers, and HistoricalTrackActivity reads hometowns from one request and streets from another,
 * each starting from page 1.
 */
package com.app.baseproduct.model.protocol;

import com.app.baseproduct.model.bean.AreaStreetsCapesB;

import java.util.List;

/**
 * 地区街景列表：热门景点（scenic_spots）、家乡（hometowns，分页）、全球街景（streets，分页）
 */
public class AreaStreetsCapesP extends PageP {
    private List<AreaStreetsCapesB> scenic_spots, hometowns, streets;

    public List<AreaStreetsCapesB> getScenic_spots() { return scenic_spots; }
    public void setScenic_spots(List<AreaStreetsCapesB> scenic_spots) { this.scenic_spots = scenic_spots; }
    public List<AreaStreetsCapesB> getHometowns() { return hometowns; }
    public void setHometowns(List<AreaStreetsCapesB> hometowns) { this.hometowns = hometowns; }
    public List<AreaStreetsCapesB> getStreets() { return streets; }
    public void setStreets(List<AreaStreetsCapesB> streets) { this.streets = streets; }
}
