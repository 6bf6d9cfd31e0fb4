/*
 * Segment between two PointF ends, with slope, y-intercept and midpoint helpers used by hit
 * testing.
 */
package jp.quarotro.android.mindboard.layout;

import android.graphics.PointF;

public class Line {
	private PointF start;
	private PointF end;

	public Line(PointF start, PointF end) {
		super();
		this.start = start;
		this.end = end;
	}

	public final PointF getStart() {
		return start;
	}

	public final PointF getEnd() {
		return end;
	}

	public final float getYIntercept() {
		// From y = m*x + b, so b = y - m*x at the start; e.g. start (2,5) with slope 1.5 gives 2.
		return getSlope() * -1.0f * start.x + start.y;
	}

	public final float getSlope() {
		// A vertical segment reports slope 0 instead of dividing by zero.
		if ((end.x - start.x) != 0) {
			return (end.y - start.y) / (end.x - start.x);
		} else {
			return 0.0f;
		}
	}

	public final PointF getMidpoint() {
		return new PointF((start.x + end.x) / 2.0f, (start.y + end.y) / 2.0f);
	}
}
