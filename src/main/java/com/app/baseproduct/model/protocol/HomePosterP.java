/*
 * Poster response: a membership flag plus a small and a big PosterB, each of the kind PosterView
 * displays.
 */
package com.app.baseproduct.model.protocol;

import com.app.baseproduct.model.bean.PosterB;
import com.app.model.protocol.GeneralResultP;

/**
 * 海报应答：小海报、大海报（会员无大海报）与会员状态
 */
public class HomePosterP extends GeneralResultP {
    private boolean is_vip;
    private PosterB poster_small, poster_big;

    public boolean getIs_vip() { return is_vip; }
    public void setIs_vip(boolean is_vip) { this.is_vip = is_vip; }
    public PosterB getPoster_small() { return poster_small; }
    public void setPoster_small(PosterB poster_small) { this.poster_small = poster_small; }
    public PosterB getPoster_big() { return poster_big; }
    public void setPoster_big(PosterB poster_big) { this.poster_big = poster_big; }
}
