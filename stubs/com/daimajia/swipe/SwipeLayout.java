// Stand-in for com.daimajia.swipe.SwipeLayout (the AndroidSwipeLayout library, not served by any
// registry): a FrameLayout whose last child (the surface) slides aside on a horizontal swipe to
// reveal its first child (the bottom view, laid out at the end edge); close() slides it back.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;

    /**
     * Only the XML-inflation constructor exists here; the library also has a constructor that
     * takes just a Context.
     */
    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getBottomView().setVisibility(INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        int end = getWidth() - getPaddingRight();
        bottomView.layout(end - bottomView.getMeasuredWidth(), bottomView.getTop(), end, bottomView.getBottom());
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildAt(0);
    }

    /** Slides the surface back over the bottom view. */
    public void close() {
        getSurfaceView().animate().translationX(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                getBottomView().setVisibility(INVISIBLE);
            }
        });
    }

    private void open() {
        getSurfaceView().animate().translationX(-getBottomView().getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /** Follows a gesture; returns true once it has become a horizontal drag. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startTranslation = getSurfaceView().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    getBottomView().setVisibility(VISIBLE);
                }
                if (dragging) {
                    float t = Math.max(-getBottomView().getWidth(), Math.min(0, startTranslation + dx));
                    getSurfaceView().setTranslationX(t);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (getSurfaceView().getTranslationX() < -getBottomView().getWidth() / 2f) {
                        open();
                    } else {
                        close();
                    }
                }
                dragging = false;
                break;
        }
        return dragging;
    }
}
