/*
 * Plain holder of a menu entry's title, icon and url, with no logic; unset fields are null.
 */
package com.app.baseproduct.model.bean;

/**
 * "我的"页菜单项
 */
public class MenuB {
    private String title, icon, url;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
