// Stands in for AMap's map controller: camera state and animation, map type, markers and their taps, no tiles.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final String STATE = "amap.camera";
    final Handler handler = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new ArrayList<>();
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private int mapType = 1;
    private OnCameraChangeListener cameraListener;
    private OnMapLoadedListener loadedListener;
    private OnMarkerClickListener markerListener;
    private Runnable finish;
    private CancelableCallback finishCallback;

    AMap(MapView view) {
        this.view = view;
    }

    // Tile styles and network acceleration: there are no tiles to fetch here.
    public void setWorldVectorMapStyle(String style) {
    }

    public void accelerateNetworkInChinese(boolean enable) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // 1 normal, 2 satellite, 3 night, 4 navigation, 5 bus; other values are ignored.
    public void setMapType(int type) {
        if (type >= 1 && type <= 5) {
            mapType = type;
            view.invalidate();
        }
    }

    public int getMapType() {
        return mapType;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view::invalidate);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    // The camera takes the new state at once; the listener hears the change now and its end after the duration.
    // A new animation cancels a running one, whose end is then not reported.
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = Float.isNaN(update.zoom) ? camera.zoom + update.delta : update.zoom;
        final CameraPosition position = camera = new CameraPosition(target, Math.max(3f, Math.min(20f, zoom)));
        view.invalidate();
        if (finish != null) {
            handler.removeCallbacks(finish);
            if (finishCallback != null) finishCallback.onCancel();
        }
        finishCallback = callback;
        finish = () -> {
            finish = null;
            finishCallback = null;
            if (cameraListener != null) cameraListener.onCameraChangeFinish(position);
            if (callback != null) callback.onFinish();
        };
        // onCameraChange fires once here, while AMap calls it repeatedly as the camera moves
        // during the animation.
        handler.post(() -> {
            if (cameraListener != null) cameraListener.onCameraChange(position);
        });
        handler.postDelayed(finish, durationMs);
    }

    void loaded() {
        handler.post(() -> {
            if (loadedListener != null) loadedListener.onMapLoaded();
        });
    }

    void save(Bundle out) {
        out.putDoubleArray(STATE, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom, mapType});
    }

    void restore(Bundle in) {
        double[] s = in == null ? null : in.getDoubleArray(STATE);
        if (s != null) {
            camera = new CameraPosition(new LatLng(s[0], s[1]), (float) s[2]);
            mapType = (int) s[3];
        }
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        finish = null;
        markers.clear();
    }

    // Web Mercator world pixels (256 px tiles) of a point at the current zoom.
    private double[] world(LatLng p) {
        double size = 256 * Math.pow(2, camera.zoom), sin = Math.sin(Math.toRadians(p.latitude));
        return new double[]{(p.longitude + 180) / 360 * size, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    Point toScreen(Marker m) {
        if (m.getPixels() != null || m.getPosition() == null) return m.getPixels();
        double[] c = world(camera.target), p = world(m.getPosition());
        return new Point((int) Math.round(p[0] - c[0] + view.getWidth() / 2.0), (int) Math.round(p[1] - c[1] + view.getHeight() / 2.0));
    }

    // Icon rectangle anchored at its bottom centre, or a 48 px square around a marker without a drawable icon;
    // taps within 8 px of it hit the marker.
    Rect bounds(Point p, Bitmap icon) {
        int w = icon != null ? icon.getWidth() : 48, h = icon != null ? icon.getHeight() : 48;
        return icon != null ? new Rect(p.x - w / 2, p.y - h, p.x + w - w / 2, p.y) : new Rect(p.x - 24, p.y - 24, p.x + 24, p.y + 24);
    }

    boolean tap(int x, int y) {
        markers.removeIf(Marker::isRemoved);
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            Point p = toScreen(m);
            Bitmap icon = m.getIcon() == null ? null : m.getIcon().getBitmap(view.getContext());
            Rect r = p == null ? null : bounds(p, icon);
            if (r != null && x >= r.left - 8 && x <= r.right + 8 && y >= r.top - 8 && y <= r.bottom + 8) {
                return markerListener != null && markerListener.onMarkerClick(m);
            }
        }
        return false;
    }
}
