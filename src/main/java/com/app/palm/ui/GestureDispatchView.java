/*
 * Turns the gesture hooks of GestureView into a single-tap broadcast. Every hook does nothing
 * except onSingleTapUp, which hands the event to each registered TouchListener in the order they
 * were added. Declining onScaleBegin stops pinch detection from starting, so moves are never held
 * back as part of a pinch.
 */
package com.app.palm.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * View that forwards single taps to its registered listeners.
 * 
 */

public class GestureDispatchView extends GestureView {

    private final List<TouchListener> listeners = new ArrayList<TouchListener>();

    public GestureDispatchView(Context context) {
        super(context);
    }

    public final void addListener(TouchListener listener) {
        listeners.add(listener);
    }

    @Override
	public void onMove(MotionEvent event) {
	}

    @Override
	public void onPointerDown(MotionEvent event) {
	}

    @Override
	public void onPressDown(MotionEvent event) {
	}

    @Override
	public void onPressUp(MotionEvent event) {
	}

    @Override
	public void onPointerUp(MotionEvent event) {
	}

    @Override
	protected final boolean onScale(ScaleGestureDetector detector) {
		return false;
	}

    @Override
	protected boolean onScaleBegin(ScaleGestureDetector detector) {
		return false;
	}

    @Override
	protected void onScaleEnd(ScaleGestureDetector detector) {
	}

    @Override
	public final boolean onSingleTapUp(MotionEvent event) {
		for (TouchListener listener : listeners) {
			listener.onTouch(event);
		}
		// Reports the tap as handled even when no listener is registered.
		return true;
	}
}
