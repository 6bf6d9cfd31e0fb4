/*
 * Connects GestureDetector to a GestureView: GestureView creates one of these for each instance
 * with itself as the target, and the detector calls these methods while GestureView feeds it touch
 * events. Double taps, flings, long presses, scrolls, show-press and single taps go to the view's
 * hooks. onDown, onDoubleTapEvent and onSingleTapConfirmed answer false without reaching the view.
 */
package com.app.palm.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureForwarder implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    private GestureView view;

    GestureForwarder(GestureView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return view.onDoubleTap(event);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return view.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent event) {
        view.onLongPress(event);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return view.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent event) {
        // The view's boolean result is dropped because this listener method returns nothing.
        view.onShowPress(event);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return view.onSingleTapUp(event);
    }

}
