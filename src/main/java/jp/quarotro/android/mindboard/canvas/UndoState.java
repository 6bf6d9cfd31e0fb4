/*
 * Notification value given to undo listeners, tying its owning UndoManager to mode 0 for ordinary
 * changes or mode 1 for a reset.
 */
package jp.quarotro.android.mindboard.canvas;

public class UndoState {
    public static int MODE_DEFAULT = 0;
    public static int MODE_RESET = 1;
    private UndoManager owner;
    private int mode;

    private UndoState(UndoManager manager, int mode) {
        this.owner = manager;
        this.mode = mode;
    }

    public static UndoState defaultOf(UndoManager manager) {
        return new UndoState(manager, UndoState.MODE_DEFAULT);

    }

    public static UndoState resetOf(UndoManager manager) {
        return new UndoState(manager, UndoState.MODE_RESET);
    }

}
