/*
 * Draws the two icon shapes used by page items as filled paths inside a given rectangle. Each
 * shape is built in local coordinates from fractions of the rectangle's size and then moved into
 * place with a translation matrix.
 */
package com.app.core.view.paint.indicator;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.a.a.a.mindmap.export.model.Point2;

public class ShapeDrawer {

	/**
	 * Outlines a seven-point shape whose top edge steps down from 0.2 to 0.3 of the height and
	 * closes back at the first point; e.g. width 50 spans x 5 to 45.
	 */
	public static void drawTag(Canvas canvas, Paint paint, RectF bounds) {
		float width = bounds.right - bounds.left;
		float height = bounds.bottom - bounds.top;
		Point2 first = new Point2(0.2f * width, 0.2f * height);
		Point2[] second = new Point2[] { new Point2(0.5f * width, 0.2f * height),
				new Point2(0.6f * width, 0.3f * height),
				new Point2(0.9f * width, 0.3f * height),
				new Point2(0.9f * width, 0.9f * height),
				new Point2(0.1f * width, 0.9f * height),
				new Point2(0.1f * width, 0.3f * height),
				first
		};
		Path path = new Path();
		path.moveTo(first.x, first.y);
		for (Point2 point : second)
			path.lineTo(point.x, point.y);
		Matrix matrix = new Matrix();
		matrix.setTranslate(bounds.left, bounds.top);
		path.transform(matrix);
		canvas.drawPath(path, paint);
	}

	/**
	 * Draws a hexagon as three four-sided pieces separated by narrow gaps.
	 */
	public static void drawHexagon(Canvas canvas, Paint paint, RectF bounds) {
		float width = (bounds.right - bounds.left);
		float height = (bounds.bottom - bounds.top);

		float padr = 0.05f * width;
		// Vertical padding is also taken from width, so both axes get the same inset.
		float padt = 0.05f * width;
		float sepline = 0.02f * width;
		float w = width - 2 * padr;
		float h = height - 2 * padt;
		// Y values are multiples of sqrt(3)/6 of h, reaching at most about 0.866 h, e.g. 34.6 when
		// h is 40, so the shape does not fill the padded height.
		float sqrt3 = (float) Math.sqrt(3.0);

		Point2
		top1 = new Point2(1.0f / 3.0f * w, 0.0f),
				top2 = new Point2(2.0f / 3.0f * w, 0.0f),
				right = new Point2(1.0f / 1.0f * w, 2.0f * sqrt3 / 6.0f * h),
				rightbottom = new Point2(5.0f / 6.0f * w, 3.0f * sqrt3 / 6.0f * h),
				bottom = new Point2(1.0f / 6.0f * w, 3.0f * sqrt3 / 6.0f * h),
				topLeft = new Point2(0.0f / 2.0f * w, 2.0f * sqrt3 / 6.0f * h),
				center = new Point2(0.5f / 1.0f * w, 1.0f * sqrt3 / 6.0f * h),
				rcenter = new Point2(2.0f / 3.0f * w, 2.0f * sqrt3 / 6.0f * h),
				lcenter = new Point2(1.0f / 3.0f * w, 2.0f * sqrt3 / 6.0f * h);
		Matrix matrix = new Matrix();

		matrix.setTranslate(bounds.left + padr, padt + bounds.top);

		Path top = new Path();
		top.moveTo(top1.x, top1.y);
		top.lineTo(top2.x, top2.y);
		// Subtracting sepline from y pulls the top piece's lower edge up, leaving a gap to the
		// piece below.
		top.lineTo(right.x, right.y - sepline);
		top.lineTo(rcenter.x, rcenter.y - sepline);
		top.close();
		top.transform(matrix);
		canvas.drawPath(top, paint);

		Path rDown = new Path();
		rDown.moveTo(right.x, right.y);
		rDown.lineTo(lcenter.x + sepline, lcenter.y);
		rDown.lineTo(bottom.x + sepline, bottom.y);
		rDown.lineTo(rightbottom.x, rightbottom.y);
		rDown.close();
		rDown.transform(matrix);
		canvas.drawPath(rDown, paint);

		Path lDown = new Path();
		lDown.moveTo(bottom.x, bottom.y);
		// These points shift by sepline along the direction (-1/2, sqrt(3)/2), which has unit
		// length, opening an equal gap along the slanted edge.
		lDown.lineTo(center.x - sepline / 2.0f * 1.0f, center.y + sqrt3 * sepline / 2.0f * 1.0f);
		lDown.lineTo(top1.x - sepline / 2.0f * 1.0f, top1.y + sqrt3 * sepline / 2.0f * 1.0f);
		lDown.lineTo(topLeft.x, topLeft.y);
		lDown.close();
		lDown.transform(matrix);
		canvas.drawPath(lDown, paint);
	}

}
