/*
 * Push notification receiver that adds nothing of its own: onReceive only delegates to
 * NoticeMessageReceiver.
 */
package com.brasazo.main.receiver;

import android.content.Context;
import android.content.Intent;

import com.app.baseproduct.receiver.NoticeMessageReceiver;

/**
 * 推送
 */
public class CardReceiver extends NoticeMessageReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
