/*
 * Street-view detail response: id, title, describe and background_url strings, plus a list of
 * SceneryImageB images.
 */
package com.app.baseproduct.model.protocol;

import com.app.baseproduct.model.bean.SceneryImageB;
import com.app.model.protocol.GeneralResultP;

import java.util.List;

/**
 * 街景详情
 */
public class HandpickDetailP extends GeneralResultP {
    private String id, title, describe, background_url;
    /**
     * Stays null when never set, so readers check it before iterating.
     */
    private List<SceneryImageB> scenery_images;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescribe() { return describe; }
    public void setDescribe(String describe) { this.describe = describe; }
    public String getBackground_url() { return background_url; }
    public void setBackground_url(String background_url) { this.background_url = background_url; }
    public List<SceneryImageB> getScenery_images() { return scenery_images; }
    public void setScenery_images(List<SceneryImageB> scenery_images) { this.scenery_images = scenery_images; }
}
