/*
 * Follows a push message from the server to a tapped notification. The card service started at
 * application launch is run by hand, and a user logs in afterwards. After a minute of looper time
 * the service requests a message service, and running that service posts the notification. The
 * notification's tap intent is then sent and handed to CardReceiver, which should open the
 * message's page.
 */
package com.brasazo.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.app.model.form.WebForm;
import com.brasazo.main.AppRule;
import com.brasazo.main.receiver.CardReceiver;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardServiceTest {
    @Rule public AppRule app = new AppRule();

    @Test
    public void messageForUserWhoLogsInLaterIsNotifiedWithinAMinuteAndTapOpensItsPage() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // MyApplication started the service at start-up, while no one was logged in: the host runs it here
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(CardService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1 stand for the first start request.
        Robolectric.buildService(CardService.class, started).create().startCommand(0, 1);
        app.login("13800000009");
        app.server.addPushMessage("13800000009", "新街景", "去看看", "url://m/news/1");
        // Advances main-looper time by 61 seconds, just over the minute the test allows, so the
        // service's timed work gets to run with the user now logged in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        app.waitFor(() -> shadowOf(context).peekNextStartedService() != null);
        Robolectric.buildService(CardMsgService.class, shadowOf(context).getNextStartedService()).create().startCommand(0, 1);

        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("新街景", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("去看看", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        n.contentIntent.send();
        List<Intent> sent = shadowOf(context).getBroadcastIntents();
        // The tap's broadcast is the last one sent; the test passes it to CardReceiver directly.
        Intent tap = sent.get(sent.size() - 1);
        assertEquals(CardReceiver.class.getName(), tap.getComponent().getClassName());
        new CardReceiver().onReceive(context, tap);
        Intent page = shadowOf(context).getNextStartedActivity();
        assertEquals("com.app.baseproduct.activity.WebActivity", page.getComponent().getClassName());
        assertTrue(((WebForm) page.getSerializableExtra("param")).getUrl().contains("/news/1"));
    }
}
