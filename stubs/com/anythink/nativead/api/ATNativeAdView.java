// Stands in for TopOn's ATNativeAdView: the ad service's plain placeholder (a coloured "广告" label and a small close view).
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ATNativeAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable onClose;

    public ATNativeAdView(Context context) {
        super(context);
    }

    // Puts the placeholder into slot; a tap runs onClick, the close view (or showMs > 0 ending) closes it once.
    public void fill(ViewGroup slot, int width, int height, String closeText, long showMs, Runnable onClick, Runnable onClose) {
        // TopOn's ATNativeAdView has no such method; there the SDK renders the ad into the view
        // itself.
        this.onClose = onClose;
        TextView label = new TextView(getContext());
        label.setText("广告");
        label.setTextSize(20);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(0xFFFF8F00);
        label.setOnClickListener(v -> onClick.run());
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = new TextView(getContext());
        close.setText(closeText);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x80000000);
        close.setPadding(16, 8, 16, 8);
        close.setOnClickListener(v -> close());
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        slot.removeAllViews();
        slot.addView(this, new ViewGroup.LayoutParams(width, height));
        if (showMs > 0) {
            handler.postDelayed(this::close, showMs);
        }
    }

    private void close() {
        handler.removeCallbacksAndMessages(null);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        Runnable r = onClose;
        onClose = null;
        if (r != null) {
            r.run();
        }
    }
}
