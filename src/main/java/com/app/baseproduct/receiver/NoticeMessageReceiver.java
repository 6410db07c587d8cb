/*
 * Opens the url carried in the broadcast's "url" extra, which MsgIntentService puts on a
 * notification's tap intent. An absent or empty url does nothing.
 */
package com.app.baseproduct.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import lib.base.product.util.AppUtils;

/**
 * 通知点按的广播：打开消息的地址（交给应用路由）
 */
public class NoticeMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) AppUtils.openUrl(url);
    }
}
