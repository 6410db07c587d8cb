/*
 * FrameLayout base for screen parts. It keeps the last intent handed to it and provides empty
 * lifecycle hooks for subclasses such as WebWidget to override.
 */
package com.app.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import lib.base.presenter.Presenter;

/**
 * A screen part with its own presenter; the hosting activity or fragment forwards its intent,
 * lifecycle and keys (onKeyDown/onKeyUp are View's) to it; subclasses override the hooks.
 */
public class CoreWidget extends FrameLayout {
    public Intent intent;

    public CoreWidget(Context context) {
        super(context);
    }

    public CoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Returns no presenter by default; subclasses that have one override this.
     */
    public Presenter getPresenter() {
        return null;
    }

    public void onReady() {}

    /**
     * The new intent replaces the stored one, so intent always holds the latest one handed in.
     */
    public void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}
}
