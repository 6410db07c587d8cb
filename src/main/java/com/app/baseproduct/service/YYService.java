package com.app.baseproduct.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.app.baseproduct.model.bean.MessageB;
import com.app.baseproduct.model.protocol.MessagesP;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;

import lib.base.product.api.ApiManager;
import lib.base.product.util.AppUtils;
import lib.core.callback.DataCallback;

/**
 * 应用的后台服务：启动时取登录用户的新消息，逐条交给 AppConfig.pushService 发通知
 */
public class YYService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!AppUtils.isLogin()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        ApiManager.getInstance().getMessages(new DataCallback<MessagesP>() {
            @Override
            public void dataCallback(MessagesP data) {
                AppConfig config = RuntimeData.getInstance().getAppConfig();
                if (data != null && data.isErrorNone() && data.getMessages() != null && config != null && config.pushService != null) {
                    for (MessageB m : data.getMessages()) {
                        startService(new Intent(YYService.this, config.pushService).putExtra("id", m.getId())
                                .putExtra("title", m.getTitle()).putExtra("content", m.getContent()).putExtra("url", m.getUrl()));
                    }
                }
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
