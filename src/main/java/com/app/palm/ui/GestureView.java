/*
 * Base view that sends raw touch events through a scale detector and a gesture detector, then to
 * its own hooks. Each event goes first to both detectors, whose forwarders call back into the
 * scale and tap hooks. Its masked action then selects one of five press, pointer or move hooks
 * that subclasses must supply. Gesture hooks do nothing by default and return false.
 */
package com.app.palm.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

abstract class GestureView extends View {

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    GestureView(Context context) {
        super(context);
        // Each forwarder holds this view, so detector callbacks land in the overridable hooks
        // below.
        gestureDetector = new GestureDetector(context, new GestureForwarder(
                this));
        scaleDetector = new ScaleGestureDetector(context, new ScaleForwarder(
                this));
    }

    protected void onLongPress(MotionEvent event) {
    }

    protected boolean onScroll(MotionEvent event1, MotionEvent event2,
            float distanceX, float distanceY) {
        return false;
    }

    protected boolean onFling(MotionEvent event1, MotionEvent event2,
            float velocityX, float velocityY) {
        return false;
    }

    abstract boolean onScale(ScaleGestureDetector detector);

    protected abstract boolean onScaleBegin(ScaleGestureDetector detector);

    protected abstract void onScaleEnd(ScaleGestureDetector detector);

    protected boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    protected boolean onShowPress(MotionEvent event) {
        return false;
    }

    protected boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    public abstract void onMove(MotionEvent event);

    public abstract void onPointerDown(MotionEvent event);

    public abstract void onPressDown(MotionEvent event);

    public abstract void onPressUp(MotionEvent event);

    public abstract void onPointerUp(MotionEvent event);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // The scale detector sees the event before the move check below, so isInProgress already
        // reflects this event.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Masking drops the pointer-index bits, so secondary-pointer down and up match their
        // constants for any finger.
        final int action = BitUtil.and(event.getAction(), MotionEvent.ACTION_MASK);
        if (action == MotionEvent.ACTION_DOWN) {
            onPressDown(event);
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            onPointerDown(event);
        }
        if (action == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            onMove(event);
        }
        if (action == MotionEvent.ACTION_UP) {
            onPressUp(event);
        }
        if (action == MotionEvent.ACTION_POINTER_UP) {
            onPointerUp(event);
        }
        // Always claims the event so the rest of the gesture keeps arriving here; the result of
        // super.onTouchEvent is not used.
        return true;
    }
}
