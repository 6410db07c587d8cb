/*
 * Robolectric checks of two list screens, the popular-attractions list and the street-scape detail
 * page. Each page is built with setup() and then driven by taps on rows fetched through the shared
 * row helper. Each tap is judged by the page that assertWebPage expects it to open, and waitFor
 * holds the test until data loaded in the background has reached the adapter.
 */
package com.brasazo.main.activity;

import static app.home.fragment.HomeTabsTest.assertWebPage;
import static app.home.fragment.HomeTabsTest.becomeVip;
import static app.home.fragment.HomeTabsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.app.baseproduct.form.CoordinateForm;
import com.brasazo.main.AppRule;
import com.brasazo.main.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule public AppRule app = new AppRule();

    /**
     * Builds the detail page the way a caller would, passing a CoordinateForm with the given id
     * and title under the "param" extra; setup() takes it through create, start and resume before
     * returning.
     */
    private static StreetScapeActivity detail(String id, String title) {
        CoordinateForm form = new CoordinateForm();
        form.setId(id);
        form.setTitle(title);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreetScapeActivity.class).putExtra("param", form);
        return Robolectric.buildActivity(StreetScapeActivity.class, intent).setup().get();
    }

    @Test
    public void popularAttractionsPageListsSpotsAndClosesAfterTap() {
        PopularAttractionsActivity a = Robolectric.buildActivity(PopularAttractionsActivity.class).setup().get();
        assertEquals("热门景点", a.titleText.getText().toString());
        // The list loads asynchronously, so the tap below waits until all five spots are in the
        // adapter.
        app.waitFor(() -> a.adapter.getItemCount() == 5);
        row(a.recyclerView, 0).findViewById(R.id.view_hot_scenic).performClick();
        assertWebPage("PayWebActivity", "url://m/products/index");
        // Tapping a spot as a non-VIP opens the paid products page and also closes the list.
        assertTrue(a.isFinishing());
    }

    @Test
    public void streetScapeShowsDetailAndGridTapFollowsVipRule() {
        StreetScapeActivity a = detail("vr1", "故宫全景");
        app.waitFor(() -> a.adapter.getItemCount() == 2);
        assertEquals("故宫全景", ((TextView) a.findViewById(R.id.tv_title_content)).getText().toString());
        assertEquals("紫禁城的宫殿与庭院", a.descView.getText().toString());
        row(a.recyclerView, 0).performClick();
        assertWebPage("PayWebActivity", "url://m/products/index");
        // Only after becoming VIP does a grid tap open the item's own URL full screen instead of
        // the paid page.
        becomeVip(app, "13800000008");
        row(a.recyclerView, 1).performClick();
        assertWebPage("FullScreenWebActivity", a.adapter.getItem(1).getUrl());
    }

    @Test
    public void streetScapeUnknownIdToastsWithoutCrash() {
        StreetScapeActivity a = detail("nope", "x");
        app.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("nope"));
        assertEquals(0, a.adapter.getItemCount());
        assertFalse(a.isFinishing());
    }
}
