/*
 * Base of the undo operations, each holding one stroke; translating the operation moves that
 * stroke's points.
 */
package jp.quarotro.android.mindboard.canvas;

abstract class StrokeOperation implements Transformable {
    protected final Stroke stroke;

    StrokeOperation(Stroke targetStroke) {
        this.stroke = targetStroke;
    }

    @Override
    public final void translate(float x, float y) {
        this.stroke.translate(x, y);
    }
}
