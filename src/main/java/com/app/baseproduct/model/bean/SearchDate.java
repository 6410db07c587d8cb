/*
 * Serializable with public fields; lat and lon default to 0.0 when unset.
 */
package com.app.baseproduct.model.bean;

import java.io.Serializable;

/**
 * 搜索到的地点（也存入搜索历史）
 */
public class SearchDate implements Serializable {
    public String name, district, address;
    public double lat, lon;
}
