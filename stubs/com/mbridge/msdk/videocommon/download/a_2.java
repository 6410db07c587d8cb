// Stands in for the outside ad SDK's campaign video download task (com.mbridge.msdk.videocommon.download.a_2): its
// campaign (g()) and progress in percent (f()), plus the state, file and current request that UnitDownloader keeps in it.
package com.mbridge.msdk.videocommon.download;

import com.mbridge.msdk.foundation.entity.CampaignEx;

public class a_2 {
    public final CampaignEx campaign;
    public volatile int state;
    public volatile int progress;
    public volatile String name;
    public volatile String path;
    public volatile Object request;

    public a_2(CampaignEx campaign) {
        this.campaign = campaign;
    }

    public CampaignEx g() {
        return campaign;
    }

    public int f() {
        return progress;
    }
}
