/*
 * Undoable operation that, when applied, appends its stroke to a PaintModel's stroke list.
 */
package jp.quarotro.android.mindboard.canvas;

class AddStrokeOp extends StrokeOperation {

    AddStrokeOp(Stroke targetStroke) {
        super(targetStroke);
    }

    @Override
    public final void apply(PaintModel model) {
        model.addStroke(stroke);
    }

}
