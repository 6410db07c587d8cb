/*
 * Adds a street-view id and title to BaseForm, so it also carries the url and type.
 */
package com.app.baseproduct.form;

/**
 * 街景详情页的参数：街景 id 与标题
 */
public class CoordinateForm extends BaseForm {
    private String id, title;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
