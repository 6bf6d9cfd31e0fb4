/*
 * Builds a closed pill-shaped Path for a rectangle: straight top and bottom edges joined by
 * quadratic curves whose radius is half the height, so each end is one rounded cap.
 */
package jp.quarotro.android.mindboard.graphics;

import android.graphics.Path;
import android.graphics.RectF;

import com.a.a.a.mindmap.export.model.Point2;

/**
 * Helper class to create a rounded rect path.
 */
public class RoundRectPath {
	public static Path build(RectF rect) {
		final float h = rect.bottom - rect.top;
		final float left = rect.left;
		final float top = rect.top;
		final float right = rect.right;
		final float bottom = rect.bottom;
		final Path path = new Path();
		// The radius is half the height. For example, a 100x40 rect gives r = 20, so the top edge
		// runs from x=20 to x=80. In a rect narrower than it is tall, those edges run backwards.
		final float r = h / 2;
		final Point2 p1 = new Point2(left + r, top);
		final Point2 p2 = new Point2(right - r, top);
		final Point2 p2c = new Point2(right, top);
		final Point2 p3 = new Point2(right, top + r);
		final Point2 p4c = new Point2(right, bottom);
		final Point2 p5 = new Point2(right - r, bottom);
		final Point2 p6 = new Point2(left + r, bottom);
		final Point2 p6c = new Point2(left, bottom);
		final Point2 p7 = new Point2(left, bottom - r);
		final Point2 p8c = new Point2(left, top);
		path.moveTo(p1.x, p1.y);
		path.lineTo(p2.x, p2.y);
		path.quadTo(p2c.x, p2c.y, p3.x, p3.y);
		path.quadTo(p4c.x, p4c.y, p5.x, p5.y);
		path.lineTo(p6.x, p6.y);
		path.quadTo(p6c.x, p6c.y, p7.x, p7.y);
		path.quadTo(p8c.x, p8c.y, p1.x, p1.y);
		return path;
	}
}
