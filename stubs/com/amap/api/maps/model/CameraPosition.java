// Stands in for AMap's CameraPosition: target, zoom, and isAbroad (target outside China's rough bounds).
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final boolean isAbroad;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        isAbroad = target.longitude < 73.66 || target.longitude > 135.05 || target.latitude < 3.86 || target.latitude > 53.55;
    }
}
