package com.app.baseproduct.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import app.home.fragment.MapFragmentTest;

import com.app.activity.CropActivity;
import com.app.baseproduct.R;
import com.brasazo.main.AppRule;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import lib.base.product.util.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Rule
    public AppRule app = new AppRule();

    private <T extends Activity> T open(String url, Class<T> page) {
        AppUtils.openUrl(url);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static ShadowWebView web(WebView view) {
        return shadowOf(view);
    }

    @Test
    public void serverPageOpensWithThePageTitle() throws Exception {
        WebActivity page = open("url://m/product_channels/about", WebActivity.class);
        // Only the URL is recorded by the shadow WebView, so the title is cut from the served HTML
        // and passed to onReceivedTitle by hand.
        String url = web(page.getWebView()).getLastLoadedUrl();
        assertEquals(app.server.baseUrl() + "/m/product_channels/about", url);
        // The \A delimiter makes the Scanner return the whole stream as one token.
        String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        web(page.getWebView()).getWebChromeClient().onReceivedTitle(page.getWebView(), html.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
        assertEquals("关于我们", ((TextView) page.findViewById(R.id.txt_top_center)).getText().toString());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void failedPageShowsErrorViewAndRetryReloads() {
        WebActivity page = open("url://m/product_channels/about", WebActivity.class);
        // A connection-refused load error must swap the web content for the error view.
        web(page.getWebView()).getWebViewClient().onReceivedError(page.getWebView(), -2, "net::ERR_CONNECTION_REFUSED", "");
        assertEquals(View.VISIBLE, page.networkErrorView.getVisibility());
        assertEquals(View.GONE, page.webWidget.getVisibility());
        page.retryButton.performClick();
        assertEquals(View.GONE, page.networkErrorView.getVisibility());
        // Retry hides the error view and reloads exactly once.
        assertEquals(1, web(page.getWebView()).getReloadInvocations());
    }

    @Test
    public void backStepsThroughHistoryThenClosesExceptOnProductsPageWhoseLeaveButtonCloses() throws Exception {
        WebActivity page = open("url://m/product_channels/about", WebActivity.class);
        web(page.getWebView()).pushEntryToHistory("a");
        web(page.getWebView()).pushEntryToHistory("b");
        // With history entries, the first back press goes back in the page and leaves the screen
        // open; the second press finishes it.
        page.onBackPressed();
        assertEquals(1, web(page.getWebView()).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());

        PayWebActivity pay = open("url://m/products/index", PayWebActivity.class);
        web(pay.getWebView()).pushEntryToHistory("a");
        web(pay.getWebView()).pushEntryToHistory("b");
        // On the products page a back press calls the page's retain function through a javascript:
        // URL instead of going back, and the screen stays open.
        pay.onBackPressed();
        assertEquals("javascript:jsBridgeRetainShow()", web(pay.getWebView()).getLastLoadedUrl());
        assertEquals(0, web(pay.getWebView()).getGoBackInvocations());
        assertFalse(pay.isFinishing());
        // The served products page has a leave button that calls window.close(), which the test
        // then plays by invoking onCloseWindow.
        String html = new Scanner(new URL(pay.webWidget.getCurrUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("<button onclick=\"window.close()\">离开</button>"));
        web(pay.getWebView()).getWebChromeClient().onCloseWindow(pay.getWebView()); // the leave button's window.close()
        assertTrue(pay.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void productsPageLoadsWithTheSidAndPlaysItsVideo() {
        // A logged-in user makes the products URL carry a sid query parameter.
        app.login("13800138000");
        PayWebActivity pay = open("url://m/products/index", PayWebActivity.class);
        assertTrue(web(pay.getWebView()).getLastLoadedUrl().startsWith(app.server.baseUrl() + "/m/products/index?sid="));
        ShadowVideoView video = shadowOf(pay.videoView);
        // The video plays a raw resource from the app package, and START shows that playback was
        // started.
        assertEquals("android.resource://com.brasazo.main/" + R.raw.local_video_vip, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Hiding and showing the title again, followed by 100 ms of looper time, must leave the
        // title bar painted in the main colour, compared through MapFragmentTest.drawnCentre.
        pay.setTitleVisible(false);
        pay.setTitleVisible(true);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(pay.getResources().getColor(R.color.mainColor), MapFragmentTest.drawnCentre(pay.titleView));
    }

    @Test
    public void streetscapeOpensFullScreen() {
        // Street-view links open the full-screen page with the query string kept and the window
        // flagged FLAG_FULLSCREEN.
        FullScreenWebActivity page = open("url://m/streetscapes/gg_map?latitude=39.9&longitude=116.4", FullScreenWebActivity.class);
        assertEquals(app.server.baseUrl() + "/m/streetscapes/gg_map?latitude=39.9&longitude=116.4", web(page.getWebView()).getLastLoadedUrl());
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void locationRequestAsksThePermission() {
        WebActivity page = open("url://m/product_channels/about", WebActivity.class);
        boolean[] allowed = {false};
        // The callback records the allow flag. The page must grant the prompt and also request
        // fine location from the system.
        web(page.getWebView()).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://x", (origin, allow, retain) -> allowed[0] = allow);
        assertTrue(allowed[0]);
        assertTrue(Arrays.asList(shadowOf(page).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void pictureRequestOffersCameraAndAlbumAndHandsBackThePath() throws Exception {
        WebActivity page = open("url://m/product_channels/about", WebActivity.class);
        Uri[][] chosen = {null};
        // Returning true means the page takes over the chooser and later calls back with the
        // chosen files.
        assertTrue(web(page.getWebView()).getWebChromeClient().onShowFileChooser(page.getWebView(), files -> chosen[0] = files, null));
        // The page starts CropActivity for a result, so that activity is built from the same
        // intent to act as the chooser.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        CropActivity chooser = Robolectric.buildActivity(CropActivity.class, pick.intent).setup().get();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The popup offers both camera and album; the test takes the album path.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_camera_pop_camera).getVisibility());
        menu.findViewById(R.id.btn_camera_pop_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());

        // A 40 by 20 PNG stands as the album pick, so the 20 by 20 result at the end shows that
        // the crop step cut it square.
        File picture = new File(chooser.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The activities here are built separately, so each result is passed on by hand in order:
        // album to chooser, crop to chooser, then chooser to the page.
        chooser.onActivityResult(album.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(chooser).getNextStartedActivityForResult();
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get());
        chooser.onActivityResult(crop.requestCode, cropper.getResultCode(), cropper.getResultIntent());
        page.onActivityResult(pick.requestCode, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // Only the bounds are decoded, which is enough to read the size of the picture handed
        // back.
        BitmapFactory.decodeFile(chosen[0][0].getPath(), size);
        assertEquals(20, size.outWidth);
        assertEquals(20, size.outHeight);
    }
}
