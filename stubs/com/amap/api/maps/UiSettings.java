// Stands in for AMap's UiSettings: the map's UI and gesture flags.
package com.amap.api.maps;

/**
 * Only stores the flags; AMap applies them to the map's on-screen controls and gestures.
 */
public class UiSettings {
    int logoPosition;
    boolean zoomControls = true, rotateGestures = true, tiltGestures = true, scaleControls, scaleByMapCenter;

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setGestureScaleByMapCenter(boolean enabled) {
        scaleByMapCenter = enabled;
    }
}
