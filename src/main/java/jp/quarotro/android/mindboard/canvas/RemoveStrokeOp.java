/*
 * Undoable operation that, when applied, removes its stroke from a PaintModel's stroke list.
 */
package jp.quarotro.android.mindboard.canvas;

class RemoveStrokeOp extends StrokeOperation {

    RemoveStrokeOp(Stroke targetStroke) {
        super(targetStroke);
    }

    @Override
    public final void apply(PaintModel model) {
        model.removeStroke(stroke);
    }

}
