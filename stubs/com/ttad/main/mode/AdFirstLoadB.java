// Stands in for the ad wrapper's AdFirstLoadB: the fixed ids of the first open-screen ad.
package com.ttad.main.mode;

public class AdFirstLoadB {
    public String ad_app_id, ad_slot_id, top_on_slot_id, top_on_source_id;

    public void setAd_app_id(String id) {
        ad_app_id = id;
    }

    public void setAd_slot_id(String id) {
        ad_slot_id = id;
    }

    public void setTop_on_slot_id(String id) {
        top_on_slot_id = id;
    }

    public void setTop_on_source_id(String id) {
        top_on_source_id = id;
    }
}
