/*
 * Two-axis drag scroller for a single oversized child. Measuring lets the child take its full
 * size, touch handling turns drags into scrollBy calls, and scrollTo clamps every offset to the
 * child's bounds.
 */
package com.sf.sdk.ui.widget.treeview.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one child larger than itself and scrolls it both vertically and horizontally by dragging.
 */
public class TwoDScrollView extends FrameLayout {

    private float lastX, lastY;
    private boolean dragging;

    public TwoDScrollView(Context context) {
        super(context);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // UNSPECIFIED in both axes lets the child measure as large as its content, ignoring this
        // view's size.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(spec, spec);
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        // Routes FrameLayout's measuring here, so margins are ignored as well.
        measureChild(child, widthSpec, heightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int slop = android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Once movement from the down point passes the touch slop on either axis, the gesture
            // is taken from the children; shorter moves stay with the children as taps.
            dragging = Math.abs(ev.getX() - lastX) > slop || Math.abs(ev.getY() - lastY) > slop;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Moving the finger left scrolls right: going from x 300 to 280 gives scrollBy(20, 0),
            // which goes through the clamped scrollTo.
            scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
            lastX = ev.getX();
            lastY = ev.getY();
        }
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            // For example, a child 1000 wide in a view 400 wide limits x to 0..600. A child
            // smaller than the view gives a negative upper bound, which max raises to 0.
            x = Math.max(0, Math.min(x, child.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, child.getHeight() - getHeight()));
        }
        super.scrollTo(x, y);
    }
}
