/*
 * Extends GeneralResultP with the user's fields and holds data only, through getters and setters.
 */
package com.app.baseproduct.model.bean;

import com.app.model.protocol.GeneralResultP;

/**
 * 用户信息；登录应答另带新的 sid。vip_expire_at 为秒，0 为无
 */
public class UserB extends GeneralResultP {
    /**
     * member and recommend_setting stay raw strings; nothing here parses them.
     */
    private String sid, mobile, avatar_small_url, member, recommend_setting;
    /**
     * is_vip, permanent_member and vip_expire_at are separate fields, and nothing in this class
     * derives one from another.
     */
    private boolean is_vip;
    private int permanent_member;
    /**
     * Counts seconds, so an expiry check compares vip_expire_at * 1000 with
     * System.currentTimeMillis(); 0 gives 0, which always reads as already past.
     */
    private long vip_expire_at;

    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getAvatar_small_url() { return avatar_small_url; }
    public void setAvatar_small_url(String avatar_small_url) { this.avatar_small_url = avatar_small_url; }
    public String getMember() { return member; }
    public void setMember(String member) { this.member = member; }
    public String getRecommend_setting() { return recommend_setting; }
    public void setRecommend_setting(String recommend_setting) { this.recommend_setting = recommend_setting; }
    public boolean getIs_vip() { return is_vip; }
    public void setIs_vip(boolean is_vip) { this.is_vip = is_vip; }
    public int getPermanent_member() { return permanent_member; }
    public void setPermanent_member(int permanent_member) { this.permanent_member = permanent_member; }
    public long getVip_expire_at() { return vip_expire_at; }
    public void setVip_expire_at(long vip_expire_at) { this.vip_expire_at = vip_expire_at; }
}
