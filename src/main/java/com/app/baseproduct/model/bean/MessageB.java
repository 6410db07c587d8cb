/*
 * Plain holder with no logic; id and created_at default to 0.
 */
package com.app.baseproduct.model.bean;

/**
 * 推送给用户的消息；created_at 为秒
 */
public class MessageB {
    /**
     * created_at counts seconds, so multiply by 1000 for Java's millisecond time: 1700 s becomes
     * 1,700,000 ms.
     */
    private long id, created_at;
    private String title, content, url;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getCreated_at() { return created_at; }
    public void setCreated_at(long created_at) { this.created_at = created_at; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
