/*
 * Robolectric tests for the map tab of MainActivity: camera start, zoom buttons, the layer menu,
 * the location permission and settings flow, the hometown sheet, the hot-spot list, the start-up
 * poster dialogs, the street-marker routing, the search page round trip, and the zoom limit for
 * non-VIP users. The main looper is paused, so helpers advance its clock with idle after each
 * action, while AppRule.waitFor polls for server-driven results. lastPage drains the
 * started-activity queue, so tests call it once to discard earlier starts before the action they
 * check. Pixel and recycling checks reuse HomeTabsTest's helpers and drawnCentre.
 */
package app.home.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.base.util.CoordinateConverter;
import app.ui.dialog.HotScenicDialog;
import app.ui.dialog.LeftMenuDialog;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.app.baseproduct.dialog.NewUserDialog;
import com.app.baseproduct.dialog.PostersDialog;
import com.app.baseproduct.model.CardRuntimeData;
import com.app.model.form.WebForm;
import com.brasazo.main.AppRule;
import com.brasazo.main.R;
import com.brasazo.main.activity.HistoricalTrackActivity;
import com.brasazo.main.activity.MainActivity;
import com.brasazo.main.dialog.PayPopUpDialog;

import java.time.Duration;
import java.util.Arrays;

import lib.base.core.LocationHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
    @Rule
    public AppRule app = new AppRule();
    private ActivityController<MainActivity> host;
    private MapFragment map;

    @Before
    public void reset() {
        // Releases the LocationHelper singleton so no location state from an earlier test carries
        // over.
        LocationHelper.getInstance().release();
        // an older build: the update check that ends the start-up flow then shows its toast
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 1;
    }

    private void open() {
        // Keeps the controller so tests can pause, resume, stop and restart MainActivity around
        // other pages.
        host = app.main(MainActivity.TAB_MAP);
        map = host.get().mapFragment;
        // A second of looper time lets the map and the start-up work that MapFragment posts run
        // before any check.
        idle(1000);
    }

    private void idle(long ms) {
        // Runs every main-looper task that falls due within the given span of fake time; tasks
        // further out stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void click(int id) {
        map.getView().findViewById(id).performClick();
        // 600 ms covers the camera animation or dialog that a button may start.
        idle(600);
    }

    private void zoomTo(float zoom) {
        // A duration of 0 applies the zoom at once; idling still runs the camera-change callbacks
        // the fragment listens for.
        map.aMap.animateCamera(CameraUpdateFactory.zoomTo(zoom), 0, null);
        idle(300);
    }

    /** The last page started since the previous call: its class and its web address. */
    private String lastPage() {
        String page = null;
        // Drains the whole queue, so earlier starts are lost and only the last one with a
        // component is kept; intents without a component, such as the location-settings action,
        // are skipped.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            WebForm form = i.getComponent() == null ? null : (WebForm) i.getSerializableExtra("param");
            // A page without a WebForm gives only its class name, for example
            // HistoricalTrackActivity's full name; a web page gives "class url".
            if (i.getComponent() != null) page = i.getComponent().getClassName() + (form == null ? "" : " " + form.getUrl());
        }
        return page;
    }

    private void assertOpened(String page, String path) {
        String opened = lastPage();
        // Requires the web page class in com.app.baseproduct.activity followed by an http address
        // that contains the path; a null result fails with "null" as the message.
        assertTrue(opened, opened != null && opened.startsWith("com.app.baseproduct.activity." + page + " http") && opened.contains(path));
    }

    private void tapStreetMarker() {
        Point p = map.streetMarker.getPixels();
        // Sends a single ACTION_UP at 2 px above the marker's screen point, with no ACTION_DOWN
        // before it.
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 2, 0));
        idle(10);
    }

    /** The colour drawn at the view's centre when its whole window is drawn. */
    public static int drawnCentre(View v) {
        View root = v.getRootView();
        // Unlike HomeTabsTest.drawn, this draws the whole window, so the window and parent
        // backgrounds behind the view count too.
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // For example, a 200 by 80 button whose window location is (100, 900) is read at (200,
        // 940).
        return drawn.getPixel(at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
    }

    private Dialog dialog() {
        // Polls until a dialog is showing, since the start-up dialogs arrive after server replies.
        app.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void closePoster(Dialog d, boolean open) {
        ViewGroup content = (ViewGroup) d.findViewById(android.R.id.content);
        ViewGroup list = (ViewGroup) content.getChildAt(0);
        // The first item of the dialog's list opens the poster; the last one closes it.
        list.getChildAt(open ? 0 : list.getChildCount() - 1).performClick();
    }

    @Test
    public void opensCentredOnBeijingWithTheStreetMarker() {
        open();
        assertEquals(39.908821, map.aMap.getCameraPosition().target.latitude, 1e-6);
        assertEquals(116.397469, map.aMap.getCameraPosition().target.longitude, 1e-6);
        // The map starts at zoom 11; the zoom button test counts from this value.
        assertEquals(11f, map.aMap.getCameraPosition().zoom, 0);
        assertNotNull(map.streetMarker);
    }

    @Test
    public void zoomButtonsChangeTheZoom() {
        open();
        click(R.id.image_map_enlarge);
        assertEquals(12f, map.aMap.getCameraPosition().zoom, 0);
        click(R.id.image_map_narrow);
        click(R.id.image_map_narrow);
        // One enlarge and two shrinks from 11 give 12 and then 10.
        assertEquals(10f, map.aMap.getCameraPosition().zoom, 0);
        FragmentManager fm = host.get().getSupportFragmentManager(); // its view goes and comes back with a new map
        fm.beginTransaction().detach(map).commitNow();
        fm.beginTransaction().attach(map).commitNow();
        idle(1000);
        click(R.id.image_map_enlarge);
        // The map has to be read again from mapView after the view is rebuilt; 11 after one
        // enlarge means the new map kept zoom 10 instead of starting at 11 again.
        assertEquals(11f, map.mapView.getMap().getCameraPosition().zoom, 0);
    }

    @Test
    public void layerDialogShowsAndChangesTheMapType() {
        open();
        click(R.id.image_map_layer);
        LeftMenuDialog menu = (LeftMenuDialog) host.get().getSupportFragmentManager().findFragmentByTag("LeftMenuDialog");
        ViewGroup items = (ViewGroup) menu.getView();
        // Item 1 is selected when the menu opens; clicking item 2 sets map type 3 and closes the
        // menu.
        assertTrue(items.getChildAt(1).isSelected());
        items.getChildAt(2).performClick();
        idle(10);
        assertEquals(3, map.aMap.getMapType());
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("LeftMenuDialog"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void locationButtonAsksPermissionThenShowsMyPosition() {
        open();
        click(R.id.image_map_location);
        // Clicking without the permission must request fine location; the requested set is then
        // granted and passed back as the result.
        String[] asked = shadowOf(host.get()).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off first, so the granted result leads to the location-off dialog instead
        // of a position.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // An int array of zeros means every permission is granted, since PERMISSION_GRANTED is 0.
        host.get().onRequestPermissionsResult(MapFragment.PERMISSION_REQUEST_CODE, asked, new int[asked.length]);
        idle(10);
        // location off: the dialog's buttons keep their empty texts and show as plain shapes in two colours
        AlertDialog off = ShadowAlertDialog.getLatestAlertDialog();
        Button cancel = off.getButton(AlertDialog.BUTTON_NEGATIVE), ok = off.getButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(cancel.getText().length() + ok.getText().length() == 0 && cancel.isShown() && ok.isShown() && ok.getHeight() > 0);
        assertEquals(0xFF888DA1, drawnCentre(cancel));
        assertEquals(0xFF00C0FE, drawnCentre(ok));
        ok.performClick();
        idle(10);
        // The positive button opens the system location settings, which the action of the next
        // started intent shows.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(host.get()).getNextStartedActivity().getAction());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.24);
        here.setLongitude(121.49);
        // With GPS back on and this fix queued, the second click must move the position marker and
        // the camera to 31.24, 121.49.
        shadowOf(lm).simulateLocation(here);
        click(R.id.image_map_location);
        idle(1000);
        assertEquals(31.24, map.positionMarker.getPosition().latitude, 1e-9);
        assertEquals(121.49, map.aMap.getCameraPosition().target.longitude, 1e-9);
        // The camera zooms to 14 on the user's position, and the street marker still exists.
        assertEquals(14f, map.aMap.getCameraPosition().zoom, 0);
        assertNotNull(map.streetMarker);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hometownsFillPageByPageAndTheIconMovesTheSheet() {
        open();
        app.waitFor(() -> map.homeTownAdapter.getItemCount() == 5);
        // The list is cleared and the page size set to 2, so getting back to 5 items takes at
        // least three pages: 2 + 2 + 1.
        map.homeTownAdapter.setData(null);
        map.presenter.perPage = 2;
        map.presenter.loadHomeTowns(1);
        app.waitFor(() -> map.homeTownAdapter.getItemCount() == 5);
        click(R.id.iv_bottom_sheet_scroll);
        // Clicking the sheet icon moves the sheet to state 2, and the scroll must have finished at
        // the target offset.
        assertEquals(2, map.scrollLayout.state);
        assertEquals(map.scrollLayout.targetScrollY, map.scrollLayout.getScrollY());
        HomeTabsTest.assertRecycledRowDropsItsImages(app, map.bottomRecycler, 0, 2, R.id.image_hometown_two, R.id.image_hometown_three);
    }

    @Test
    public void hotButtonShowsTheSpotsAndATapOpensProductsForNonVip() {
        open();
        click(R.id.image_map_hot);
        app.waitFor(() -> host.get().getSupportFragmentManager().findFragmentByTag("HotScenicDialog") != null);
        idle(10);
        RecyclerView list = (RecyclerView) ((HotScenicDialog) host.get().getSupportFragmentManager().findFragmentByTag("HotScenicDialog")).getView();
        assertEquals(5, list.getAdapter().getItemCount());
        // Discards starts from the opening flow, so the assertion below sees only the page the tap
        // opened.
        lastPage();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertOpened("PayWebActivity", "/m/products/index");
    }

    @Test
    public void posterFlowNewUserOpenedThenPosterClosed() {
        open();
        Dialog newUser = dialog();
        assertTrue(newUser instanceof NewUserDialog);
        // The poster view stays hidden while the new-user dialog is showing.
        assertEquals(View.GONE, map.posterView.getVisibility());
        closePoster(newUser, true);
        // Opening from the new-user dialog records pending action 1; the next dialog only comes
        // after the activity pauses and resumes.
        assertEquals(1, map.pendingAction);
        host.pause().resume();
        app.waitFor(() -> ShadowDialog.getLatestDialog() != newUser);
        assertEquals(View.VISIBLE, map.posterView.getVisibility());
        closePoster(ShadowDialog.getLatestDialog(), false);
        app.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Closing the second poster ends the start-up flow with the update toast, which the
        // versionCode of 1 set in reset brings about.
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("发现新版本"));
    }

    @Test
    public void posterFlowNewUserClosedThenPosterOpened() {
        open();
        Dialog newUser = dialog();
        closePoster(newUser, false);
        app.waitFor(() -> ShadowDialog.getLatestDialog() != newUser);
        closePoster(ShadowDialog.getLatestDialog(), true);
        // Opening the second poster records pending action 2, and no toast appears until the
        // activity resumes.
        assertEquals(2, map.pendingAction);
        idle(1000);
        assertNull(ShadowToast.getTextOfLatestToast());
        host.pause().resume();
        app.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void posterFlowForVipShowsNoDialog() {
        app.login("13800000002");
        app.server.grantPermanentVip("13800000002");
        open();
        // A VIP user gets no poster dialog; the start-up flow still ends with the update toast.
        app.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(CardRuntimeData.getInstance().getIsVip());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void streetMarkerOpensProductsForNonVipThenTheHomePoster() {
        open();
        lastPage();
        tapStreetMarker();
        assertOpened("PayWebActivity", "/m/products/index");
        host.pause().resume();
        // After returning from the pay page, 3 seconds of looper time pass before the home poster
        // is awaited.
        idle(3000);
        // NewUserDialog is also a PostersDialog, so it is excluded to find the home poster.
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PostersDialog && !(ShadowDialog.getLatestDialog() instanceof NewUserDialog));
        ViewGroup list = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("限时优惠", list.getChildAt(0).getContentDescription());
    }

    @Test
    public void streetMarkerOpensConvertedStreetscapeForVip() {
        app.login("13800000003");
        app.server.grantVip("13800000003", System.currentTimeMillis() / 1000 + 3600);
        open();
        app.waitFor(() -> CardRuntimeData.getInstance().getIsVip());
        lastPage();
        tapStreetMarker();
        // Near the start point the street-scape address uses the converted Baidu coordinates and
        // the bd_map path.
        double[] bd = CoordinateConverter.toBaiduCoordinate(39.908821, 116.397469);
        assertOpened("FullScreenWebActivity", "/m/streetscapes/bd_map?latitude=" + bd[0] + "&longitude=" + bd[1]);
        // A camera at 48.8584, 2.2945 makes the marker open gg_map with the coordinates
        // unconverted.
        map.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.8584, 2.2945), 11), 0, null);
        idle(10);
        tapStreetMarker();
        assertOpened("FullScreenWebActivity", "/m/streetscapes/gg_map?latitude=48.8584&longitude=2.2945");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchPickReturnsToTheMapAtThatPlace() {
        open();
        lastPage();
        click(R.id.view_map_search_pos);
        assertEquals(HistoricalTrackActivity.class.getName(), lastPage());
        // Robolectric does not launch pages from intents, so the host is stopped and the search
        // page is built by hand.
        host.pause().stop();
        HistoricalTrackActivity page = Robolectric.buildActivity(HistoricalTrackActivity.class).setup().get();
        app.waitFor(() -> page.guessAdapter.getItemCount() == 3 && page.hometownAdapter.getItemCount() == 5 && page.globalStreetAdapter.getItemCount() == 3);
        HomeTabsTest.assertRecycledRowDropsItsImages(app, page.findViewById(R.id.rv_hometown), 0, 2, R.id.image_hometown_two, R.id.image_hometown_three);
        page.searchEdit.setText("西湖");
        page.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.waitFor(() -> page.contentAdapter.getItemCount() == 1);
        idle(10);
        page.contentRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking a search result must finish the page; restarting the host then must show the
        // picked place.
        assertTrue(page.isFinishing());
        host.restart().resume();
        idle(1000);
        assertEquals(30.246, map.aMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(16f, map.aMap.getCameraPosition().zoom, 0);
        assertEquals(2, map.scrollLayout.state);
        // A fresh search page lists the searched name first in its history, so the pick was saved.
        assertEquals("西湖", Robolectric.buildActivity(HistoricalTrackActivity.class).setup().get().historyAdapter.getItem(0).name);
    }

    @Test
    public void zoomingPastTheLimitAsNonVipOpensPayDialogAndZoomsBack() {
        open();
        dialog(); // the start flow's new-user poster, which comes from the server, shows first
        // VIP is on only while zooming to 16, so that zoom is allowed; zooming back out to 14.2 as
        // a non-VIP user must not bring the pay dialog.
        CardRuntimeData.getInstance().setIsVip(true);
        zoomTo(16f);
        CardRuntimeData.getInstance().setIsVip(false);
        zoomTo(14.2f);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayPopUpDialog);
        click(R.id.image_map_enlarge);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayPopUpDialog && pay.isShowing());
        // The enlarge past the limit shows the pay dialog and moves the camera back to 12.
        assertEquals(12f, map.aMap.getCameraPosition().zoom, 0);
        lastPage();
        pay.findViewById(R.id.ll_image_pay).performClick();
        assertOpened("PayWebActivity", "/m/products/index");
        // Tapping pay opens the products page and closes the dialog.
        assertFalse(pay.isShowing());
    }
}
