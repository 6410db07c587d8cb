/*
 * Runs one of two ways, chosen in onCreateContent: given a "src" path it crops that file at once
 * and finishes; otherwise it asks takePicture for a picture and finishes with whatever path comes
 * back. Either way finishWith sends the result: RESULT_OK with the "path" extra, or
 * RESULT_CANCELED when the path is null.
 */
package com.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.app.baseproduct.activity.DefaultCameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.ui.presenter.PictureSelector;
import lib.core.callback.DataCallback;

/** Crops the "src" picture to the "scale" (height/width) ratio, or without "src" offers camera and album and crops the choice; result: "path". */
public class CropActivity extends DefaultCameraActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        String src = getIntent().getStringExtra("src");
        if (src != null) {
            // A missing "scale" defaults to 1, a square crop.
            finishWith(crop(src, getIntent().getFloatExtra("scale", 1f)));
            return;
        }
        takePicture(new DataCallback<String>() {
            @Override
            public void dataCallback(String path) {
                finishWith(path);
            }
        }, CropActivity.class, getIntent().getIntExtra("mode", menuType));
    }

    @Override
    public void onPictureMenuCancel() {
        finishWith(null);
    }

    private void finishWith(String path) {
        setResult(path == null ? RESULT_CANCELED : RESULT_OK, new Intent().putExtra("path", path));
        finish();
    }

    private String crop(String src, float scale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        options.inJustDecodeBounds = false;
        // The first decode reads only the size. The sample size is the width over 1080, at least
        // 1, so a 4000-pixel-wide image decodes with 3 and anything under 2160 wide decodes at
        // full size.
        options.inSampleSize = Math.max(1, options.outWidth / 1080);
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        // A file that can't be decoded ends as RESULT_CANCELED through finishWith.
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Takes the largest centred rectangle of ratio scale that fits. For a 1000x1000 bitmap and
        // scale 1.5, cw is round(666.7)=667 and ch is min(1000, round(1000.5))=1000, giving a
        // 667x1000 crop at x offset 166.
        int cw = Math.min(w, Math.round(h / scale)), ch = Math.min(h, Math.round(cw * scale));
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        File file = PictureSelector.newFile(this, "crop");
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            // A write failure returns null, which finishWith reports as RESULT_CANCELED.
            return null;
        }
    }
}
