/*
 * Carries a url and an int type for the screen being opened; they stay null and 0 when unset.
 */
package com.app.baseproduct.form;

import com.app.model.form.Form;

/**
 * 通用页面参数：要打开的地址与页面类型（如首页的标签）
 */
public class BaseForm extends Form {
    private String url;
    private int type;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
