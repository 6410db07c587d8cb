// Stands in for the analytics SDK's MobclickAgent: page start/end are only logged.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {
    /**
     * Nothing is recorded in this stub, while Umeng pairs onPageStart with onPageEnd to measure
     * time spent on each page.
     */
    public static void onPageStart(String page) {
        Log.d("MobclickAgent", "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d("MobclickAgent", "page end " + page);
    }
}
