/*
 * Robolectric checks of the settings page: the cache-size line and its confirm-to-clear dialog,
 * the update check, the web pages its rows open, the recommendation switch that is read again when
 * the page resumes, and logout. The fake server behind AppRule answers the page's requests. page()
 * reads each web page the activity starts from the shadow's queue of started activities.
 */
package com.brasazo.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.app.model.form.WebForm;
import com.brasazo.main.AppRule;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lib.base.product.api.ApiManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule public AppRule app = new AppRule();

    @Test
    public void cacheSizeShowsAndClearsAfterConfirm() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 1258291 bytes is just under 1.2 × 1024 × 1024, so the size line is expected to read
            // 1.2MB; the file is written before the activity starts so that it is counted when the
            // page opens.
            out.write(new byte[1258291]);
        }
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("设置", a.titleText.getText().toString());
        assertEquals("1.2MB", a.cacheText.getText().toString());
        assertEquals(View.GONE, a.logoutText.getVisibility());
        a.cleanCacheLayout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Opening the dialog alone must not delete anything; the file goes only after the positive
        // button is pressed.
        assertTrue(dialog.isShowing() && file.exists());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the confirm click posted to the main looper before the size text is
        // read again.
        ShadowLooper.idleMainLooper();
        assertEquals("0MB", a.cacheText.getText().toString());
        assertFalse(file.exists());
    }

    @Test
    public void checkUpdateTellsThisBuildIsTheLatest() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.checkUpdateLayout.performClick();
        app.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pagesOpenAndRecommendTextUpdatesOnReturn() throws Exception {
        app.login("13800000009");
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity a = c.get();
        app.waitFor(() -> "已开启".contentEquals(a.recommendText.getText()));
        a.aboutUsLayout.performClick();
        assertTrue(page(a).contains("/m/product_channels/about"));
        a.accountCloseLayout.performClick();
        assertTrue(page(a).contains("/m/help/logoff"));
        a.recommendLayout.performClick();
        // Stands in for the recommendation web page by posting value=off straight to the URL that
        // the page was opened with, so the server's stored setting changes without the activity
        // taking part.
        HttpURLConnection post = (HttpURLConnection) new URL(page(a)).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write("value=off".getBytes());
        assertEquals(200, post.getResponseCode());
        // The status text is expected to change only through this pause and resume, after the
        // server-side change.
        c.pause().resume();
        app.waitFor(() -> "已关闭".contentEquals(a.recommendText.getText()));
    }

    private static String page(SettingActivity a) {
        // getNextStartedActivity removes the intent it returns, so the three calls above match the
        // three clicks in order.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("com.app.baseproduct.activity.WebActivity", i.getComponent().getClassName());
        return ((WebForm) i.getSerializableExtra("param")).getUrl();
    }

    @Test
    public void logoutShownWhenLoggedInAndLogsOut() {
        app.login("13800000010");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logged-in users get an ad in the page; the wait also requires the server to have
        // recorded exactly one ad event.
        app.waitFor(() -> a.adLayout.getChildCount() > 0 && app.server.adEvents().size() == 1);
        assertEquals(View.VISIBLE, a.logoutText.getVisibility());
        a.logoutText.performClick();
        app.waitFor(a::isFinishing);
        assertFalse(ApiManager.getInstance().isLogin());
    }
}
