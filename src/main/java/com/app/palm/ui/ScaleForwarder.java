/*
 * Adapts ScaleGestureDetector callbacks to a GestureView by passing each scale begin, step and end
 * straight to the view's own hooks and returning the view's answers to the detector.
 */
package com.app.palm.ui;

import android.view.ScaleGestureDetector;

class ScaleForwarder extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    private GestureView view;

    ScaleForwarder(GestureView view) {
        this.view = view;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        return view.onScale(detector);
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        return view.onScaleBegin(detector);
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        view.onScaleEnd(detector);
    }

}
