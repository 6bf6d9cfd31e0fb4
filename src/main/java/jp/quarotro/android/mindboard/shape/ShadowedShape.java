/*
 * Draws two quadrilaterals in one path: one built on p1 to p4 and shifted up and right, and one
 * built on p2, p5, p6 and p3 left in place. Both come from six fractional points of the padded
 * bounds. They are drawn as closed loops that return to their start point and are shifted together
 * by getMatrix.
 */
package jp.quarotro.android.mindboard.shape;

import com.a.a.a.mindmap.export.model.Point2;
import jp.quarotro.android.mindboard.layout.Margins;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ShadowedShape extends Shape {

    @Override
    protected List<Path> createPaths() {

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

            Point2 p1 = new Point2(0.6f * w, 0);
            Point2 p2 = new Point2(0.2f * w, 0.4f * h);
            Point2 p3 = new Point2(0.6f * w, 0.8f * h);
            Point2 p4 = new Point2(w, 0.4f * h);
            Point2 p5 = new Point2(0, 0.6f * h);
            Point2 p6 = new Point2(0.4f * w, h);

            Path path = new Path();
            // The first quad moves right and up by 5% of each dimension. For w = h = 100 its
            // corners become (65,-5), (25,35), (65,75) and (105,35), so it can reach past the
            // padded area into the padding.
            float dx = 0.05f * w;
            float dy = -0.05f * h;
            path.moveTo(p1.x() + dx, p1.y() + dy);
            path.lineTo(p2.x() + dx, p2.y() + dy);
            path.lineTo(p3.x() + dx, p3.y() + dy);
            path.lineTo(p4.x() + dx, p4.y() + dy);
            path.lineTo(p1.x() + dx, p1.y() + dy);

            dx = 0;
            dy = 0;
            // The second quad uses the unshifted p2 and p3. The first quad's copies of those
            // corners were moved, so the two quads are separated by that same offset.
            path.moveTo(p2.x() + dx, p2.y() + dy);
            path.lineTo(p5.x() + dx, p5.y() + dy);
            path.lineTo(p6.x() + dx, p6.y() + dy);
            path.lineTo(p3.x() + dx, p3.y() + dy);
            path.lineTo(p2.x() + dx, p2.y() + dy);

            path.transform(getMatrix());
            paths = singletonList(path);
        }
        return paths;
    }

}
