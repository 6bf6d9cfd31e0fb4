/*
 * Draws four small triangles pointing outward from the middle of each padded edge, plus a vertical
 * and a horizontal bar joining opposite triangles. The triangles share one path and each bar has
 * its own. All three paths are built in local coordinates and then shifted by getMatrix.
 */
package jp.quarotro.android.mindboard.shape;

import com.a.a.a.mindmap.export.model.Point2;
import jp.quarotro.android.mindboard.layout.Margins;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class TrianglesShape extends Shape {

    /**
     * Adds an open three-point subpath; it reads only indices 0 to 2 of the array.
     */
    private static void addTriangle(Path p, Point2[] t) {

        p.moveTo(t[0].x(), t[0].y());
        p.lineTo(t[1].x(), t[1].y());
        p.lineTo(t[2].x(), t[2].y());
    }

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

            Path path = new Path();

            // upper
            Point2 p1 = new Point2(0.5f * w, 0);
            // The upper triangle's apex is at the top center. Its base runs from 37.5% to 62.5% of
            // the width at one eighth of the height.
            Point2 p2 = new Point2(0.375f * w, 0.125f * h);
            Point2 p3 = new Point2(0.625f * w, 0.125f * h);
            addTriangle(path, new Point2[] { p1, p2, p3 });

            // left
            Point2 p4 = new Point2(0.125f * w, 0.375f * h);
            Point2 p5 = new Point2(0, 0.5f * h);
            Point2 p6 = new Point2(0.125f * w, 0.625f * h);
            addTriangle(path, new Point2[] { p4, p5, p6 });

            // lower
            Point2 p7 = new Point2(0.5f * w, h);
            Point2 p8 = new Point2(0.375f * w, 0.875f * h);
            Point2 p9 = new Point2(0.625f * w, 0.875f * h);
            addTriangle(path, new Point2[] { p7, p8, p9 });

            // right
            Point2 p10 = new Point2(0.875f * w, 0.375f * h);
            Point2 p11 = new Point2(1 * w, 0.5f * h);
            Point2 p12 = new Point2(0.875f * w, 0.625f * h);
            addTriangle(path, new Point2[] { p10, p11, p12 });

            Path path2 = new Path();
            // The vertical bar is half as wide as the triangle base. With w = 100 the base is 25
            // and dx is 6.25, so the bar spans x 43.75 to 56.25, from the upper base at 0.125h to
            // the lower base at 0.875h.
            float dx = 0.25f * Math.abs(p3.x() - p2.x());
            path2.moveTo(p2.x() + dx, p2.y());
            path2.lineTo(p8.x() + dx, p8.y());
            path2.lineTo(p9.x() - dx, p9.y());
            path2.lineTo(p3.x() - dx, p3.y());

            Path path3 = new Path();
            // The horizontal bar follows the same rule on the side triangles' vertical base. With
            // h = 100, dy is 6.25 and the bar spans y 43.75 to 56.25, between x = 0.125w and
            // 0.875w.
            float dy = 0.25f * Math.abs(p6.y() - p4.y());
            path3.moveTo(p4.x(), p4.y() + dy);
            path3.lineTo(p10.x(), p10.y() + dy);
            path3.lineTo(p12.x(), p12.y() - dy);
            path3.lineTo(p6.x(), p6.y() - dy);

            // The returned order is the triangles, then the vertical bar, then the horizontal bar.
            List<Path> l = new ArrayList<Path>();
            l.add(path);
            l.add(path2);
            l.add(path3);

            Matrix matrix = getMatrix();
            // Each path is transformed in place, once per build. getPaths caches this list, so
            // cached calls do not translate it again.
            for (Path p : l) {
                p.transform(matrix);
            }
            paths = l;
        }
        return paths;
    }
}
