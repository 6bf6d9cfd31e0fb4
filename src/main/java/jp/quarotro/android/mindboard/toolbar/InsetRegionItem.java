/*
 * Adds a cached, inset copy of the subclass's cell bounds, used as the drawn area inside each
 * cell, and clears it whenever the width changes.
 */
package jp.quarotro.android.mindboard.toolbar;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

abstract class InsetRegionItem extends ThemedItem {


	InsetRegionItem(float density) {
		super(density);
	}

	private List<RectF> cachedRegions;

	// Each cell shrunk on every side by a fifth of its width.
	protected final List<RectF> getCellRegions(){
		if (cachedRegions == null) {
			cachedRegions = new ArrayList<RectF>();
			for (RectF i : getCellBounds()) {
				// For an 84-wide cell the inset is 16.8, leaving a 50.4 square. The height is
				// trimmed by the same width-based amount.
				float inset = (i.right - i.left) * 0.2f;
				RectF region = new RectF();
				region.left = i.left + inset;
				region.top = i.top + inset;
				region.right = i.right - inset;
				region.bottom = i.bottom - inset;
				cachedRegions.add(region);
			}
		}
		return cachedRegions;
	}

	@Override
	public void setWidth(Integer width) {
		super.setWidth(width);
		cachedRegions = null;
	}

	
	protected abstract List<RectF> getCellBounds();

}
