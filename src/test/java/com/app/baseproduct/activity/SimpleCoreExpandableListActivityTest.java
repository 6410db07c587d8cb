/*
 * Builds a minimal subclass of SimpleCoreExpandableListActivity and checks the title text, the
 * network-unavailable dialog flow and the theme colour of the title bar as the base class sets
 * them up. Screen supplies its own layout with the ids the base class looks up, then calls
 * super.onContentCreated, so the base class finds the title bar and the list only after
 * setContentView. The network test turns the shadow ConnectivityManager's active network off and
 * back on, and advances the main looper clock to drive the base class's polling.
 */
package com.app.baseproduct.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.CoreApplication;
import com.app.baseproduct.R;
import com.app.model.RuntimeData;

import java.util.concurrent.TimeUnit;

import lib.base.presenter.Presenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class SimpleCoreExpandableListActivityTest {
    public static class Screen extends SimpleCoreExpandableListActivity {
        final Presenter presenter = new Presenter();
        boolean restored;

        @Override
        public void onContentCreated(Bundle savedInstanceState) {
            // The title bar carries R.id.layout_title and the list carries android.R.id.list, the
            // ids the base class and the tests look up.
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            View title = View.inflate(this, R.layout.layout_web_title, null);
            title.setId(R.id.layout_title);
            root.addView(title);
            ExpandableListView list = new ExpandableListView(this);
            list.setId(android.R.id.list);
            root.addView(list);
            setContentView(root);
            // The super call must follow setContentView, and setTitle must follow it to write into
            // the title bar's centre text.
            super.onContentCreated(savedInstanceState);
            setTitle(R.string.app_name);
        }

        @Override
        public Presenter getPresenter() {
            return presenter;
        }

        @Override
        public void onNetRestored() {
            // Records that the base class reported the network back.
            restored = true;
        }
    }

    private static String toast() {
        // Toasts here use a custom view, so their text is read from its message TextView.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message)).getText().toString();
    }

    @Test
    public void showsItsTitleAndRetriesTheNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager net = shadowOf(cm);
        // Kept so the same network can be restored later.
        NetworkInfo up = cm.getActiveNetworkInfo();
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(screen.getString(R.string.app_name), ((TextView) screen.findViewById(R.id.txt_top_center)).getText().toString());

        net.setActiveNetworkInfo(null);
        screen.netUnable();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After 11 seconds without a network, the latest dialog still carries the net-unavailable
        // prompt.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(screen.getString(R.string.net_unable_prompt), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Dismiss with the negative button and offer again; this time the network returns while
        // polling runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        screen.netUnable();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.net_unable_opening_net), toast());
        net.setActiveNetworkInfo(up);
        // 1.2 seconds of looper time is enough for the poll to see the restored network, call
        // onNetRestored and show the success toast.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertTrue(screen.restored);
        assertEquals(screen.getString(R.string.net_unable_open_net_success), toast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theThemeColourPaintsTheTitleBar() {
        // RuntimeData is a shared singleton, so the colour is reset in finally to keep other tests
        // unaffected.
        RuntimeData.getInstance().getThemeConfig().getTheme().themeColor = "#FF8800";
        try {
            View bar = Robolectric.buildActivity(Screen.class).setup().get().findViewById(R.id.layout_title);
            Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
            bar.draw(new Canvas(drawn));
            // A pixel two columns from the right edge, halfway down, shows the bar's background
            // rather than the centred title; 0xFFFF8800 is the set colour with full alpha.
            assertEquals(0xFFFF8800, drawn.getPixel(bar.getWidth() - 2, bar.getHeight() / 2));
        } finally {
            RuntimeData.getInstance().getThemeConfig().getTheme().themeColor = "";
        }
    }
}
