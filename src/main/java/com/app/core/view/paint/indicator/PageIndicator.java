/*
 * Splits the indicator strip into a fixed number of page items and keeps at most one of them
 * selected. The constructor gives every item one shared listener that clears the other items
 * whenever one becomes selected, then selects item 0, so count must be at least one. Drawing
 * paints the dark strip background first and then each item over it.
 */
package com.app.core.view.paint.indicator;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class PageIndicator {
	private static IndicatorStyle style = IndicatorStyle.getInstance();
	private final IndicatorGeometry geometry;
	private final List<PageItem> items;
	private final int count;

	public PageIndicator(IndicatorGeometry geometry, int count) {
		this.geometry = geometry;
		this.count = count;
		// Keeps at most one item selected: selecting an item deselects the others.
		SelectionListener listener = new SelectionListener() {
			@Override
			public void onItemSelected(PageItem selected) {
				if (selected.isSelected()) {
					for (PageItem item : items) {
						if (item != selected) {
							item.setSelected(false);
						}
					}
				}
			}
		};
		// The list must exist before item 0 is selected below, because the listener walks it.
		items = new ArrayList<PageItem>();
		for (int i = 0; i < count; i++) {
			items.add(new PageItem(this, geometry, i, listener));
		}
		getItem(0).setSelected(true);
	}

	protected static IndicatorStyle getStyle() {
		return style;
	}

	public final void select(int index) {
		// Indexes at or past count are ignored; a negative index reaches the list and throws.
		if (index < getCount())
			getItem(index).setSelected(true);
	}

	public void draw(Canvas canvas) {
		canvas.drawRect(getBackgroundRect(), style.getDarkPaint());
		for (int i = 0; i < getCount(); i++) {
			getItem(i).draw(canvas);
		}
	}

	float getDensity() {
		return geometry.getDensity();
	}

	public final PageItem getItem(int index) {
		return items.get(index);
	}

	public final int getSelectedIndex() {
		final int count = getCount();
		for (int i = 0; i < count; i++) {
			if (getItem(i).isSelected())
				return i;
		}
		// Falls back to 0 when no item is selected.
		return 0;
	}

	public final RectF getBackgroundRect() {
		return geometry.getEdgeBounds();
	}

	public final RectF getContentRect() {
		return geometry.getContentBounds();
	}

	public int getCount() {
		return count;
	}

}
