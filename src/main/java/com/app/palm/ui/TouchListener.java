/*
 * Receives each single-tap event a GestureDispatchView broadcasts to its listeners.
 */
package com.app.palm.ui;

import android.view.MotionEvent;

public interface TouchListener {

    void onTouch(MotionEvent event);
}
