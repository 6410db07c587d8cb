/*
 * PostersDialog uses the title as the image's content description, loads image_url into the image
 * and opens url on tap.
 */
package com.app.baseproduct.model.bean;

/**
 * 带标题与链接的图片
 */
public class ImageListB {
    private String title, image_url, url;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
