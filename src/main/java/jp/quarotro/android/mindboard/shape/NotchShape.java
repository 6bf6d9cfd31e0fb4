/*
 * Draws four corner brackets, one per corner of the padded bounds, in a single path. The top-left
 * bracket is a seven-point L outline. MirrorShape's three reflections about the center place
 * copies at the top-right, bottom-right and bottom-left, and getMatrix then shifts the whole path.
 */
package jp.quarotro.android.mindboard.shape;

import com.a.a.a.mindmap.export.model.Point2;
import jp.quarotro.android.mindboard.layout.Margins;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class NotchShape extends MirrorShape {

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

            Point2 center = new Point2(0.5f * w, 0.5f * h);
            Path path = new Path();
            // The outline starts and ends at the origin. For w = h = 100 it traces (0,0), (30,0),
            // (30,10), (10,10), (10,30), (0,30) and back, an L with 10-unit arms against the
            // corner.
            Point2 p0 = new Point2(0, 0);
            Point2 p1 = new Point2(0.3f * w, 0);
            Point2 p2 = new Point2(0.3f * w, 0.1f * h);
            Point2 p3 = new Point2(0.1f * w, 0.1f * h);
            Point2 p4 = new Point2(0.1f * w, 0.3f * h);
            Point2 p5 = new Point2(0, 0.3f * h);
            Point2 p6 = new Point2(0, 0);

            addPolyline(path, new Point2[] { p0, p1, p2, p3, p4, p5, p6 });
            addPolyline(path, mirrorX(center, new Point2[] { p0, p1, p2, p3, p4, p5, p6 }));
            addPolyline(path, mirrorXY(center, new Point2[] { p0, p1, p2, p3, p4, p5, p6 }));
            addPolyline(path, mirrorY(center, new Point2[] { p0, p1, p2, p3, p4, p5, p6 }));
            path.transform(getMatrix());
            paths = singletonList(path);
        }
        return paths;
    }
}
