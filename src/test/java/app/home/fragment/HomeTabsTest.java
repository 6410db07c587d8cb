/*
 * Robolectric tests for the main screen's hot and VR tabs, plus public static helpers that
 * MapFragmentTest also uses. The helpers lay out a RecyclerView to reach a row, read a drawn
 * pixel, check that a recycled row falls back to the image placeholder, read the next started
 * activity and its web address, and make the logged-in user VIP through the test server. Each test
 * opens MainActivity on a tab through AppRule, waits for the server data to fill the lists, and
 * then clicks and checks which page is started, or how tabs and posters look.
 */
package app.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.ui.presenter.VrPresenter;

import com.app.baseproduct.dialog.PostersDialog;
import com.app.baseproduct.form.CoordinateForm;
import com.app.baseproduct.model.CardRuntimeData;
import com.app.model.form.WebForm;
import com.brasazo.main.AppRule;
import com.brasazo.main.R;
import com.brasazo.main.activity.MainActivity;

import java.util.ArrayList;

import lib.base.core.LocationHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    @Rule public AppRule app = new AppRule();

    /**
     * A RecyclerView only binds holders during layout, so this measures it exactly at 1080 by 4000
     * and lays it out first; a position outside that height has no holder, and the call then
     * throws.
     */
    public static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The colour at the centre of the view, drawn on its own. */
    public static int drawn(View v) {
        // Needs a laid-out view, since a zero width or height makes createBitmap throw; only the
        // view and its children are drawn, with no parent background.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    /** Binds row from's holder to item to, as recycling does: its images that to lacks then show the placeholder. */
    public static void assertRecycledRowDropsItsImages(AppRule app, RecyclerView rv, int from, int to, int... images) {
        View row = row(rv, from);
        // The placeholder colour is the drawable's top-left pixel, which assumes the placeholder
        // shows that colour at the view's centre.
        int placeholder = BitmapFactory.decodeResource(rv.getResources(), R.drawable.img_default_place_holder).getPixel(0, 0);
        // Waiting until each image shows something other than the placeholder first ensures the
        // later placeholder comes from the rebind, not from an image that had not yet loaded.
        for (int id : images) app.waitFor(() -> drawn(row.findViewById(id)) != placeholder);
        // Rebinding the existing holder to another position copies what recycling does without
        // scrolling.
        rv.getAdapter().onBindViewHolder(rv.getChildViewHolder(row), to);
        for (int id : images) assertEquals(placeholder, drawn(row.findViewById(id)));
    }

    /** Checks the next started page's class by simple name and returns its intent. */
    public static Intent started(String page) {
        // Returns null when nothing was started, so the next line then throws instead of failing
        // the assertion.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The greedy pattern removes everything up to the last dot, so
        // "com.app.baseproduct.activity.PayWebActivity" becomes "PayWebActivity".
        assertEquals(page, i.getComponent().getClassName().replaceAll(".*\\.", ""));
        return i;
    }

    /** Checks that a server page opened in the given web page class. */
    public static void assertWebPage(String page, String url) {
        assertEquals(LocationHelper.getInstance().getFullUrl(url), ((WebForm) started(page).getSerializableExtra("param")).getUrl());
    }

    /** Logs in, grants VIP on the server and refreshes it from the VR poster answer, as the VR tab does. */
    public static void becomeVip(AppRule app, String mobile) {
        app.login(mobile);
        // The expiry is in epoch seconds: now divided by 1000 plus 3600, which is one hour from
        // now.
        app.server.grantVip(mobile, System.currentTimeMillis() / 1000 + 3600);
        // The presenter's callback does nothing; only the VIP flag that getPoster refreshes is
        // awaited.
        new VrPresenter(p -> { }).getPoster();
        app.waitFor(() -> CardRuntimeData.getInstance().getIsVip());
    }

    @Test
    public void hotTabListsSpotsAndTapFollowsVipRule() {
        PopularAttractionsFragment f = app.main(MainActivity.TAB_HOT).get().hotFragment;
        // Five spots come from the test server; the first row is read only once the list is full.
        app.waitFor(() -> f.adapter.getItemCount() == 5);
        View spot = row(f.recyclerView, 0).findViewById(R.id.view_hot_scenic);
        assertEquals("故宫博物院", ((TextView) spot.findViewById(R.id.hot_scenic_name)).getText().toString());
        // The same spot view is clicked before and after becoming VIP, so only the VIP state
        // changes what the tap opens.
        spot.performClick();
        assertWebPage("PayWebActivity", "url://m/products/index");

        becomeVip(app, "13800000007");
        spot.performClick();
        assertWebPage("FullScreenWebActivity", f.adapter.getItem(0).getUrl());
    }

    private static void assertTab(VrFragment f, int i, boolean selected) {
        TextView label = f.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_find_label);
        // A selected label must use the accent colour 0xFF00C0FE, bold, 16 sp; an unselected one
        // the gray colour, normal, 14 sp.
        assertEquals(selected ? 0xFF00C0FE : f.getResources().getColor(R.color.gray_888DA1), label.getCurrentTextColor());
        assertEquals(selected ? Typeface.BOLD : Typeface.NORMAL, label.getTypeface().getStyle());
        // Sizes in sp are converted to pixels with scaledDensity, for example 16 × 2.0 = 32 px,
        // with half a pixel of tolerance.
        assertEquals((selected ? 16 : 14) * f.getResources().getDisplayMetrics().scaledDensity, label.getTextSize(), 0.5f);
    }

    @Test
    public void vrTabSwitchesStyledTabsAndShowsPosters() {
        VrFragment f = app.main(MainActivity.TAB_VR).get().vrFragment;
        assertEquals(2, f.tabLayout.getTabCount());
        assertTab(f, 0, true);
        assertTab(f, 1, false);
        // Clicking a tab moves the pager, and setting the pager below moves the selected tab, so
        // both directions of the link are checked.
        f.tabLayout.getTabAt(1).view.performClick();
        assertEquals(1, f.viewPager.getCurrentItem());
        assertTab(f, 1, true);
        assertTab(f, 0, false);
        f.viewPager.setCurrentItem(0);
        assertEquals(0, f.tabLayout.getSelectedTabPosition());
        assertTab(f, 0, true);
        assertTab(f, 1, false);
        FragmentManager fm = f.getParentFragmentManager(); // its view goes and comes back
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
        // After the view is rebuilt, the count must still be 2, so tabs are not added a second
        // time.
        assertEquals(2, f.tabLayout.getTabCount());
        app.waitFor(() -> f.posterView.getVisibility() == View.VISIBLE);
        // The VR tab must show a PostersDialog whose first list item has this content description.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PostersDialog
                && "VR全景".contentEquals(((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).getContentDescription())));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void vrListsFillAndPopularSceneOpensDetail() {
        VrFragment f = app.main(MainActivity.TAB_VR).get().vrFragment;
        FreeVRFragment free = (FreeVRFragment) f.fragments.get(0);
        GoodVRFragment good = (GoodVRFragment) f.fragments.get(1);
        // The child fragments create their adapters after their data arrives, so null adapters are
        // allowed until then.
        app.waitFor(() -> free.adapter != null && good.adapter != null && free.adapter.getItemCount() == 3 && good.adapter.getItemCount() == 3);
        View scene = row((RecyclerView) free.rootView, 0);
        assertEquals(4.5f, ((AppCompatRatingBar) scene.findViewById(R.id.rating_bar_free_vr)).getRating(), 0.01f);
        scene.performClick();
        assertWebPage("FullScreenWebActivity", free.adapter.getItem(0).getUrl());
        // A row in the good list opens the street-scape page with a CoordinateForm, not a web
        // page.
        row((RecyclerView) good.rootView, 0).performClick();
        CoordinateForm form = (CoordinateForm) started("StreetScapeActivity").getSerializableExtra("param");
        assertEquals("vr1", form.getId());
        assertEquals("故宫全景", form.getTitle());
        // Emptying item 2's image list means that rebinding row 0 to it has no image to show, so
        // the placeholder is expected.
        good.adapter.getItem(2).setImage_list(new ArrayList<>());
        assertRecycledRowDropsItsImages(app, (RecyclerView) good.rootView, 0, 2, R.id.iv_free_vr_img);
    }
}
