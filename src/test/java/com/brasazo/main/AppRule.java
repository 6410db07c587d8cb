/*
 * JUnit rule for screen tests. Before each test it starts StandInServer on a free port, publishes
 * its URL in the server.url system property and resets app singletons that a former test may have
 * changed. After each test it stops the server and keeps running the main looper briefly. main,
 * waitFor and login are the helpers tests use to open the main screen, wait for background answers
 * and log a user in; login needs the server field that before() sets.
 */
package com.brasazo.main;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.bean.UserB;
import com.app.baseproduct.model.bean.VerifyCodeB;
import com.app.model.RuntimeData;
import com.brasazo.main.activity.MainActivity;

import java.util.function.BooleanSupplier;

import lib.base.product.api.ApiManager;
import lib.core.callback.DataCallback;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/** Screen tests' rule: starts the stand-in server and points the app (MyApplication, which joins the core) at it. */
public class AppRule extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start(0);
        // Set before the test builds any screen, so each test talks to its own server.
        System.setProperty("server.url", server.baseUrl());
        // the app's singletons outlive a test: a former test's activity is never destroyed, its VIP or pick stays
        RuntimeData.getInstance().setCurrentActivity(null);
        // Clearing VIP status and the search date keeps a former test's member or pick from
        // showing in this test's screens.
        CardRuntimeData.getInstance().setIsVip(false);
        CardRuntimeData.getInstance().setSearchDate(null);
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("server.url");
        // answers under way (the map's start-up flow) must land in this test, not in the next one's main looper
        long end = System.currentTimeMillis() + 100;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Starts the app's main screen and taps the tab (MainActivity.TAB_...), as a user does. */
    public ActivityController<MainActivity> main(int tab) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Tab numbers follow this array: 0 map, 1 hot, 2 vr, 3 mine; a number outside 0 to 3
        // throws ArrayIndexOutOfBoundsException.
        TextView[] tabs = {main.get().mapTab, main.get().hotTab, main.get().vrTab, main.get().mineTab};
        tabs[tab].performClick();
        return main;
    }

    /** Runs main-thread work until the condition holds (background answers arrive meanwhile); fails after 10 s. */
    public void waitFor(BooleanSupplier condition) {
        // Each round runs the main-looper tasks that are due and sleeps 10 ms, so the condition is
        // checked about every 10 ms for up to 10 seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more, so it still passes if it came true during the last
        // round.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Logs the user in through the app's API client, as the phone login page does. */
    public void login(String mobile) {
        boolean[] done = {false};
        ApiManager.getInstance().sendCode(mobile, new DataCallback<VerifyCodeB>() {
            @Override
            public void dataCallback(VerifyCodeB code) {
                // The code is read back from the server, which holds the last code sent to this
                // number; the sms token from the first answer goes along with it.
                ApiManager.getInstance().login(mobile, server.lastSmsCode(mobile), code.getSms_token(), new DataCallback<UserB>() {
                    @Override
                    public void dataCallback(UserB user) {
                        done[0] = true;
                    }
                });
            }
        });
        waitFor(() -> done[0]);
        // Fails if the app does not count the user as logged in after the login answer.
        assertTrue(ApiManager.getInstance().isLogin());
    }
}
