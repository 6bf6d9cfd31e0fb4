/*
 * Callbacks for stroke changes on a DrawView, fullscreen toggles and double taps.
 */
package jp.quarotro.android.mindboard.canvas;

public interface DrawingListener {

    void onStrokesChanged(DrawView view);

    void onFullscreenToggle();

    void onDoubleTap();
}
