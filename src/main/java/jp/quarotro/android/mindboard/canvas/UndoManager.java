/*
 * Keeps a PaintModel's strokes equal to a replay, in order, of a stack of stroke operations. New
 * operations go onto the undo stack and empty the redo stack. Undo and redo move the top entry
 * between the two stacks and rebuild the model from scratch, while additions are applied one at a
 * time. Listeners hear each change through one of two cached UndoState objects, default or reset.
 */
package jp.quarotro.android.mindboard.canvas;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

class UndoManager {

    private PaintModel paintModel;
    private Stack<Transformable> undoStack;
    private Stack<Transformable> redoStack;
    private final List<UndoStateListener> listeners = new ArrayList<UndoStateListener>();
    private UndoState defaultState;
    private UndoState resetState;

    UndoManager() {
        resetStacks();
    }

    /**
     * Builds one reset state on first use and reuses it for every later reset notification.
     */
    private UndoState getResetState() {
        if (this.resetState == null) {
            this.resetState = UndoState.resetOf(this);
        }
        return this.resetState;
    }

    private UndoState getDefaultState() {
        if (this.defaultState == null) {
            this.defaultState = UndoState.defaultOf(this);
        }
        return this.defaultState;
    }

    private void resetStacks() {
        undoStack = new Stack<Transformable>();
        redoStack = new Stack<Transformable>();
    }

    public Stack<Transformable> getUndoStack() {
        return undoStack;
    }

    public Stack<Transformable> getRedoStack() {
        return redoStack;
    }

    final void pushOp(Transformable op) {

        // Appending the newest stroke gives the same model as a full replay, so only the top
        // operation is applied.
        if (op instanceof AddStrokeOp) {
            // ストロークの追加による更新は、追加ストロークの描画のみ行う
            undoStack.push(op);
            redoStack.clear();
            applyTopOp();
        } else {
            // それ以外（削除など）は、全体再描画
            undoStack.push(op);
            redoStack.clear();
            rebuildModel();
        }
    }

    final void loadPaintModel(PaintModel paintModel) {
        this.paintModel = paintModel;
        if (this.paintModel != null) {
            // Marks each loaded stroke selected and seeds the undo stack with one add operation
            // per stroke, so replaying rebuilds the loaded drawing and those strokes can be
            // undone.
            for (Stroke stroke : paintModel.getStrokes()) {
                stroke.setSelected(true);
                AddStrokeOp op = new AddStrokeOp(stroke);
                undoStack.push(op);
            }
        } else {
            undoStack.clear();
        }
    }

    final void addListener(UndoStateListener listener) {
        this.listeners.add(listener);
    }

    final void reset() {
        paintModel.clearStrokes();
        resetStacks();
        UndoState state = getResetState();
        for (UndoStateListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    final void undo() {
        if (canUndo()) {
            // For example, with undo [A,B] and redo [], undo leaves undo [A] and redo [B], and the
            // model is rebuilt from A alone.
            redoStack.push(undoStack.pop());
            rebuildModel();
        }
    }

    final void redo() {
        if (canRedo()) {
            undoStack.push(redoStack.pop());
            rebuildModel();
        }
    }

    final boolean canUndo() {
        return undoStack.size() > 0;
    }

    final boolean canRedo() {
        return redoStack.size() > 0;
    }

    final void rebuildModel() {
        // Clearing first keeps the replay from doubling strokes that are already present.
        paintModel.clearStrokes();
        for (Transformable op : undoStack) {
            op.apply(paintModel);
        }
        for (UndoStateListener listener : listeners) {
            listener.onStateChanged(getDefaultState());
        }
    }

    final void applyTopOp() {
        int undoCount = undoStack.size();
        if (undoCount > 0) {
            undoStack.get(undoCount - 1).apply(paintModel);
            for (UndoStateListener listener : listeners) {
                listener.onStateChanged(getDefaultState());
            }
        }
    }

    PaintModel getPaintModel() {
        if (paintModel == null) {
            paintModel = new PaintModel();
        }
        return paintModel;
    }
}
