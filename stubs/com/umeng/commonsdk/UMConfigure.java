// Stands in for the analytics SDK's UMConfigure: init is only logged.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * appKey and pushSecret are ignored in this stub, while Umeng's init needs the appKey to tie
     * statistics to the app.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init channel " + channel + ", device type " + deviceType);
    }
}
