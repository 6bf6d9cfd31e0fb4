/*
 * Provides reflection and polyline helpers for shapes built from one corner outline repeated four
 * ways. Each mirror method returns a new list of points reflected about a given center and does
 * not write to the input array. addPolyline appends the points to a path as one subpath.
 */
package jp.quarotro.android.mindboard.shape;

import com.a.a.a.mindmap.export.model.Point2;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

abstract class MirrorShape extends Shape {

    protected final List<Point2> mirrorX(Point2 center, Point2[] p) {

        List<Point2> mirrored = new ArrayList<Point2>();
        for (Point2 pp : p) {
            float x = pp.x();
            // Reflects about the center's x: with a center x of 50, x = 20 becomes 80.
            x = (x - center.x()) * -1 + center.x();
            mirrored.add(new Point2(x, pp.y()));
        }
        return mirrored;
    }

    protected final void addPolyline(Path path, List<Point2> pl) {

        // An empty list adds nothing, not even a moveTo. A single point adds only a moveTo.
        if (pl.size() >= 1) {
            Point2 pp = pl.get(0);
            path.moveTo(pp.x(), pp.y());
            for (int i = 1; i < pl.size(); i++) {
                pp = pl.get(i);
                path.lineTo(pp.x(), pp.y());
            }
        }
    }

    protected final void addPolyline(Path path, Point2[] pl) {

        List<Point2> ppl = new ArrayList<Point2>();
        for (Point2 pp : pl) {
            ppl.add(pp);
        }
        addPolyline(path, ppl);
    }

    /**
     * Reflecting both axes is a half turn about the center: with center (50,50), the point (20,0)
     * becomes (80,100).
     */
    protected final List<Point2> mirrorXY(Point2 center, Point2[] p) {

        List<Point2> mirrored = new ArrayList<Point2>();
        for (Point2 pp : p) {
            float x = pp.x();
            x = (x - center.x()) * -1 + center.x();
            float y = pp.y();
            y = (y - center.y()) * -1 + center.y();
            mirrored.add(new Point2(x, y));
        }
        return mirrored;
    }

    protected final List<Point2> mirrorY(Point2 center, Point2[] p) {

        List<Point2> mirrored = new ArrayList<Point2>();
        for (Point2 pp : p) {
            float y = pp.y();
            y = (y - center.y()) * -1 + center.y();
            mirrored.add(new Point2(pp.x(), y));
        }
        return mirrored;
    }

}
