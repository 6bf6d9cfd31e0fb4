/*
 * Contract for a drawable stroke: a selection flag, in-place translation, a radius hit test,
 * access to its points, and rendering into a Path through a LinearTransform.
 */
package jp.quarotro.android.mindboard.canvas;

import android.graphics.Path;

import com.a.a.a.mindmap.export.model.Point2;

import java.util.List;

public interface Stroke {
    /**
     * @param selected
     *            the selected to set
     */
    void setSelected(boolean selected);

    void translate(float x, float y);

    boolean hitTest(float x, float y, float radius);

    List<Point2> getPoints();

    void drawTo(Path path, LinearTransform transform);
}
