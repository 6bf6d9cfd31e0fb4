/*
 * Supplies the current canvas scale factor.
 */
package jp.quarotro.android.mindboard;

public interface CanvasScaleProvider {
    public float getCanvasScale();

}
