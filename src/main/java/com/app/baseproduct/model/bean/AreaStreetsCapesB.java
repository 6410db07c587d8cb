/*
 * Plain holder with one getter and setter per field and no logic; any field the data leaves out
 * stays null.
 */
package com.app.baseproduct.model.bean;

import java.util.List;

/**
 * 地区街景（热门景点、家乡、全球街景）
 */
public class AreaStreetsCapesB {
    /**
     * distance is kept as a string, so no unit or number parsing happens here.
     */
    private String name, des, icon_small_url, url, village, address, distance;
    /**
     * Reuses ImageListB, so each image carries its own title and link, the same type PostersDialog
     * shows.
     */
    private List<ImageListB> image_list;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDes() { return des; }
    public void setDes(String des) { this.des = des; }
    public String getIcon_small_url() { return icon_small_url; }
    public void setIcon_small_url(String icon_small_url) { this.icon_small_url = icon_small_url; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getVillage() { return village; }
    public void setVillage(String village) { this.village = village; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getDistance() { return distance; }
    public void setDistance(String distance) { this.distance = distance; }
    public List<ImageListB> getImage_list() { return image_list; }
    public void setImage_list(List<ImageListB> image_list) { this.image_list = image_list; }
}
