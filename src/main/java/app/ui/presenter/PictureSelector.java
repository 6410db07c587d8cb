/*
 * Gets a picture from the camera or the album and reports its file path through the callback.
 * takePhoto and openAlbum start an activity for a result, and the owning Activity or Fragment must
 * forward its onActivityResult here. A picture that comes back is sent on to cropClass when one is
 * set; the crop's answer also returns through onActivityResult. The callback gets the path only
 * after that, or directly when no crop class is set. Cancelling, an empty capture or a failed copy
 * gives null.
 */
package app.ui.presenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.ui.view.PictureMenuProvider;
import lib.base.presenter.Presenter;
import lib.core.callback.DataCallback;

/** Camera or album picture through intents (results via onActivityResult), cropped by the crop class if set; the callback gets the path or null. */
public class PictureSelector extends Presenter {
    /**
     * The three request codes are consecutive, so onActivityResult can claim its results with one
     * range check.
     */
    public static final int REQUEST_CAMERA = 301, REQUEST_ALBUM = 302, REQUEST_CROP = 303;
    private final PictureMenuProvider view;
    private final Activity activity;
    private DataCallback<String> callback;
    private Class<?> cropClass;
    /**
     * Passed to the crop activity as the "scale" extra; it stays 1 unless setScale is called.
     */
    private float scale = 1f;
    /**
     * Set by takePhoto and read when REQUEST_CAMERA comes back.
     */
    private File cameraFile;

    public PictureSelector(PictureMenuProvider view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setCallback(DataCallback<String> callback, Class<?> cropClass) {
        this.callback = callback;
        // Must be called before takePhoto or openAlbum: the callback is used when the result
        // arrives or the start fails, and cropClass decides whether a crop follows.
        this.cropClass = cropClass;
    }

    public void takePhoto() {
        cameraFile = newFile(activity, "camera");
        // The camera app writes into the file through a content URI from this app's
        // "<package>.fileprovider" authority, which is why the intent grants write permission.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
    }

    public void openAlbum() {
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes outside 301..303 belong to other callers and are ignored.
        if (requestCode < REQUEST_CAMERA || requestCode > REQUEST_CROP) {
            return;
        }
        String path = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // If the camera returns OK without writing anything, the file has zero length and
                // counts as no picture.
                path = cameraFile != null && cameraFile.length() > 0 ? cameraFile.getAbsolutePath() : null;
            } else if (data != null) {
                // Album results are copied into the cache folder so later steps get a plain file
                // path; the crop screen returns its output in the "path" extra.
                path = requestCode == REQUEST_ALBUM ? copy(data.getData()) : data.getStringExtra("path");
            }
        }
        // A crop result is never cropped again, so the chain runs once: album, then crop, then
        // callback.
        if (path != null && requestCode != REQUEST_CROP && cropClass != null) {
            start(new Intent(activity, cropClass).putExtra("src", path).putExtra("scale", scale), REQUEST_CROP);
        } else if (callback != null) {
            callback.dataCallback(path);
        }
    }

    public static File newFile(Context context, String prefix) {
        File dir = new File(context.getCacheDir(), "pictures");
        dir.mkdirs();
        // The name ends with the current time in milliseconds, so pictures taken in different
        // milliseconds never share a file.
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    private void start(Intent intent, int requestCode) {
        try {
            // When the view is a Fragment, the request is started from it so the Fragment's own
            // onActivityResult receives the result.
            if (view instanceof Fragment) {
                ((Fragment) view).startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            // When no app can handle the intent, the callback gets null right away.
            if (callback != null) {
                callback.dataCallback(null);
            }
        }
    }

    private String copy(Uri uri) {
        if (uri == null) {
            return null;
        }
        File file = newFile(activity, "album");
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
