/*
 * Posts one notification per start request, built from the title, content, id and url extras, and
 * then stops. Tapping the notification sends a broadcast with the url to the configured receiver
 * class.
 */
package com.app.msg;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;

/**
 * 推送服务：为一条消息发通知（AppConfig.notificationIcon、标题、内容），点按时广播给 AppConfig.notificationReceiver
 */
public class MsgIntentService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppConfig config = RuntimeData.getInstance().getAppConfig();
        // Without an intent, a config or a receiver class, nothing is posted, but the service
        // still stops below.
        if (intent != null && config != null && config.notificationReceiver != null) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // From Android O, a notification needs a channel. Creating the existing "push" channel
            // again changes nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) manager.createNotificationChannel(new NotificationChannel("push", "消息", NotificationManager.IMPORTANCE_DEFAULT));
            // The id serves as both the notification id and the PendingIntent request code. A
            // message with a repeated id replaces the earlier notification and its tap intent,
            // while distinct ids stay separate. A missing id reads as 0.
            int id = (int) intent.getLongExtra("id", 0);
            Intent open = new Intent(this, config.notificationReceiver).putExtra("url", intent.getStringExtra("url"));
            PendingIntent pending = PendingIntent.getBroadcast(this, id, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
            manager.notify(id, new NotificationCompat.Builder(this, "push").setSmallIcon(config.notificationIcon)
                    .setContentTitle(intent.getStringExtra("title")).setContentText(intent.getStringExtra("content"))
                    .setContentIntent(pending).setAutoCancel(true).build());
        }
        // Stops the service only if no newer start request has arrived since this one.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
