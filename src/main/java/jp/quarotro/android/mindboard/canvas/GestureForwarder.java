/*
 * Adapts Android GestureDetector callbacks onto a GestureView, so the view only needs to override
 * its own hook methods. Double tap, fling, long press, show press and single tap up pass straight
 * through, and scroll arrives as onDrag. Double-tap events, confirmed single taps and down events
 * stop here and always report false.
 */
package jp.quarotro.android.mindboard.canvas;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureForwarder implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    /**
     * The view that receives every forwarded callback; it is set once in the constructor.
     */
    private GestureView view;

    GestureForwarder(GestureView view) {
        this.view = view;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        return view.onDoubleTap(e);
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        return view.onFling(me1, me2, velocityX, velocityY);
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        view.onLongPressEvent(e);
    }

    @Override
    public final boolean onScroll(MotionEvent me1, MotionEvent me2, float distanceX, float distanceY) {
        return view.onDrag(me1, me2, distanceX, distanceY);
    }

    @Override
    public final void onShowPress(MotionEvent e) {
        view.onShowPressEvent(e);
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return view.onSingleTap(e);
    }

}
