/*
 * Draws an arrow icon inside the padded bounds as two paths: a quadrilateral shaft shifted
 * slightly right and up, and a triangular head at the lower-left corner. The variant chosen at
 * construction picks one of three shaft widths. Each builder scales fractional corner coordinates
 * by the padded width and height. buildArrow then moves both paths by the bounds-plus-padding
 * offset from getMatrix.
 */
package jp.quarotro.android.mindboard.shape;

import com.a.a.a.mindmap.export.model.Point2;
import jp.quarotro.android.mindboard.layout.Margins;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ArrowShape extends Shape {

    /**
     * These are the variant values checked in createPaths; any other value falls back to the
     * medium build.
     */
    public static int VARIANT_THIN = 0;
    public static int VARIANT_MEDIUM = 1;
    public static int VARIANT_THICK = 2;

    private int variant;

    public ArrowShape(int variant) {
        super();
        this.variant = variant;
    }

    private List<Path> buildThin(float w, float h) {

        return buildArrow(
                new Point2(0.7f * w, 0.1f * h),
                new Point2(0.1f * w, 0.7f * h),
                new Point2(0.3f * w, 0.9f * h),
                new Point2(0.9f * w, 0.3f * h),
                new Point2(0.0f * w, 1f * h));
    }

    /**
     * p2 to p5 are the shaft corners in drawing order and p6 is the arrowhead tip. p3 and p4 are
     * shared, so the head's base lies along the shaft's lower end. The shaft path is returned
     * first, then the head.
     */
    private List<Path> buildArrow(Point2 p2, Point2 p3, Point2 p4, Point2 p5, Point2 p6) {

        List<Path> l = new ArrayList<Path>();
        Matrix m = getMatrix();
        Path p = new Path();
        // The shaft is offset by a fixed 2 units right and 2 up, whatever w and h are. The head
        // uses the unshifted p3 and p4, so this leaves a small gap between shaft and head.
        float dx = 2;
        float dy = -2;
        p.moveTo(p2.x() + dx, p2.y() + dy);
        p.lineTo(p3.x() + dx, p3.y() + dy);
        p.lineTo(p4.x() + dx, p4.y() + dy);
        p.lineTo(p5.x() + dx, p5.y() + dy);
        // The matrix is applied only after the local points are built, so all the point arithmetic
        // above is relative to the padded top-left corner.
        p.transform(m);
        l.add(p);
        Path p1 = new Path();
        p1.moveTo(p3.x(), p3.y());
        p1.lineTo(p6.x(), p6.y());
        p1.lineTo(p4.x(), p4.y());
        p1.transform(m);
        l.add(p1);
        return l;
    }

    private List<Path> buildMedium(float w, float h) {

        return buildArrow(
                new Point2(0.65f * w, 0.05f * h),
                new Point2(0.05f * w, 0.65f * h),
                new Point2(0.35f * w, 0.95f * h),
                new Point2(0.95f * w, 0.35f * h),
                new Point2(0.0f * w, 1f * h));
    }

    /**
     * The thick shaft reaches the padded edges. For w = h = 100 its corners are (60,0), (0,60),
     * (40,100) and (100,40), and the tip is (0,100).
     */
    private List<Path> buildThick(float w, float h) {
        return buildArrow(
                new Point2(0.6f * w, 0.0f * h),
                new Point2(0.0f * w, 0.6f * h),
                new Point2(0.4f * w, 1.0f * h),
                new Point2(1.0f * w, 0.4f * h),
                new Point2(0.0f * w, 1f * h));
    }

    @Override
    protected final List<Path> createPaths() {

        List<Path> paths = null;
        RectF bounds = getBounds();
        // Without bounds there is nothing to size against, so an empty list is returned. getPaths
        // caches it until setBounds or setPadding clears the cache.
        if (bounds == null) {
            paths = new ArrayList<Path>();
        } else {
            Margins padding = getPadding();
            float w = bounds.right - bounds.left;
            // Padding on both sides is removed: a bounds width of 50 with left and right padding
            // of 5 each gives w = 40.
            w = w - (padding.left() + padding.right());
            float h = bounds.bottom - bounds.top;
            h = h - (padding.top() + padding.bottom());

            if (variant == VARIANT_THIN) {

                paths = buildThin(w, h);
            } else if (variant == VARIANT_MEDIUM) {

                paths = buildMedium(w, h);
            } else if (variant == VARIANT_THICK) {

                paths = buildThick(w, h);
            } else {

                paths = buildMedium(w, h);
            }
        }
        return paths;
    }
}
