/*
 * Callback an UndoManager calls with an UndoState when its model changes.
 */
package jp.quarotro.android.mindboard.canvas;

public interface UndoStateListener {
    void onStateChanged(UndoState state);
}
