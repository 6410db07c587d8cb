/*
 * Adds to BaseActivity one optional CoreWidget, created in onCreateContent, and a single picture
 * request. The widget gets the launching intent and then onReady. After that this activity
 * forwards it onNewIntent, start, resume, pause, stop and destroy, and offers it each key event
 * first. takePicture stores its callback and starts the target with request code 300;
 * onActivityResult turns the returned "path" extra, or null, into one callback call.
 */
package com.app.baseproduct.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;

import com.app.widget.CoreWidget;

import lib.core.callback.DataCallback;

/**
 * Base of the web screens: hosts one CoreWidget (from onCreateWidget, after the subclass set its
 * layout), forwards lifecycle and keys to it, and takes a picture through a picking activity.
 */
public class BaseCameraActivity extends BaseActivity {
    public static final int REQUEST_TAKE_PICTURE = 300;
    /**
     * Null unless onCreateWidget is overridden; every forward below checks for that.
     */
    public CoreWidget widget;
    /**
     * Holds only the latest request's callback and is not cleared after a result, so any later
     * result with code 300 reaches it again.
     */
    public DataCallback<String> pictureCallback;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        widget = onCreateWidget();
        if (widget != null) {
            // The intent is set before onReady runs, so it is already in place when the widget
            // starts.
            widget.setIntent(getIntent());
            widget.onReady();
        }
    }

    public CoreWidget onCreateWidget() {
        return null;
    }

    public void setStatusBarColor(int colorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    /**
     * Starts the given activity for a result; the path it returns in the "path" extra reaches the
     * callback. The mode (0 menu, 1 dialog) is passed on as the "mode" extra.
     */
    public void takePicture(DataCallback<String> callback, Class<?> target, int mode) {
        pictureCallback = callback;
        startActivityForResult(new Intent(this, target).putExtra("mode", mode), REQUEST_TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so BaseActivity's presenter or result handler sees the same result
        // before the picture callback does.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PICTURE && pictureCallback != null) {
            // A cancelled result or a missing intent gives a null path, so the callback runs once
            // for every result with this code.
            String path = resultCode == RESULT_OK && data != null ? data.getStringExtra("path") : null;
            pictureCallback.dataCallback(path);
        }
    }

    /** Gives the widget the key first; true means it was handled. */
    public boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        return widget != null && widget.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the widget handles the key, the activity's default handling is skipped.
        return onKeyDownWidget(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return (widget != null && widget.onKeyUp(keyCode, event)) || super.onKeyUp(keyCode, event);
    }

    public void onRefresh() {}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (widget != null) {
            widget.onNewIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (widget != null) {
            widget.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (widget != null) {
            widget.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (widget != null) {
            widget.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (widget != null) {
            widget.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The widget is destroyed before super.onDestroy, so before BaseActivity dismisses its
        // dialog and notifies the presenter.
        if (widget != null) {
            widget.onDestroy();
        }
        super.onDestroy();
    }
}
