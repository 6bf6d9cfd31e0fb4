/*
 * Callback given a view's new width and height in pixels.
 */
package com.app.palm.ui;

public interface SizeListener {

    void onSizeChanged(int width, int height);
}
