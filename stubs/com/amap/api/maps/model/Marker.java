// Stands in for AMap's Marker: a map position or fixed screen pixels, an icon, removable.
package com.amap.api.maps.model;

import android.graphics.Point;

public class Marker {
    private final MarkerOptions options;
    private final Runnable redraw;
    private Point pixels;
    private boolean removed;

    public Marker(MarkerOptions options, Runnable redraw) {
        this.options = options;
        this.redraw = redraw;
    }

    public void remove() {
        removed = true;
        redraw.run();
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
        redraw.run();
    }

    // The callers set no title or snippet, so, as in AMap, there is no window to show.
    public void showInfoWindow() {
    }

    public LatLng getPosition() {
        return options.position;
    }

    public Point getPixels() {
        return pixels;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public boolean isRemoved() {
        return removed;
    }
}
