/*
 * Drives the "mine" tab of the main screen through AppRule, which starts the test server and
 * builds MainActivity. It checks what a visitor and a member see, the menu served by the server,
 * the native ad and the network-retry dialog. show() opens the tab and clears activities started
 * so far, so opened() reports only the activity the test's own tap starts. opened() reads the host
 * field that show() sets, so every test calls show() first. Waits go through app.waitFor because
 * the fragment fills its views from server answers that arrive on background threads.
 */
package app.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import app.base.core.util.DateUtils;

import com.brasazo.main.AppRule;
import com.brasazo.main.activity.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Rule public AppRule app = new AppRule();
    /**
     * Set by show(); opened() and the lifecycle calls in the tests read it, so it stays null until
     * show() runs.
     */
    private ActivityController<MainActivity> host;

    private MineFragment show() {
        host = app.main(MainActivity.TAB_MINE);
        // Launching the main screen may already have started activities; clearing them stops
        // opened() from returning one of those instead of the activity the test's tap starts.
        shadowOf(host.get()).clearNextStartedActivities();
        return host.get().mineFragment;
    }

    private String opened() {
        Intent i = shadowOf(host.get()).getNextStartedActivity();
        // getNextStartedActivity consumes one entry per call, so null means nothing was started
        // since the last read.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void visitorSeesLoginTextAndBannerOpensProducts() {
        MineFragment f = show();
        // The banner and the poster become visible only after the fragment's server requests
        // answer, so clicking earlier would hit hidden views.
        app.waitFor(() -> f.memberBannerImageView.getVisibility() == View.VISIBLE && f.posterView.getVisibility() == View.VISIBLE);
        assertEquals("点此登录", f.loginTextView.getText().toString());
        assertEquals(View.GONE, f.vipExpireTextView.getVisibility());
        // For a visitor, the login text leads to the login choice screen and the banner leads to
        // the products payment page.
        f.loginTextView.performClick();
        assertEquals("com.brasazo.main.activity.LoginSelectActivity", opened());
        f.memberBannerImageView.performClick();
        assertEquals("com.app.baseproduct.activity.PayWebActivity", opened());
    }

    @Test
    public void memberSeesPhoneAndExpiry() {
        // Expiry in epoch seconds, 30 days ahead: 86400 × 30 = 2,592,000 seconds added to the
        // current milliseconds divided by 1000.
        long expiry = System.currentTimeMillis() / 1000 + 86400 * 30;
        app.login("13800000008");
        app.server.grantVip("13800000008", expiry);
        MineFragment f = show();
        app.waitFor(() -> f.vipExpireTextView.getVisibility() == View.VISIBLE);
        assertEquals("13800000008", f.loginTextView.getText().toString());
        assertEquals("会员有效期：" + DateUtils.formatDate(expiry), f.vipExpireTextView.getText().toString());
        f.memberBannerImageView.performClick();
        // For a member neither tap starts an activity, so opened() returns null.
        f.loginTextView.performClick();
        assertNull(opened());
        app.server.grantPermanentVip("13800000008");
        // Pausing and resuming makes the fragment ask the server again, and the expiry text then
        // switches to the permanent-member wording.
        host.pause().resume();
        app.waitFor(() -> "永久会员".contentEquals(f.vipExpireTextView.getText()));
    }

    @Test
    public void menuListsServerEntriesAndOpensThem() {
        MineFragment f = show();
        // The server's menu has five entries. The list is measured and laid out by hand so that
        // getChildAt returns real rows to click.
        app.waitFor(() -> f.menuAdapter.getItemCount() == 5);
        f.menuRecyclerView.measure(0, 0);
        f.menuRecyclerView.layout(0, 0, 1080, 2000);
        // Expected screen for each row in list order; two rows open the same generic web page.
        String[] pages = {"PayWebActivity", "PopularAttractionsActivity", "WebActivity", "WebActivity", "SettingActivity"};
        for (int i = 0; i < pages.length; i++) {
            f.menuRecyclerView.getChildAt(i).performClick();
            assertTrue(opened().endsWith("." + pages[i]));
        }
    }

    @Test
    public void nativeAdIsShownReportedAndHiddenWhenEmpty() {
        MineFragment f = show();
        // Waiting for both the ad view and the "shown" report means that the later count of two
        // stands for exactly one reported click.
        app.waitFor(() -> f.adContainer.getChildCount() > 0 && app.server.adEvents().size() == 1);
        // The ad's own view sits inside a wrapper, so the click below goes to the first child of
        // the container's first child.
        assertEquals(View.VISIBLE, f.adContainer.getVisibility());
        ((ViewGroup) f.adContainer.getChildAt(0)).getChildAt(0).performClick();
        app.waitFor(() -> app.server.adEvents().size() == 2);
        assertEquals("shown", app.server.adEvents().get(0).getString("event"));
        assertEquals("clicked", app.server.adEvents().get(1).getString("event"));
        assertEquals("ad_native_mine_1", app.server.adEvents().get(1).getString("ad_id"));
        // An empty value for the slot, followed by a fresh ad config request, must hide the
        // container.
        app.server.setAdSlot("my_ad_info", "");
        f.presenter.getAdConfig();
        app.waitFor(() -> f.adContainer.getVisibility() == View.GONE);
    }

    @Test
    public void theNetworkRetryEndsWithTheScreen() {
        MineFragment f = show();
        // With no active network the retry keeps polling instead of succeeding.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        f.netUnable();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // opens the network, then polls
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Destroying the screen must end the polling. The 15 seconds of looper time after it would
        // otherwise let a new dialog appear, and assertSame checks that the latest dialog is still
        // the first one.
        host.pause().stop().destroy();
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
    }
}
