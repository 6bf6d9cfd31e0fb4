/*
 * Called after a tap flips the palm icon's selected state.
 */
package com.app.palm.ui;

public interface ToggleListener {

    void onToggle();
}
