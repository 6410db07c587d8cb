/*
 * Three ad-slot ids on top of GeneralResultP; CardRuntimeData stores one of these, and
 * BaseSplashActivity's showAdConfig hook takes one.
 */
package com.app.baseproduct.model.bean;

import com.app.model.protocol.GeneralResultP;

/**
 * 广告位配置：开屏、热启动开屏、"我的"页信息流的广告 id（空为不展示）
 */
public class ADConfigB extends GeneralResultP {
    private String open_screen, warm_start_screen, my_ad_info;

    public String getOpen_screen() { return open_screen; }
    public void setOpen_screen(String open_screen) { this.open_screen = open_screen; }
    public String getWarm_start_screen() { return warm_start_screen; }
    public void setWarm_start_screen(String warm_start_screen) { this.warm_start_screen = warm_start_screen; }
    public String getMy_ad_info() { return my_ad_info; }
    public void setMy_ad_info(String my_ad_info) { this.my_ad_info = my_ad_info; }
}
