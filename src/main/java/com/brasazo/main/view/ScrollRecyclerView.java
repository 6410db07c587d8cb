/*
 * RecyclerView that stops taking a drag once its list is at the top and the finger moves down. It
 * returns false from onTouchEvent for that move and for every later move until the next down, up
 * or cancel. scrollEnabled is static, so every instance shares the flag.
 */
package com.brasazo.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollRecyclerView extends RecyclerView {

    public static boolean scrollEnabled = true;
    public float lastTouchY;

    public ScrollRecyclerView(Context context) {
        this(context, null);
    }

    public ScrollRecyclerView(Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollRecyclerView(Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True only with a LinearLayoutManager whose first visible position is 0 or below and whose
     * first child's top is not above the list's top. An empty list or another layout manager
     * counts as not at the top, which keeps scrolling enabled.
     */
    private boolean isAtTop() {
        final LayoutManager layoutManager = this.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }

        if (!(layoutManager instanceof LinearLayoutManager)) {
            return false; // 目前仅处理 LinearLayoutManager
        }
        int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        View firstChild = getChildAt(0);
        boolean isTop = false;
        if (firstChild != null) {
            isTop = (firstVisibleItemPosition <= 0 && firstChild.getTop() >= 0);
        }
        return isTop;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                // Every new gesture starts with scrolling enabled.
                scrollEnabled = true;
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrollEnabled) {
                    return false;
                }
                float currentY = ev.getY();
                int deltaY = (int) (lastTouchY - currentY);
                lastTouchY = currentY;
                // deltaY is positive when the finger moves up. At the top, a 10 px downward move
                // gives -10 and disables scrolling, while an upward move keeps it enabled; super
                // still receives this move either way.
                scrollEnabled = !isAtTop() || deltaY > 0;
                super.onTouchEvent(ev);
                return scrollEnabled;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollEnabled = true;
                super.onTouchEvent(ev);
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
