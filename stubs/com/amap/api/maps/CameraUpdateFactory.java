// Stands in for AMap's CameraUpdateFactory.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * AMap's factory also offers other updates, such as newLatLng and zoomBy, which this stub lacks.
 */
public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, 0);
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(null, Float.NaN, 1);
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(null, Float.NaN, -1);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom, 0);
    }
}
