package jp.quarotro.android.mindboard.shape;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

abstract class MirrorShape extends Shape {

    protected final List<Point> mirrorX(Point center, Point[] p) {

        List<Point> mirrored = new ArrayList<Point>();
        for (Point pp : p) {
            float x = pp.x();
            x = (x - center.x()) * -1 + center.x();
            mirrored.add(new Point(x, pp.y()));
        }
        return mirrored;
    }

    protected final void addPolyline(Path path, List<Point> pl) {

        if (pl.size() >= 1) {
            Point pp = pl.get(0);
            path.moveTo(pp.x(), pp.y());
            for (int i = 1; i < pl.size(); i++) {
                pp = pl.get(i);
                path.lineTo(pp.x(), pp.y());
            }
        }
    }

    protected final void addPolyline(Path path, Point[] pl) {

        List<Point> ppl = new ArrayList<Point>();
        for (Point pp : pl) {
            ppl.add(pp);
        }
        addPolyline(path, ppl);
    }

    protected final List<Point> mirrorXY(Point center, Point[] p) {

        List<Point> mirrored = new ArrayList<Point>();
        for (Point pp : p) {
            float x = pp.x();
            x = (x - center.x()) * -1 + center.x();
            float y = pp.y();
            y = (y - center.y()) * -1 + center.y();
            mirrored.add(new Point(x, y));
        }
        return mirrored;
    }

    protected final List<Point> mirrorY(Point center, Point[] p) {

        List<Point> mirrored = new ArrayList<Point>();
        for (Point pp : p) {
            float y = pp.y();
            y = (y - center.y()) * -1 + center.y();
            mirrored.add(new Point(pp.x(), y));
        }
        return mirrored;
    }

}
