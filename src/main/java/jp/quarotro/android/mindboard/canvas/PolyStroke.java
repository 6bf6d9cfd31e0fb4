/*
 * Freehand stroke kept as a list of points with a color and width, which adds its shape to an
 * Android Path through a LinearTransform. It picks a shape by point count: one point becomes a
 * tiny segment, two to six points become straight lines, and seven or more become a smoothed chain
 * of quadratic curves. getPoints returns the live list, and translate moves each point in place.
 */
package jp.quarotro.android.mindboard.canvas;

import android.graphics.Path;

import com.a.a.a.mindmap.export.model.Point2;
import com.a.a.a.mindmap.export.model.Box;

import java.util.ArrayList;
import java.util.List;

public class PolyStroke implements Stroke {
    private final float width;
    private final int colorValue;
    /**
     * Raw stroke coordinates, mapped through the transform only when drawing.
     */
    private final List<Point2> points;
    private boolean selected;

    public PolyStroke(final int color, final float lineThickness) {
        this.width = lineThickness;
        this.colorValue = color;
        this.points = new ArrayList<Point2>();
    }

    private static void drawPoint(final Path path, final Point2 pt,
            LinearTransform transform) {
        float x = transform.mapX(pt.x);
        float y = transform.mapY(pt.y);
        path.moveTo(x, y);
        // The 0.1 offset gives a lone point a non-empty segment; a bare moveTo would add nothing
        // visible to a stroked path.
        path.lineTo(x + 0.1f, y + 0.1f);
    }

    private static void drawCurve(final Path path, final List<Point2> points,
            LinearTransform transform) {
        Point2 start = points.get(0);
        path.moveTo(transform.mapX(start.x), transform.mapY(start.y));
        final int size = points.size();
        final int max = size - 2;
        // Each step uses the current point as the control point and the midpoint to the next point
        // as the end, so the joins stay smooth.
        if (max > 1) {
            for (int r = 1; r < max; r++) {
                final Point2 curPt = points.get(r);
                final Point2 nextPt = points.get(r + 1);
                final float nowX = transform.mapX(curPt.x);
                final float nowY = transform.mapY(curPt.y);
                final float midX = (nowX + transform.mapX(nextPt.x)) / 2;
                final float midY = (nowY + transform.mapY(nextPt.y)) / 2;
                path.quadTo(nowX, nowY, midX, midY);
            }
        }
        // The final segment ends exactly on the last point. With seven points the path starts at
        // p0, the loop for r=1..4 curves to the midpoints p1-p2 through p4-p5, then p5 controls
        // the curve that ends at p6.
        final Point2 curPt = points.get(size - 2);
        final Point2 endPt = points.get(size - 1);
        path.quadTo(transform.mapX(curPt.x), transform.mapY(curPt.y), transform.mapX(endPt.x), transform.mapY(endPt.y));
    }

    private static void drawPolyline(final Path path,
            final List<Point2> points, LinearTransform transform) {
        Point2 start = points.get(0);
        path.moveTo(transform.mapX(start.x), transform.mapY(start.y));
        final int size = points.size();
        for (int r = 1; r < size; r++) {
            final Point2 pt = points.get(r);
            path.lineTo(transform.mapX(pt.x), transform.mapY(pt.y));
        }
    }

    private void drawPath(final Path path, LinearTransform transform) {

        if (this.points.size() == 1) {
            drawPoint(path, points.get(0), transform);
        } else if (this.points.size() > 1) {
            // Curve smoothing starts only at seven points; shorter strokes stay polylines.
            if (this.points.size() > 6) {
                drawCurve(path, points, transform);
            } else {
                drawPolyline(path, points, transform);
            }
        }
    }

    @Override
    public final List<Point2> getPoints() {
        return this.points;
    }

    @Override
    public final void translate(final float x, final float y) {
        for (final Point2 point : this.points) {
            point.translate(x, y);
        }
    }

    @Override
    public final void drawTo(final Path path, LinearTransform transform) {
        drawPath(path, transform);
    }

    public final void addPoint(final Point2 pt) {
        this.points.add(pt);
    }

    @Override
    public final void setSelected(final boolean selected) {
        this.selected = selected;
    }

    @Override
    public final boolean hitTest(final float x, final float y,
                                 final float r) {
        // For x=10, y=10, r=5 this builds Box(5, 5, 10, 10); the loop stops at the first point the
        // box contains, and an empty stroke never hits.
        Box rect = new Box(x - r, y - r, r * 2, 2 * r);
        boolean ret = false;
        for (final Point2 pt : points) {
            if (rect.contains(pt.x, pt.y)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

}
