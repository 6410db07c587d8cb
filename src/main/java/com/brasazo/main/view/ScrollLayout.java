/*
 * Container that moves its content by changing its own scroll offset between three resting
 * positions: 0 for STATE_TOP, expandedScrollY for STATE_BOTTOM and the negative collapsedScrollY
 * for STATE_MIDDLE. onMeasure derives these offsets from the view height, a 210 dp header and an
 * 80 dp peek height. dispatchTouchEvent drags the content within those limits. On release between
 * them, settleAt picks a state, and setState runs a 200 ms linear animation to that state's
 * offset. A ScrollListener hears state changes and an alpha value derived from the scroll.
 */
package com.brasazo.main.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import lib.base.product.util.AppUtils;

public class ScrollLayout extends ViewGroup {

    //状态
    public static final int STATE_TOP = 0;
    public static final int STATE_BOTTOM = 1;
    public static final int STATE_MIDDLE = 2;
    /**
     * Reported to the listener while the content moves.
     */
    public static final int STATE_SCROLLING = 3;

    /**
     * 内容区起始位置
     **/
    public int maxOffset;
    /**
     * 展开时的滚动位置
     **/
    public int expandedScrollY;
    /**
     * 收起时的滚动位置
     **/
    public int collapsedScrollY;
    /**
     * 初始滚动位置
     **/
    public int zeroScrollY;
    /**
     * 回弹阈值
     **/
    public int snapThreshold;
    /**
     * 当前状态
     **/
    public int state;
    /**
     * 目标位置
     **/
    public int targetScrollY;
    /**
     * 开始位置
     **/
    public int startScrollY;

    /**
     * Single 0-to-1 animator shared by all transitions. Its update listener reads startScrollY and
     * targetScrollY, so setState must set both before starting it.
     */
    public ValueAnimator animator;
    /**
     * 0 before any animation and 1 after one ends. Any value in between means an animation is
     * running, and a touch down at that moment disables the whole gesture.
     */
    public float progress;

    public float lastY;
    /**
     * Set once vertical movement exceeds touchSlop and outweighs horizontal movement. Until then,
     * moves do not scroll.
     */
    public boolean dragging;
    public float downY;
    public float downX;

    public int peekHeight;
    /**
     * Cleared when a gesture starts mid-animation, so every later event in that gesture returns
     * false.
     */
    public boolean touchEnabled = true;
    public int width;
    public int height;
    public int headerHeight;

    public int touchSlop;

    public ScrollListener scrollListener;

    /**
     * 设置滚动监听
     *
     * @param scrollListener
     */
    public void setOnScrollChangedListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller(context);
    }

    private void initScroller(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        snapThreshold = AppUtils.dp2px(context, 45.0f);
        peekHeight = AppUtils.dp2px(context, 80.0f);//偷看高度
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                // Linear interpolation between start and target. For example, start 510, target 0
                // and progress 0.25 give 382.5, which is truncated to 382.
                float scroll = startScrollY + (targetScrollY - startScrollY) * progress;
                scrollTo(0, (int) scroll);
                postInvalidate();
                //渐显
                if (scrollListener != null) {
                    scrollListener.onStateChanged(STATE_SCROLLING);
                    if (getScrollY() > peekHeight) {
                        // Alpha stays 0 up to peekHeight, then grows with the scroll: scrollY 295
                        // with maxOffset 590 gives 295 * 255 / 590 = 127.
                        scrollListener.onScrollAlphaChanged(getScrollY() * 255 / maxOffset);
                    } else {
                        scrollListener.onScrollAlphaChanged(0);
                    }
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Forced to exactly 1 so the next touch down counts as idle. The listener then
                // hears the final state, which setState stored before the animation started.
                progress = 1.0f;
                if (scrollListener != null) {
                    scrollListener.onStateChanged(state);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                lastY = y;
                dragging = false;
                touchEnabled = true;
                // A touch at or above maxOffset in content coordinates misses the content and is
                // not consumed. With scrollY 0 and maxOffset 590, y 500 is refused and y 600 is
                // taken.
                if ((getScrollY() + y) <= maxOffset) {
                    return false;
                }
                // Children see the down only when no animation is running. Otherwise the gesture
                // is swallowed and later moves are refused.
                if (progress == 0 || progress == 1.0f) {
                    super.dispatchTouchEvent(ev);
                } else {
                    touchEnabled = false;
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!touchEnabled) {
                    return false;
                }
                // Positive when the finger moves up, which raises scrollY and pulls the content
                // upward.
                int offset = (int) (lastY - y);
                lastY = y;
                // In STATE_BOTTOM the children get each move first, and only moves they decline
                // reach the drag logic below.
                if (state == STATE_BOTTOM && super.dispatchTouchEvent(ev)) {
                    return true;
                }
                if (!dragging && Math.abs(y - downY) > touchSlop && Math.abs(y - downY) > Math.abs(x - downX)) {
                    dragging = true;
                }
                if (dragging) {
                    // Each drag step is clamped: reaching either limit pins the scroll there and
                    // sets the matching state, so the content never passes collapsedScrollY or
                    // expandedScrollY.
                    if ((getScrollY() + offset) <= collapsedScrollY) {
                        scrollTo(0, collapsedScrollY);
                        state = STATE_MIDDLE;
                        if (scrollListener != null) {
                            scrollListener.onStateChanged(state);
                        }
                    } else if ((getScrollY() + offset) >= expandedScrollY) {
                        scrollTo(0, expandedScrollY);
                        state = STATE_BOTTOM;
                        setRecyclerViewLastY(true);
                        if (scrollListener != null) {
                            scrollListener.onStateChanged(state);
                        }
                    } else {
                        scrollBy(0, offset);
                        if (scrollListener != null) {
                            if (getScrollY() > peekHeight) {
                                scrollListener.onScrollAlphaChanged(getScrollY() * 255 / maxOffset);
                            } else {
                                scrollListener.onScrollAlphaChanged(0);
                            }
                            scrollListener.onStateChanged(STATE_SCROLLING);
                        }
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchEnabled) {
                    if (dragging) {
                        // A release strictly between the limits goes to settleAt and is kept from
                        // the children. A release at a limit, or one without a drag, is passed to
                        // the children as usual.
                        if (getScrollY() > collapsedScrollY && getScrollY() < expandedScrollY) {
                            settleAt(getScrollY());
                            dragging = false;
                            return true;
                        }
                    }
                    setRecyclerViewLastY(state);
                    return super.dispatchTouchEvent(ev);
                } else {
                    return false;
                }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        if (count > 0) {
            int y = maxOffset;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                int h = child.getMeasuredHeight();
                // The first two children stack downward from maxOffset, and the third overlaps the
                // first; children after the third are not positioned. The second child's bottom is
                // maxOffset + height - peekHeight. For example, with 590, 800 and 80 that is 1310,
                // which meets the view's bottom edge at scroll 510.
                switch (i) {
                    case 0:
                        child.layout(0, y, width, y + h);
                        y += h;
                        break;
                    case 1:
                        child.layout(0, y, width, y + height - peekHeight - getChildAt(0).getMeasuredHeight());
                        y += h;
                        break;
                    case 2:
                        child.layout(0, maxOffset, width, maxOffset + h);
                        break;
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        headerHeight = AppUtils.dp2px(getContext(), 210.0f);//头高

        // Recomputed on every measure. At 1 px per dp with a height of 800: maxOffset 590,
        // expandedScrollY 510, collapsedScrollY -130.
        maxOffset = height - headerHeight;
        expandedScrollY = maxOffset - peekHeight;
        collapsedScrollY = maxOffset + peekHeight - height;
        zeroScrollY = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Picks the next state from where the drag ended, relative to the current state. From
     * STATE_TOP with a 45 px threshold, scroll 60 goes to STATE_BOTTOM, -50 goes to STATE_MIDDLE
     * and 30 returns to STATE_TOP. Any other state value starts no animation.
     */
    private void settleAt(int scrollY) {
        switch (state) {
            case STATE_TOP:
                if (scrollY > snapThreshold) {
                    setState(STATE_BOTTOM);
                } else if (scrollY < -snapThreshold) {
                    setState(STATE_MIDDLE);
                } else {
                    setState(STATE_TOP);
                }
                break;
            // With expandedScrollY 510, scroll 480 stays in STATE_BOTTOM, 400 (below 465) goes to
            // STATE_TOP, and any negative scroll goes to STATE_MIDDLE.
            case STATE_BOTTOM:
                if (scrollY < zeroScrollY) {
                    setState(STATE_MIDDLE);
                } else if (scrollY < (expandedScrollY - snapThreshold)) {
                    setState(STATE_TOP);
                } else {
                    setState(STATE_BOTTOM);
                }
                break;
            // With collapsedScrollY -130, -80 (above -85) goes to STATE_TOP, -100 stays in
            // STATE_MIDDLE, and any positive scroll goes to STATE_BOTTOM.
            case STATE_MIDDLE:
                if (scrollY > zeroScrollY) {
                    setState(STATE_BOTTOM);
                } else if (scrollY > (collapsedScrollY + snapThreshold)) {
                    setState(STATE_TOP);
                } else {
                    setState(STATE_MIDDLE);
                }
                break;
        }
    }

    /**
     * Stores the state first so the end callback reports it, then takes the current scroll as the
     * start and picks the target. An unknown state keeps the previous targetScrollY but still
     * restarts the animation.
     */
    public void setState(int state) {
        this.state = state;
        startScrollY = getScrollY();
        switch (state) {
            case STATE_TOP:
                targetScrollY = zeroScrollY;
                setRecyclerViewLastY(state);
                break;
            case STATE_BOTTOM:
                targetScrollY = expandedScrollY;
                setRecyclerViewLastY(state);
                break;
            case STATE_MIDDLE:
                targetScrollY = collapsedScrollY;
                setRecyclerViewLastY(state);
                break;
        }
        startAnimation();
    }

    public void startAnimation() {
        // Cancelling first lets a new target interrupt a running animation, which then restarts
        // from progress 0 at the current scroll.
        cancelAnimation();
        if (animator != null) {
            animator.start();
        }
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Reflects the last target chosen by setState, not the live scroll. A drag pinned at
     * collapsedScrollY without a later setState does not change it.
     */
    public boolean isCollapsed() {
        return targetScrollY == collapsedScrollY;
    }

    /**
     * 预留，目前不做处理
     */
    private void setRecyclerViewLastY(boolean isLast) {
    }

    private void setRecyclerViewLastY(int state) {
    }

    /**
     * 判断是在何种状态中
     */
    public interface ScrollListener {
        void onStateChanged(int state);

        void onScrollAlphaChanged(int alpha);
    }
}
