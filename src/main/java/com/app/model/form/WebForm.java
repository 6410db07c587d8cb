/*
 * Serializable parameters for a web screen, read by WebWidget.
 */
package com.app.model.form;

/**
 * 网页页面的参数：地址、返回时是否先回退网页、是否用网页标题作页面标题
 */
public class WebForm extends Form {
    private String url;
    /**
     * Both flags default to false. In that case back leaves the page at once, and page titles are
     * not passed on.
     */
    private boolean checkBack, allowSetTitle;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public boolean isCheckBack() { return checkBack; }
    public void setCheckBack(boolean checkBack) { this.checkBack = checkBack; }
    public boolean isAllowSetTitle() { return allowSetTitle; }
    public void setAllowSetTitle(boolean allowSetTitle) { this.allowSetTitle = allowSetTitle; }
}
