// Stands in for AMap's CameraUpdate: a new target and/or an absolute or relative zoom.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;
    final float delta;

    CameraUpdate(LatLng target, float zoom, float delta) {
        this.target = target;
        this.zoom = zoom;
        this.delta = delta;
    }
}
