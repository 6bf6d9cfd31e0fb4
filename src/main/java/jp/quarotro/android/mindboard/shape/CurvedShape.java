/*
 * Builds one curved-arrow outline from eight fractional points of the padded bounds, joined by
 * straight segments and two quadratic curves. Each point first goes through mirrorPoint, which
 * subclasses implement to keep the outline or flip it, so one outline gives several orientations.
 * The finished path is then shifted by getMatrix.
 */
package jp.quarotro.android.mindboard.shape;

import com.a.a.a.mindmap.export.model.Point2;
import jp.quarotro.android.mindboard.layout.Margins;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

abstract class CurvedShape extends Shape {

    private Point2[] buildOutline(float w, float h) {

        // The center is in local coordinates, before translation; mirrorPoint reflects about this
        // point.
        Point2 center = new Point2(w / 2, h / 2);

        Point2[] a = {
                new Point2(0.375f * w, 0),
                new Point2(0.375f * w, 0.25f * h),
                new Point2(1 * w, 0.25f * h),
                new Point2(w, h),
                new Point2(0.875f * w, 0.375f * h),
                new Point2(0.375f * w, 0.5f * h),
                new Point2(0.375f * w, 0.75f * h),
                new Point2(0, 0.375f * h) };

        // Points are replaced in place. createPaths reads indices 0 to 7 in a fixed order, so the
        // array must keep exactly eight entries.
        for (int i = 0; i < a.length; i++) {
            a[i] = mirrorPoint(center, a[i]);
        }
        return a;
    }

    protected abstract Point2 mirrorPoint(Point2 center, Point2 p);

    @Override
    protected final List<Path> createPaths() {

        List<Path> paths = null;
        RectF bounds = getBounds();
        if (bounds == null) {
            paths = new ArrayList<Path>();
        } else {
            Margins padding = getPadding();
            float w = bounds.right - bounds.left;
            w = w - (padding.left() + padding.right());
            float h = bounds.bottom - bounds.top;
            h = h - (padding.top() + padding.bottom());
            Point2[] p = buildOutline(w, h);

            Path path = new Path();

            path.moveTo(p[0].x(), p[0].y());
            path.lineTo(p[1].x(), p[1].y());
            // p[2] and p[4] are control points. For w = h = 100, the first curve runs from
            // (37.5,25) to (100,100), pulled toward (100,25).
            path.quadTo(p[2].x(), p[2].y(), p[3].x(), p[3].y());
            path.quadTo(p[4].x(), p[4].y(), p[5].x(), p[5].y());
            path.lineTo(p[6].x(), p[6].y());
            path.lineTo(p[7].x(), p[7].y());

            path.transform(getMatrix());
            paths = singletonList(path);
        }
        return paths;
    }
}
