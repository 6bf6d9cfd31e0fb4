/*
 * Undo-stack entry that can be moved and replayed onto a PaintModel.
 */
package jp.quarotro.android.mindboard.canvas;

interface Transformable {
    void translate(float x, float y);

    void apply(PaintModel model);
}
