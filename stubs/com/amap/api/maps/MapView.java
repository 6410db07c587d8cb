// Stands in for AMap's MapView: a plain View that paints the map type's ground and the markers and hands taps to them.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.Marker;

public class MapView extends View {
    private static final int[] GROUND = {0xFFF2EFE9, 0xFF2F4A33, 0xFF1D2231, 0xFFE6EAF0, 0xFFF5F5F5};
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        map.restore(savedInstanceState);
        map.loaded();
    }

    // Nothing renders continuously here, so there is nothing to pause or resume.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        map.save(outState);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(GROUND[map.getMapType() - 1]);
        map.markers.removeIf(Marker::isRemoved);
        paint.setColor(0xFF2874FD);
        for (Marker m : map.markers) {
            Point p = map.toScreen(m);
            if (p == null) continue;
            Bitmap icon = m.getIcon() == null ? null : m.getIcon().getBitmap(getContext());
            Rect r = map.bounds(p, icon);
            if (icon != null) canvas.drawBitmap(icon, r.left, r.top, paint);
            else canvas.drawCircle(p.x, p.y, 12, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every finger lift counts as a tap, even after a drag; there is no panning, pinching or
        // rotating, which AMap's MapView handles.
        if (event.getAction() == MotionEvent.ACTION_UP && !map.tap((int) event.getX(), (int) event.getY())) {
            performClick();
        }
        return true;
    }
}
