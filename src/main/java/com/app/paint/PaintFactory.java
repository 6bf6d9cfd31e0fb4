package com.app.paint;

import android.graphics.Paint;

/**
 * Factory for paint objects.
 * 
 */
public class PaintFactory {
	/**
	 * Fill paint: the stroke width is never set, so it keeps the Paint default.
	 */
	public static Paint createFillPaint(int color, boolean isWarnOverflowed) {
		return createPaint(color, null, true);
	}

	/**
	 * Create a new instance of the paint class with given parameters
	 * 
	 * @param color
	 *            The color
	 * @param strokeWidth
	 *            The stroke width
	 * @param isFill
	 *            true if has to fill with color
	 * @return the paint object
	 */
	private static Paint createPaint(int color, Float strokeWidth, boolean isFill) {
		final Paint paint = new Paint();
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);
		// strokeWidth is unboxed only for strokes, so null is accepted only when isFill is true.
		if (!isFill) {
			paint.setStrokeWidth(strokeWidth);
		}
		paint.setColor(color);
		if (isFill) {
			paint.setStyle(Paint.Style.FILL);
		} else {
			paint.setStyle(Paint.Style.STROKE);
		}
		return paint;
	}
}
