// Stands in for the one-key sign-in SDK's listener of taps on the auth page's own controls.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, JSONObject json);
}
