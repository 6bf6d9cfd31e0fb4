package jp.quarotro.android.mindboard.shape;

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
            Padding padding = getPadding();
            float w = bounds.right - bounds.left;
            w = w - (padding.left() + padding.right());
            float h = bounds.bottom - bounds.top;
            h = h - (padding.top() + padding.bottom());

            Point center = new Point(0.5f * w, 0.5f * h);
            Path path = new Path();
            Point p0 = new Point(0, 0);
            Point p1 = new Point(0.3f * w, 0);
            Point p2 = new Point(0.3f * w, 0.1f * h);
            Point p3 = new Point(0.1f * w, 0.1f * h);
            Point p4 = new Point(0.1f * w, 0.3f * h);
            Point p5 = new Point(0, 0.3f * h);
            Point p6 = new Point(0, 0);

            addPolyline(path, new Point[] { p0, p1, p2, p3, p4, p5, p6 });
            addPolyline(path, mirrorX(center, new Point[] { p0, p1, p2, p3, p4, p5, p6 }));
            addPolyline(path, mirrorXY(center, new Point[] { p0, p1, p2, p3, p4, p5, p6 }));
            addPolyline(path, mirrorY(center, new Point[] { p0, p1, p2, p3, p4, p5, p6 }));
            path.transform(getMatrix());
            paths = singletonList(path);
        }
        return paths;
    }
}
