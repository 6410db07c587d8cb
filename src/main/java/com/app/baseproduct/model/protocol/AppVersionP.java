/*
 * Version-check response: the newest version's code, name, description and download url, and a
 * has_new flag. Fields the response leaves unset stay 0, null or false, so a response without
 * has_new reads as no update.
 */
package com.app.baseproduct.model.protocol;

import com.app.model.protocol.GeneralResultP;

/**
 * 最新版本信息；has_new 表示比请求中的版本号新
 */
public class AppVersionP extends GeneralResultP {
    private int version_code;
    private String version_name, description, download_url;
    private boolean has_new;

    public int getVersion_code() { return version_code; }
    public void setVersion_code(int version_code) { this.version_code = version_code; }
    public String getVersion_name() { return version_name; }
    public void setVersion_name(String version_name) { this.version_name = version_name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDownload_url() { return download_url; }
    public void setDownload_url(String download_url) { this.download_url = download_url; }
    /**
     * The boolean getter is named getHas_new rather than isHas_new.
     */
    public boolean getHas_new() { return has_new; }
    public void setHas_new(boolean has_new) { this.has_new = has_new; }
}
