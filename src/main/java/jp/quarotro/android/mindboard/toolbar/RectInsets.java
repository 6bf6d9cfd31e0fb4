/*
 * Shrinks a rectangle on all four sides by 5% of its width: a rect spanning 0–100 becomes 5–95
 * across and loses 5 at top and bottom.
 */
package jp.quarotro.android.mindboard.toolbar;

import android.graphics.RectF;

class RectInsets {
	static RectF shrinkRect(RectF source) {
		float factor = 0.05f;
		float diff = (source.right - source.left) * factor;

		RectF result = new RectF();

		result.left = source.left + diff;
		result.top = source.top + diff;
		result.right = source.right - diff;
		result.bottom = source.bottom - diff;

		return result;
	}
}
