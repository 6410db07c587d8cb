/*
 * Plain holder with one getter and setter per field and no logic.
 */
package com.app.baseproduct.model.bean;

import java.util.List;

/**
 * VR 街景
 */
public class StreetsCapeB {
    /**
     * image_url holds a single picture, while image_list holds further pictures as plain strings
     * rather than ImageListB entries.
     */
    private String id, title, image_url, url, label;
    /**
     * star is a float that stays 0 when absent.
     */
    private float star;
    private List<String> image_list;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public float getStar() { return star; }
    public void setStar(float star) { this.star = star; }
    public List<String> getImage_list() { return image_list; }
    public void setImage_list(List<String> image_list) { this.image_list = image_list; }
}
