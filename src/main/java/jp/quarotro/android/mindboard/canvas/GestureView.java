/*
 * Base View that turns raw touch and hover input into hooks for subclasses. Each touch event goes
 * first to a scale detector and then to a gesture detector, whose callbacks return through
 * ScaleForwarder and GestureForwarder. The masked action then picks the down, pointer-down, move,
 * up or pointer-up hook. Tap, fling, long-press and show-press hooks do nothing by default.
 */
package jp.quarotro.android.mindboard.canvas;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

abstract class GestureView extends View {
    /**
     * Button state from the previous unhandled hover event, so a held secondary button fires
     * onHoverPress only once.
     */
    private int lastButtonState;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    GestureView(Context context) {
        super(context);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleForwarder(this));
        this.gestureDetector = new GestureDetector(context,
            new GestureForwarder(this));
    }

    protected void onLongPressEvent(MotionEvent e) {
    }

    protected boolean onSingleTap(MotionEvent e) {
        return false;
    }

    protected boolean onShowPressEvent(MotionEvent e) {
        return false;
    }

    protected abstract void onHoverPress(MotionEvent event);

    protected abstract boolean onScaleChange(ScaleGestureDetector detector);

    protected abstract boolean onScaleStart(ScaleGestureDetector detector);

    protected abstract void onScaleEnd(ScaleGestureDetector detector);

    protected boolean onFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        return false;
    }

    protected abstract boolean onDoubleTap(MotionEvent e);

    protected abstract boolean onDrag(MotionEvent me1, MotionEvent me2, float x, float y);

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        boolean handled = super.onHoverEvent(event);
        if (!handled) {
            final int buttonState = event.getButtonState();
            // Fires only on a change into exactly BUTTON_SECONDARY: going from 0 to secondary
            // fires, staying on secondary does not, and secondary plus primary together does not
            // match.
            if (lastButtonState != buttonState && MotionEvent.BUTTON_SECONDARY == buttonState) {
                onHoverPress(event);
                handled = true;
            }
            lastButtonState = buttonState;
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);

        // The detectors run before the hooks, so isInProgress below already reflects this event.
        this.scaleDetector.onTouchEvent(ev);
        this.gestureDetector.onTouchEvent(ev);

        // Strips the pointer-index bits so that pointer-down and pointer-up compare equal
        // whichever finger caused them.
        int action = BitMask.bitAnd(ev.getAction(), MotionEvent.ACTION_MASK);
        if (action == MotionEvent.ACTION_DOWN) {
            onTouchDown(ev);
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            onPointerDown(ev);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // Moves made while a pinch is in progress go only to the scale detector, not to
            // onTouchMove.
            if (!scaleDetector.isInProgress()) {
                onTouchMove(ev);
            }
        }
        if (action == MotionEvent.ACTION_UP) {
            onTouchUp(ev);
        }
        if (action == MotionEvent.ACTION_POINTER_UP) {
            onPointerUp(ev);
        }
        // Always claims the event, so later events of the same gesture keep arriving at this view.
        return true;
    }

    protected abstract void onTouchDown(MotionEvent ev);

    protected abstract void onPointerDown(MotionEvent ev);

    protected abstract void onTouchMove(MotionEvent ev);

    protected abstract void onPointerUp(MotionEvent ev);

    protected abstract void onTouchUp(MotionEvent ev);
}
