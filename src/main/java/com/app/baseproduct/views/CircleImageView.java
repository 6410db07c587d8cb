/*
 * Clips the image to a rounded rectangle whose corner radii are set in dp. With both radii at
 * zero, it draws as a plain image view.
 */
package com.app.baseproduct.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** ImageView with rounded corners: the image is clipped to a rounded rectangle. */
public class CircleImageView extends AppCompatImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radiusX, radiusY;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Corner radii in dp. */
    public void setRoundRadius(int xDp, int yDp) {
        // dp become pixels by the screen density, so 8 dp at density 2.0 gives 16 px. invalidate
        // then redraws with the new corners.
        float density = getResources().getDisplayMetrics().density;
        radiusX = xDp * density;
        radiusY = yDp * density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radiusX > 0 || radiusY > 0) {
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, radiusX, radiusY, Path.Direction.CW);
            // The clip must be set before super.onDraw so the image is drawn inside it. The path
            // is rebuilt on every draw so it follows the current size.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
