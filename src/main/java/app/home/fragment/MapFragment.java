/*
 * Runs the home map screen on an AMap MapView: it sets up the map and its buttons, asks for
 * location permissions, checks that GPS is on, then marks the user's position and places a
 * street-view marker pinned to the map centre. Camera stops are told apart by comparing the new
 * zoom with the stored zoomLevel: a pan rebuilds the street marker, while a zoom change can bring
 * up the pay dialog and pull the camera back. The presenter fills the sliding image list, the
 * bottom home-town list and the hot-scenic dialog, and drives a chain of poster dialogs. Some
 * steps are deferred through pendingAction and pendingPosterLoad and run in the next onResume. The
 * presenter must exist before onViewCreated runs, because that method calls it straight away.
 */
package app.home.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.BaseFragment;
import app.core.base.util.CoordinateConverter;
import lib.base.product.api.ApiManager;
import lib.base.product.dialog.ConfirmDialog;
import lib.core.ui.listener.OnItemClickListener;
import lib.base.product.util.AppUtils;
import lib.base.core.LocationHelper;
import lib.core.callback.DataCallback;
import lib.base.presenter.Presenter;
import lib.base.util.LogConfig;
import app.ui.dialog.LeftMenuDialog;
import app.ui.dialog.HotScenicDialog;
import app.home.ui.view.MapFragmentView;
import app.home.ui.presenter.MapPresenter;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.app.baseproduct.dialog.NewUserDialog;
import com.app.baseproduct.dialog.PostersDialog;
import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.bean.AreaStreetsCapesB;
import com.app.baseproduct.model.bean.ImageListB;
import com.app.baseproduct.model.bean.PosterB;
import com.app.baseproduct.model.bean.SearchDate;
import com.app.baseproduct.model.protocol.HomePosterP;
import com.app.baseproduct.views.PosterView;
import com.brasazo.main.R;
import com.brasazo.main.activity.HistoricalTrackActivity;
import com.brasazo.main.adapter.MapHomeTownAdapter;
import com.brasazo.main.adapter.SlidingAdapter;
import com.brasazo.main.dialog.PayPopUpDialog;
import com.brasazo.main.view.ScrollLayout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：地图主Fragment
 */

public class MapFragment extends BaseFragment implements MapFragmentView, View.OnClickListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener {

    /**
     * Request code passed to requestPermissions in checkPermissions; the outcome is handled in
     * onPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_CODE = 18;
    /**
     * Request code used when the host activity opens the system location settings, so the result
     * goes to that activity's onActivityResult.
     */
    public static final int LOCATION_SETTINGS_REQUEST_CODE = 1315;
    public View layerButton, historyButton, hotButton, enlargeButton, narrowButton, locationButton, lookHomeButton, lookHomeBtn, lookHomeView, searchPosView;
    public ScrollLayout scrollLayout;
    /**
     * Permissions that were still missing on the last checkPermissions call, keyed by permission
     * name. It is rebuilt on each call, and onPermissionsResult reads it to build the dialog text.
     */
    public Map<String, String> permissionNames = new HashMap<>();
    public MapView mapView;
    public MapPresenter presenter;
    public LocationManager locationManager;
    /**
     * Marker for the user's own position; it is removed and re-added on each fix, so only one is
     * on the map.
     */
    public Marker positionMarker;
    /**
     * Pixel centre of the map view, worked out in addStreetMarker from the view's current size.
     */
    public int centerX, centerY;
    public AMap aMap;
    public UiSettings uiSettings;
    /**
     * Zoom used for programmatic camera moves, and also the last zoom the camera settled at.
     * onCameraChangeFinish compares against it to tell a pan (equal) from a zoom (different). The
     * location button sets it to 14, a search result to 16, and the pay dialog resets it to 12.
     */
    public float zoomLevel = 11;
    /**
     * Deferred poster step, run once in onResume. 0 means nothing is pending, 1 reloads the poster
     * in mode "1", and any other nonzero value resumes the location flow.
     */
    public int pendingAction = 0;
    public PayPopUpDialog payDialog;
    /**
     * Set when a non-VIP user taps the street marker and is sent to the products page; the next
     * onResume clears it and fetches the home poster after a delay.
     */
    public boolean pendingPosterLoad;
    public PosterView posterView;
    public SlidingAdapter slidingAdapter;
    public RecyclerView slidingRecycler, bottomRecycler;
    public MapHomeTownAdapter homeTownAdapter;
    public ImageView scrollIcon;
    /**
     * Camera position from the last finished camera move; openStreetscape reads its target and
     * isAbroad flag.
     */
    public CameraPosition cameraPosition;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        setRootView(view);
        mapView = view.findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before initMap calls getMap. Its
        // other lifecycle calls are forwarded in onResume, onPause, onDestroyView and
        // onSaveInstanceState.
        mapView.onCreate(savedInstanceState);
        initMap();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layerButton = view.findViewById(R.id.image_map_layer);
        historyButton = view.findViewById(R.id.image_map_history);
        hotButton = view.findViewById(R.id.image_map_hot);
        enlargeButton = view.findViewById(R.id.image_map_enlarge);
        narrowButton = view.findViewById(R.id.image_map_narrow);
        locationButton = view.findViewById(R.id.image_map_location);
        lookHomeButton = view.findViewById(R.id.image_map_look_home);
        lookHomeBtn = view.findViewById(R.id.iv_map_look_home_btn);
        lookHomeView = view.findViewById(R.id.view_look_home);
        slidingRecycler = view.findViewById(R.id.recy_map_sliding);
        posterView = view.findViewById(R.id.poster_view);
        bottomRecycler = view.findViewById(R.id.rv_bottom_sheet);
        scrollLayout = view.findViewById(R.id.scroll_layout_map);
        searchPosView = view.findViewById(R.id.view_map_search_pos);
        scrollIcon = view.findViewById(R.id.iv_bottom_sheet_scroll);
        layerButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        hotButton.setOnClickListener(this);
        enlargeButton.setOnClickListener(this);
        narrowButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        lookHomeButton.setOnClickListener(this);
        lookHomeBtn.setOnClickListener(this);
        searchPosView.setOnClickListener(this);
        scrollIcon.setOnClickListener(this);
        // Starts the camera on a fixed point at zoom 11 until a real location fix arrives.
        moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.908821, 116.397469), zoomLevel));
        // Passing false also asks for the storage write permission on this first check; the
        // location button passes true and asks only for location.
        checkPermissions(false);
        // Mode "0" starts the poster chain handled in onPosterLoaded.
        presenter.loadPoster("0");
        initScrollListener();
        // The home-town adapter must exist before loadHomeTowns returns, because showHomeTowns
        // uses it without a null check.
        initHomeTownList();
        // Created after the poster request, which is why showImageList checks this adapter for
        // null before using it.
        slidingAdapter = new SlidingAdapter(getActivity());
        slidingRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        slidingRecycler.setAdapter(slidingAdapter);
        presenter.loadHomeTowns(1);
    }

    public void refresh() {
        onVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
        if (mapView != null) {
            mapView.onResume();
        }
        // A search result handed over through the shared CardRuntimeData singleton. It is cleared
        // after centring on it, so coming back to the screen later does not move the camera there
        // again.
        SearchDate searchDate = CardRuntimeData.getInstance().getSearchDate();
        if (searchDate != null) {
            if (scrollLayout != null) {
                scrollLayout.setState(ScrollLayout.STATE_MIDDLE);
            }
            // Setting zoomLevel to the same zoom the camera moves to means the move finishes with
            // equal zooms, so the pay dialog check is skipped even though 16 is above 14.2.
            zoomLevel = 16;
            moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(searchDate.lat, searchDate.lon), zoomLevel));
            CardRuntimeData.getInstance().setSearchDate(null);
        }
        // The value is copied and cleared before acting, so each deferred step runs only once,
        // even if the step itself sets pendingAction again.
        if (pendingAction != 0) {
            int action = pendingAction;
            pendingAction = 0;
            if (action == 1) {
                presenter.loadPoster("1");
            } else {
                LocationHelper.getInstance().continueFlow(false);
            }
        }
        // The flag is cleared before loading, so the delayed poster fetch is scheduled once per
        // return from the products page.
        if (pendingPosterLoad) {
            pendingPosterLoad = false;
            loadHomePoster();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // A new view brings a new map, which initMap takes up.
        aMap = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public Presenter createPresenter() {
        // Creates the presenter lazily and returns the same instance on later calls.
        if (presenter == null) {
            presenter = new MapPresenter(this);
        }
        return presenter;
    }

    private void onVisible() {
    }

    /**
     * 获取权限
     */
    private void checkPermissions(boolean skipWrite) {
        // Cleared so that only the permissions missing in this call are kept for
        // onPermissionsResult.
        permissionNames.clear();
        // Below API 23 permissions are granted at install time, so the code goes straight to the
        // GPS check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Map<String, String> requested = new HashMap<>();
            requested.put(Manifest.permission.ACCESS_FINE_LOCATION, "");
            requested.put(Manifest.permission.ACCESS_COARSE_LOCATION, "");
            if (!skipWrite) {
                requested.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "");
            }
            // Keeps only the permissions that are not yet granted.
            for (String key : requested.keySet()) {
                if (getActivity().checkSelfPermission(key) != PackageManager.PERMISSION_GRANTED) {
                    permissionNames.put(key, requested.get(key));
                }
            }
            // If anything is missing, the system prompt is shown and the flow continues in
            // onPermissionsResult; otherwise it moves on to the GPS check.
            if (!permissionNames.isEmpty()) {
                requestPermissions(permissionNames.keySet().toArray(new String[0]), PERMISSION_REQUEST_CODE);
            } else {
                checkLocationService();
            }
        } else {
            checkLocationService();
        }
    }

    /**
     * Continues the flow after the permission prompt. If everything was granted it checks GPS. If
     * not, it shows a dialog whose two buttons both still call requestLocation; the positive
     * button first opens the app's details page in system settings.
     */
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> list = new LinkedList<>();
        // The permissions and grantResults arrays match by index. An empty result array leaves the
        // list empty, so it is handled like full approval.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                list.add(permissions[i]);
            }
        }
        if (list.isEmpty()) {
            checkLocationService();
        } else {
            StringBuilder builder = new StringBuilder();
            for (String permission : list) {
                builder.append(permissionNames.get(permission));
                builder.append("");
            }
            // 去掉末尾的分隔符
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            String content = "未授予必要权限: " + builder.toString() + "，请前往设置页面开启权限";
            new AlertDialog.Builder(getContext()).setMessage(content)
                    .setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestLocation();
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", "", null);
                            intent.setData(uri);
                            startActivity(intent);
                            requestLocation();
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Checks only the GPS provider. If GPS is on, location starts at once. If it is off, a dialog
     * either opens the system location settings through the host activity (location is not started
     * in that branch) or, on cancel, starts location anyway.
     */
    private void checkLocationService() {
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            requestLocation();
        } else {
            final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), true,
                    "定位服务已关闭",
                    "开启定位，更好的享受安全保障",
                    "", "");
            confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    getActivity().startActivityForResult(intent, LOCATION_SETTINGS_REQUEST_CODE);
                    confirmDialog.dismiss();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    confirmDialog.dismiss();
                    requestLocation();
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Starts location updates. The first non-null fix stops them, so each call places the position
     * marker once; the array holds latitude at index 0 and longitude at index 1, as showMyPosition
     * reads it.
     */
    private void requestLocation() {
        LocationHelper.getInstance().startLocation(new DataCallback<double[]>() {
            @Override
            public void dataCallback(double[] data) {
                super.dataCallback(data);
                if (null != data) {
                    LocationHelper.getInstance().stopLocation();
                    showMyPosition(data);
                }
            }
        });
    }

    private void initMap() {
        // The map is fetched and the one-time style calls run only while aMap is null, which is
        // true on first use and after onDestroyView. The type, listener and UI settings below are
        // applied again on every call.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setWorldVectorMapStyle("");
            aMap.accelerateNetworkInChinese(true);
            uiSettings = aMap.getUiSettings();
        }
        // Sets map type 2 as the starting type; the layer dialog can switch it later.
        aMap.setMapType(2);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        uiSettings.setLogoPosition(2);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setGestureScaleByMapCenter(true);
    }

    /**
     * Does nothing when the fragment is not attached. Otherwise it swaps the arrow icon: one image
     * when the sheet sits at the bottom, another for any other state.
     */
    private void initScrollListener() {
        if (getActivity() == null) {
            return;
        }

        scrollLayout.setOnScrollChangedListener(new ScrollLayout.ScrollListener() {
            @Override
            public void onScrollAlphaChanged(int alpha) {
            }

            @Override
            public void onStateChanged(int state) {
                if (state == ScrollLayout.STATE_BOTTOM) {
                    scrollIcon.setImageResource(R.drawable.img_bottom_sheet_scroll_bottom);
                } else {
                    scrollIcon.setImageResource(R.drawable.img_bottom_sheet_scroll_top);
                }
            }
        });

    }

    /**
     * Vertical list for the bottom sheet; with nested scrolling on, its scrolls are passed to a
     * nested-scrolling parent.
     */
    private void initHomeTownList() {
        homeTownAdapter = new MapHomeTownAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        bottomRecycler.setLayoutManager(layoutManager);
        bottomRecycler.setAdapter(homeTownAdapter);
        bottomRecycler.setNestedScrollingEnabled(true);
    }

    /**
     * Replaces the position marker and centres on it at the current zoomLevel, which is 11 at
     * first and 14 after the location button. It then rebuilds the street marker at the map
     * centre.
     */
    private void showMyPosition(double[] pos) {
        LatLng latLng = new LatLng(pos[0], pos[1]);
        MarkerOptions options = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.image_my_position));
        if (positionMarker != null) {
            positionMarker.remove();
        }
        positionMarker = aMap.addMarker(options);
        moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
        addStreetMarker();
    }

    /**
     * Type 1 zooms in and any other value zooms out, each as a 500 ms animation.
     */
    private void zoomMap(int zoomType) {
        if (zoomType == 1) {
            aMap.animateCamera(CameraUpdateFactory.zoomIn(), 500, null);
        } else {
            aMap.animateCamera(CameraUpdateFactory.zoomOut(), 500, null);
        }
    }

    /**
     * Opens the layer dialog with the current map type preselected; the chosen type is applied to
     * the map as soon as it is picked.
     */
    private void showMapTypeDialog() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        LeftMenuDialog leftMenuDialog = new LeftMenuDialog();
        leftMenuDialog.setMode(aMap.getMapType());
        leftMenuDialog.setSelectListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int mapType, Object name) {
                aMap.setMapType(mapType);
            }
        });
        leftMenuDialog.showDialog(fragmentManager);
    }

    @Override
    public void onClick(View v) {
        // Routes button taps by view id. The history button does nothing, and the three look-home
        // or search ids all open HistoricalTrackActivity.
        switch (v.getId()) {
            case R.id.image_map_layer:
                showMapTypeDialog();
                break;
            case R.id.image_map_history:
                break;
            case R.id.image_map_hot:
                presenter.loadHotScenic();
                break;
            case R.id.image_map_enlarge:
                zoomMap(1);
                break;
            case R.id.image_map_narrow:
                zoomMap(2);
                break;
            case R.id.image_map_location:
                // The zoom is set before the check so that the fix requestLocation delivers is
                // centred at 14; passing true skips the storage permission.
                zoomLevel = 14;
                checkPermissions(true);
                break;
            case R.id.image_map_look_home:
            case R.id.iv_map_look_home_btn:
            case R.id.view_map_search_pos:
                openActivity(HistoricalTrackActivity.class);
                break;
            case R.id.iv_bottom_sheet_scroll:
                if (scrollLayout != null) {
                    // Tapping the arrow opens the bottom sheet to its middle state.
                    scrollLayout.setState(ScrollLayout.STATE_MIDDLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the street marker from scratch. The old one is removed, the marker layout is
     * inflated with the next rotating image and rendered to a bitmap, and the marker is pinned to
     * a screen pixel rather than a map coordinate, so it stays at the view centre while the map
     * pans.
     */
    private void addStreetMarker() {
        if (streetMarker != null) {
            streetMarker.remove();
        }
        if (aMap != null) {
            View markView = View.inflate(getContext(), R.layout.mark_map_view, null);
            ImageView imageView = markView.findViewById(R.id.image_street_mark);
            imageView.setImageResource(nextStreetImage());
            Bitmap bitmap = captureView(markView);
            MarkerOptions markerOptions =
                    new MarkerOptions().draggable(true).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            streetMarker = aMap.addMarker(markerOptions);
            // Before layout the view size is 0, so the marker would land at pixel 0,0.
            centerX = mapView.getWidth() / 2;
            centerY = mapView.getHeight() / 2;
            streetMarker.setPositionByPixels(centerX, centerY);
            streetMarker.showInfoWindow();
        }
    }

    /**
     * The draggable centre marker; onMarkerClick compares the tapped marker against it.
     */
    public Marker streetMarker;

    /**
     * Renders a view that is not attached to any window into a bitmap. Measuring with UNSPECIFIED
     * gives its natural size, layout applies that size, and the drawing cache then holds the
     * pixels.
     */
    public static Bitmap captureView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Rotation position for the street image; it is 0 before the first call and stays in 1 to 5
     * after it.
     */
    public int streetImageIndex = 0;

    /**
     * Advances the rotation and returns its image. At 5 it resets to 0 before incrementing, so the
     * calls return images one, two, three, four, five, then one again; index 1 falls through to
     * the default.
     */
    private int nextStreetImage() {
        if (streetImageIndex == 5) {
            streetImageIndex = 0;
        }
        streetImageIndex++;
        switch (streetImageIndex) {
            case 2:
                return R.drawable.image_streetscape_image_two;
            case 3:

                return R.drawable.image_streetscape_image_three;
            case 4:
                return R.drawable.image_streetscape_image_fuor;
            case 5:
                return R.drawable.image_streetscape_image_five;
            default:
                return R.drawable.image_streetscape_image_one;
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * Runs when the camera stops. If the zoom equals zoomLevel (exact float equality) it treats
     * the move as a pan and rebuilds the street marker at the new centre. Otherwise it stores the
     * new zoom and may show the pay dialog; that branch does not rebuild the marker.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
        if (zoomLevel == cameraPosition.zoom) {
            refreshStreetMarker();
            LogConfig.log("mapdebug", "cameraPosition:" + cameraPosition.isAbroad);
        } else {
            zoomLevel = cameraPosition.zoom;
            LogConfig.info("", zoomLevel + "");
            showPayDialog();
        }
    }

    /**
     * Applies only to non-VIP users with no pay dialog already showing. Example: pinching to 15
     * finishes with 15 ≠ 11, so zoomLevel becomes 15, which is above 14.2, and the dialog opens.
     * zoomLevel is then set to 12 before the animation, so the move to 12 finishes as equal and
     * rebuilds the marker instead of opening the dialog again.
     */
    private void showPayDialog() {
        if (CardRuntimeData.getInstance().getIsVip()) {
            return;
        }
        if (payDialog != null && payDialog.isShowing()) {
            return;
        }
        if (zoomLevel > 14.2f) {
            payDialog = new PayPopUpDialog(getContext());
            payDialog.setListener(new PayPopUpDialog.OnPayClickListener() {
                @Override
                public void onPayClicked(Dialog dialog) {
                    AppUtils.openUrl("url://m/products/index");
                    dialog.dismiss();
                }
            });
            payDialog.show();
            zoomLevel = 12f;
            aMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel), 200, null);
        }
    }

    private void refreshStreetMarker() {
        addStreetMarker();
    }

    @Override
    public void onMapLoaded() {
        LogConfig.log("mapdebug", "onMapLoaded()");
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (streetMarker.equals(marker)) {
            openStreetscape();
            return true;
        }
        return false;
    }

    /*
     * 打开街景
     */
    private void openStreetscape() {
        // Non-VIP users are sent to the products page instead, and pendingPosterLoad makes the
        // next onResume fetch the home poster.
        if (!CardRuntimeData.getInstance().getIsVip()) {
            pendingPosterLoad = true;
            AppUtils.openUrl("url://m/products/index");
            return;
        }

        // Needs the presenter's permission and a known camera target. Outside the domestic area
        // the centre is converted to Google coordinates, otherwise to Baidu coordinates. The
        // converted array supplies latitude at index 0 and longitude at index 1 for the URL, and a
        // null conversion opens nothing.
        if (presenter.canViewStreetscape() && cameraPosition != null && cameraPosition.target != null) {
            double lon = cameraPosition.target.longitude;
            double lat = cameraPosition.target.latitude;
            if (cameraPosition.isAbroad) {
                double[] gps = CoordinateConverter.toGoogleCoordinate(lat, lon);
                if (gps != null) {
                    AppUtils.openUrl("url://m/streetscapes/gg_map?latitude=" + gps[0] + "&longitude=" + gps[1]);
                }
            } else {
                double[] gps = CoordinateConverter.toBaiduCoordinate(lat, lon);
                if (gps != null) {
                    AppUtils.openUrl("url://m/streetscapes/bd_map?latitude=" + gps[0] + "&longitude=" + gps[1]);
                }
            }
        }
    }

    /**
     * Animates over 1000 ms and does nothing while no map is attached.
     */
    private void moveCamera(CameraUpdate cu) {
        if (aMap != null) {
            aMap.animateCamera(cu, 1000, null);
        }
    }

    @Override
    public void showImageList(List<ImageListB> list) {
        if (slidingAdapter != null) {
            slidingAdapter.setData(list);
        }
    }

    /**
     * Drives the poster chain and refreshes the small poster on every call. Mode "0" shows a
     * new-user dialog when the big poster has items: item 0 requests mode "1" at once, any other
     * item defers that to onResume through pendingAction 1, and no items requests mode "1"
     * directly. Any other mode shows the big poster when it has an image: item 0 continues the
     * location flow, another item defers that as pendingAction 2, and no image continues at once.
     * The whole chain stops if the view, the result or the host activity is missing or finishing.
     */
    @Override
    public void onPosterLoaded(HomePosterP homePosterP, String mode) {
        if (posterView != null && homePosterP != null && hostActivity != null && !hostActivity.isFinishing()) {
            PosterB posterSmall = homePosterP.getPoster_small();
            if (posterSmall != null) {
                posterView.setLeft(true);
                posterView.setVisibility(View.VISIBLE);
                posterView.setData(posterSmall);
            } else {
                posterView.setVisibility(View.GONE);
            }

            if (TextUtils.equals("0", mode)) {
                if (homePosterP.getPoster_big() != null && homePosterP.getPoster_big().getCollection_list() != null && homePosterP.getPoster_big().getCollection_list().size() > 0) {
                    NewUserDialog dialog = new NewUserDialog(hostActivity);
                    dialog.setData(homePosterP.getPoster_big().getCollection_list());
                    dialog.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int index, Object data) {
                            if (index == 0) {
                                presenter.loadPoster("1");
                            } else {
                                pendingAction = 1;
                            }
                        }
                    });
                    dialog.show();
                } else {
                    presenter.loadPoster("1");
                }
            } else {
                if (homePosterP != null && homePosterP.getPoster_big() != null && !TextUtils.isEmpty(homePosterP.getPoster_big().getImage_url())) {
                    PostersDialog dialog = new PostersDialog(hostActivity);
                    dialog.setData(homePosterP);
                    dialog.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int index, Object data) {
                            if (index == 0) {
                                LocationHelper.getInstance().continueFlow(false);
                            } else {
                                pendingAction = 2;
                            }
                        }
                    });
                    dialog.show();
                } else {
                    LocationHelper.getInstance().continueFlow(false);
                }
            }
        }
    }

    /**
     * A null or empty list leaves the adapter's previous data in place.
     */
    @Override
    public void showHomeTowns(List<AreaStreetsCapesB> list) {
        if (list != null && list.size() > 0) {
            homeTownAdapter.setData(list);
        }
    }

    /*
    * 弹窗
    * */
    private void showPosterDialog(HomePosterP info) {
        // Shows the big poster only while the activity is alive and the poster has an image URL.
        // No item listener is set, so taps in this dialog start no follow-up step here.
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            if (info != null && info.getPoster_big() != null && !TextUtils.isEmpty(info.getPoster_big().getImage_url())) {
                PostersDialog dialog = new PostersDialog(getActivity());
                dialog.setData(info);
                dialog.show();
            }
        }
    }

    @Override
    public void showStreets(List<AreaStreetsCapesB> list) {

        // Shows the hot-scenic dialog only while the activity is alive; the list is passed through
        // as it is.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            HotScenicDialog hotScenicDialog = new HotScenicDialog();
            hotScenicDialog.setScenicSpots(list);
            hotScenicDialog.showDialog(fragmentManager);
        }

    }

    private void loadHomePoster() {
        // The no-argument Handler binds to the calling thread's looper; here that is the main
        // thread, because the call comes from onResume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 请求数据
                ApiManager.getInstance().getHomePoster("4", new DataCallback<HomePosterP>() {
                    @Override
                    public void dataCallback(HomePosterP info) {
                        if (info != null) {
                            // 是否已经是vip
                            CardRuntimeData.getInstance().setIsVip(info.getIs_vip());
                            if (info.isErrorNone()) {
                                showPosterDialog(info);
                            }
                        }
                    }
                });
            }
        }, 3000);

    }
}
