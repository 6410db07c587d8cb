package com.brasazo.main.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.baseproduct.form.BaseForm;
import com.app.model.form.WebForm;
import com.brasazo.main.AppRule;
import com.brasazo.main.config.MyApplication;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @Rule public AppRule app = new AppRule();
    private final Application context = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> last;

    @Before
    public void grant() throws Exception {
        // Grants every permission that the app's manifest requests before each test, so start-up
        // runs as if the user had already allowed them all.
        shadowOf(context).grantPermissions(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Starts the activity the intent names (resolved by the manifest), stopping the one before it if it finished. */
    private ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // Intents from next() already name their activity; only implicit ones, such as the
        // launcher and link intents, need resolving.
        if (intent.getComponent() == null) intent.setComponent(intent.resolveActivity(context.getPackageManager()));
        ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // The predecessor is taken down only after the new activity is set up; one still alive,
        // such as MainActivity under the ad screen, stays for the test to drive.
        if (last != null && last.get().isFinishing()) last.pause().stop().destroy();
        return last = c;
    }

    /** The next activity the app starts, as time passes. */
    private Intent next() {
        // A one-element array, because the lambda cannot assign a local; once it is filled, later
        // polls stop idling the looper, so no further queued work runs.
        Intent[] i = {null};
        app.waitFor(() -> {
            // Each poll advances the main looper by 200 ms, letting delayed tasks fire.
            if (i[0] == null) ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return i[0] != null || (i[0] = shadowOf(context).getNextStartedActivity()) != null;
        });
        return i[0];
    }

    private MainActivity startMain() throws Exception {
        open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        return (MainActivity) open(next()).get();
    }

    @Test
    public void coldStartShowsTheServersAdReportsItAndGoesOnToTheMapTab() throws Exception {
        SplashActivity splash = (SplashActivity) open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
        app.waitFor(() -> splash.adContainer.getChildCount() > 0 && app.server.adEvents().size() == 1);
        ((ViewGroup) splash.adContainer.getChildAt(0)).getChildAt(0).performClick();
        // The click on the first child of the ad view must add a second event, clicked, carrying
        // the slot's ad id.
        app.waitFor(() -> app.server.adEvents().size() == 2);
        assertEquals("shown", app.server.adEvents().get(0).getString("event"));
        assertEquals("clicked", app.server.adEvents().get(1).getString("event"));
        assertEquals("ad_open_screen_1", app.server.adEvents().get(1).getString("ad_id"));
        MainActivity main = (MainActivity) open(next()).get();
        assertTrue(splash.isFinishing() && main.mapTab.isSelected() && main.mapFragment.isVisible());
    }

    @Test
    public void coldStartWithoutAnAdUploadsTheDeviceIdAndGoesStraightToTheMapTab() throws Exception {
        app.server.setAdSlot("open_screen", "");
        MainActivity main = startMain();
        assertTrue(main.mapTab.isSelected() && main.mapFragment.isVisible());
        assertTrue(app.server.adEvents().isEmpty());
        app.waitFor(() -> app.server.oaids().size() == 1); // the device's id, from the splash
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        MainActivity main = startMain();
        main.hotTab.performClick();
        assertTrue(main.hotTab.isSelected() && main.hotFragment.isVisible() && !main.mapFragment.isVisible());
        main.vrTab.performClick();
        assertTrue(main.vrFragment.isVisible() && !main.hotFragment.isVisible());
        main.mineTab.performClick();
        assertTrue(main.mineFragment.isVisible() && !main.vrFragment.isVisible());
        main.mapTab.performClick();
        assertTrue(main.mapFragment.isVisible() && !main.mineFragment.isVisible());
        last.recreate(); // the tabs come back from the saved state
        MainActivity again = (MainActivity) last.get();
        assertTrue(again.mapTab.isSelected() && again.mapFragment.isVisible());
        again.hotTab.performClick();
        assertTrue(again.hotFragment.isVisible() && !again.mapFragment.isVisible());
    }

    @Test
    public void theTabBroadcastSwitchesTabs() throws Exception {
        MainActivity main = startMain();
        BaseForm form = new BaseForm();
        form.setType(MainActivity.TAB_VR);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action.app.current.tab").putExtra("param", form));
        // Local broadcasts are delivered through the main looper, so it is idled before the tabs
        // are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(main.vrTab.isSelected() && !main.mapTab.isSelected() && main.vrFragment.isVisible());
        last.pause().stop().destroy();
        // Reads LocalBroadcastManager's private receiver map to show that destroy unregistered the
        // tab receiver.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        assertFalse(((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(context))).containsKey(main.tabReceiver));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity main = startMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Shifting the first press back by 2500 takes it past the two-second window, so the next
        // press counts as a new first press and only the third, right after it, finishes.
        main.lastBackPressTime -= 2500;
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aBrasazoLinkOpensItsUrlOnce() throws Exception {
        app.server.setAdSlot("open_screen", "");
        // A link with host x finishes at once and hands over to the splash.
        assertTrue(open(new Intent(Intent.ACTION_VIEW, Uri.parse("brasazo://x"))).get().isFinishing());
        assertEquals(SplashActivity.class.getName(), next().getComponent().getClassName());
        String url = Base64.encodeToString("url://m/product_channels/about".getBytes(), Base64.NO_WRAP);
        // The link activity starts the splash, the splash starts MainActivity, and MainActivity
        // starts the web page.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("brasazo://" + url)));
        open(next());
        ActivityController<? extends Activity> main = open(next());
        Intent web = next();
        assertEquals("com.app.baseproduct.activity.WebActivity", web.getComponent().getClassName());
        assertEquals(app.server.baseUrl() + "/m/product_channels/about", ((WebForm) web.getSerializableExtra("param")).getUrl());
        // Resuming MainActivity again must not reopen the link, so nothing else is started.
        main.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void comingBackAfterAMinuteShowsTheWarmStartAdOnce() throws Exception {
        startMain();
        ActivityController<? extends Activity> main = last;
        main.pause().stop();
        // A quick return, with the background time unchanged, starts no ad screen.
        main.restart().resume();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(context).getNextStartedActivity());
        // After this stop, the recorded background time is moved back by 61, past the minute after
        // which a return shows the ad.
        main.pause().stop();
        ((MyApplication) context).backgroundTime -= 61;
        main.restart().resume();
        ShowAdActivity show = (ShowAdActivity) open(next()).get();
        // The ad screen now covers MainActivity, so MainActivity is paused and stopped as the
        // system would do.
        main.pause().stop();
        app.waitFor(() -> show.adContainer.getChildCount() > 0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(show.isFinishing());
        main.restart().resume();
        // Takes the finished ad screen down; after MainActivity has resumed, no second ad may be
        // started.
        last.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
