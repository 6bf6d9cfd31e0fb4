/*
 * Forwards the begin, update and end callbacks of a ScaleGestureDetector pinch to a GestureView's
 * hooks, returning the view's answers unchanged.
 */
package jp.quarotro.android.mindboard.canvas;

import android.view.ScaleGestureDetector;

class ScaleForwarder extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    private GestureView view;

    ScaleForwarder(GestureView view) {
        this.view = view;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        return this.view.onScaleChange(detector);
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // The view's return value decides whether the detector goes on with this scale gesture.
        return view.onScaleStart(detector);
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        view.onScaleEnd(detector);
    }

}
