/*
 * Polls for the logged-in user's new messages once a minute while the service is started, and
 * forwards each message to the configured push service. onStartCommand restarts a single repeating
 * chain on a main-thread handler, round fetches on each tick, and onDestroy ends the chain.
 */
package com.app.baseproduct.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.app.baseproduct.model.bean.MessageB;
import com.app.baseproduct.model.protocol.MessagesP;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;

import lib.base.product.api.ApiManager;
import lib.base.product.util.AppUtils;
import lib.core.callback.DataCallback;

/**
 * 应用的后台服务：应用运行期间每隔 INTERVAL 取一次登录用户的新消息（游客不取），逐条交给 AppConfig.pushService 发通知
 */
public class YYService extends Service {
    private static final long INTERVAL = 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable round = new Runnable() {
        @Override
        public void run() {
            // Posting the next tick before fetching keeps the chain going even when the user is
            // not logged in or the fetch throws.
            handler.postDelayed(this, INTERVAL);
            if (AppUtils.isLogin()) getMessages();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing pending ticks first means repeated starts still leave a single chain; run then
        // fetches right away.
        handler.removeCallbacks(round);
        round.run();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(round);
        super.onDestroy();
    }

    private void getMessages() {
        ApiManager.getInstance().getMessages(new DataCallback<MessagesP>() {
            @Override
            public void dataCallback(MessagesP data) {
                AppConfig config = RuntimeData.getInstance().getAppConfig();
                // A missing response, an error, or a missing list, config or pushService skips
                // this round quietly, and the next tick tries again.
                if (data != null && data.isErrorNone() && data.getMessages() != null && config != null && config.pushService != null) {
                    for (MessageB m : data.getMessages()) {
                        // id, title, content and url are the extras that MsgIntentService reads
                        // when posting a notification.
                        startService(new Intent(YYService.this, config.pushService).putExtra("id", m.getId())
                                .putExtra("title", m.getTitle()).putExtra("content", m.getContent()).putExtra("url", m.getUrl()));
                    }
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
