/*
 * Reflects each outline point across the center's x, so the CurvedShape outline is drawn mirrored
 * left to right with y unchanged.
 */
package jp.quarotro.android.mindboard.shape;

import com.a.a.a.mindmap.export.model.Point2;

public class FlippedShape extends CurvedShape {

    @Override
    protected final Point2 mirrorPoint(Point2 center, Point2 p) {
        float x = p.x();
        x = (x - center.x()) * -1 + center.x();
        return new Point2(x, p.y());
    }

}
