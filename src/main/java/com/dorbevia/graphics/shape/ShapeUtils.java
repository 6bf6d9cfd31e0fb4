/*
 * Builds a square RectF of side 2r centred on a Box's midpoint; for example, origin (0,0), size 10
 * by 20 and radius 3 give (2, 7, 8, 13).
 */
package com.dorbevia.graphics.shape;

import android.graphics.RectF;

import com.a.a.a.mindmap.export.model.Box;

public class ShapeUtils {

	/** The oval's circle, centred in the bounds. */
	public static RectF fitOval(Box bounds, Oval oval) {
		float cx = bounds.origin.x + bounds.size.width / 2;
		float cy = bounds.origin.y + bounds.size.height / 2;
		float r = oval.getRadius();
		return new RectF(cx - r, cy - r, cx + r, cy + r);
	}
}
