/*
 * Loads web images into ImageViews. The placeholder is shown at once, a key for the view is
 * recorded in PENDING, and the image is downloaded, decoded and optionally corner-rounded on a
 * three-thread pool. The result is posted to the main thread and set only if the view's key still
 * matches, so a recycled view shows only its latest request. PENDING is touched only in the
 * caller's thread and in main-thread posts, which assumes calls are made on the main thread.
 */
package lib.common.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.base.util.LogConfig;

/**
 * 把网络图片加载到 ImageView：后台线程下载解码，主线程设置；先显示占位图，可按角裁圆角。
 * 视图被复用时只显示最后一次请求的图片。
 */
public final class ImageLoader {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let views that are no longer used be collected even while their downloads are
     * still running.
     */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    public static void loadImage(Context context, String url, ImageView view) {
        loadRoundedImage(context, url, view, 0, 0, false, false, false, false);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder) {
        loadRoundedImage(context, url, view, placeholder, 0, false, false, false, false);
    }

    public static void loadRoundedImage(Context context, String url, ImageView view, int placeholder, int radiusDp) {
        loadRoundedImage(context, url, view, placeholder, radiusDp, true, true, true, true);
    }

    public static void loadRoundedImage(Context context, String url, ImageView view, int placeholder, int radiusDp,
                                        boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        if (view == null) return;
        if (placeholder != 0) view.setImageResource(placeholder);
        if (TextUtils.isEmpty(url)) {
            // An empty URL cancels any pending load for the view, so an earlier download cannot
            // replace the placeholder.
            PENDING.remove(view);
            return;
        }
        float radius = radiusDp * context.getResources().getDisplayMetrics().density;
        // Read now, before any download starts; it is 0 if the view is not laid out yet, and the
        // radius is then applied unscaled.
        int viewWidth = view.getWidth();
        // The key holds the URL, the radius and the corner flags, so the same URL with different
        // corners counts as a new request. Example: "u|8truetruefalsefalse".
        final String key = url + "|" + radiusDp + topLeft + topRight + bottomLeft + bottomRight;
        PENDING.put(view, key);
        POOL.execute(() -> {
            Bitmap bitmap = download(url);
            if (bitmap != null && radius > 0) {
                // Scales the radius from view pixels to bitmap pixels. Example: 8 dp at density 3
                // is 24 px; with a 300 px view and a 600 px bitmap, r is 48. That looks like 24 px
                // once the bitmap is shown at the view's width.
                float r = viewWidth > 0 ? radius * bitmap.getWidth() / viewWidth : radius;
                bitmap = round(bitmap, new float[]{topLeft ? r : 0, topRight ? r : 0, bottomRight ? r : 0, bottomLeft ? r : 0});
            }
            // On failure nothing is posted: the placeholder stays, and so does the PENDING entry
            // until the next load for that view.
            if (bitmap == null) return;
            Bitmap result = bitmap;
            MAIN.post(() -> {
                // A later load for the same view has replaced the key, so this result is dropped.
                if (key.equals(PENDING.get(view))) {
                    PENDING.remove(view);
                    view.setImageBitmap(result);
                }
            });
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            LogConfig.logError("ImageLoader", url + ": " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** corners: 左上、右上、右下、左下的半径（位图像素） */
    private static Bitmap round(Bitmap source, float[] corners) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float[] radii = new float[8];
        // Path radii are x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so each corner value is used twice; i / 2 maps 0 and 1 to 0, 2 and 3 to 1, and
        // so on.
        for (int i = 0; i < 8; i++) radii[i] = corners[i / 2];
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radii, Path.Direction.CW);
        // The clamp shader draws the source at the same coordinates, and pixels outside the
        // rounded path stay transparent in the ARGB_8888 output.
        new Canvas(out).drawPath(path, paint);
        return out;
    }
}
