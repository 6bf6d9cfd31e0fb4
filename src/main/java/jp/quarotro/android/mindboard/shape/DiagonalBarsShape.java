/*
 * Draws an X mark as two separate quadrilateral bars crossing inside the padded bounds.
 * createPaths insets a rectangle by a fifth of each dimension. One bar runs along its top-left to
 * bottom-right diagonal and the other along top-right to bottom-left, and both are then shifted by
 * getMatrix.
 */
package jp.quarotro.android.mindboard.shape;

import com.a.a.a.mindmap.export.model.Point2;
import jp.quarotro.android.mindboard.layout.Margins;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class DiagonalBarsShape extends Shape {

    /**
     * Offsets both ends by half the thickness toward (-1,-1) and (+1,+1). That direction is
     * perpendicular to a line from upper right to lower left, such as c to d, so it widens such a
     * bar.
     */
    private void addSlashBar(Path p, Point2 a, Point2 b, float thick) {

        float t = thick / 2;
        p.moveTo(a.x() - t, a.y() - t);
        p.lineTo(b.x() - t, b.y() - t);
        p.lineTo(b.x() + t, b.y() + t);
        p.lineTo(a.x() + t, a.y() + t);
    }

    /**
     * Offsets both ends toward (+1,-1) and (-1,+1), which is perpendicular to a line from upper
     * left to lower right, such as a to b.
     */
    private void addBackslashBar(Path p, Point2 a, Point2 b, float thick) {

        float t = thick / 2;
        p.moveTo(a.x() + t, a.y() - t);
        p.lineTo(b.x() + t, b.y() - t);
        p.lineTo(b.x() - t, b.y() + t);
        p.lineTo(a.x() - t, a.y() + t);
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

            // This is the inset fraction. With w = h = 100, the bars run from (20,20) to (80,80)
            // and from (80,20) to (20,80).
            final float t = 0.2f;

            float x1 = 0;
            float y1 = 0;
            float x2 = w;
            float y2 = h;

            // 横は幅の、縦は高さの一定割合だけ内側へ寄せる
            x1 = x1 + t * w;
            y1 = y1 + t * h;
            x2 = x2 - t * w;
            y2 = y2 - t * h;

            Point2 a = new Point2(x1, y1);
            Point2 b = new Point2(x2, y2);
            Point2 c = new Point2(x2, y1);
            Point2 d = new Point2(x1, y2);

            // Thickness follows only the height, so h = 100 gives 10. The half-thickness is
            // applied on both axes, so for square bounds the bar's perpendicular width is about
            // 14.
            float thick = h * 0.1f;

            Path p1 = new Path();
            addBackslashBar(p1, a, b, thick);

            Path p2 = new Path();
            addSlashBar(p2, c, d, thick);

            Matrix m = getMatrix();
            p1.transform(m);
            p2.transform(m);
            paths = new ArrayList<Path>();
            paths.add(p1);
            paths.add(p2);
        }
        return paths;
    }
}
