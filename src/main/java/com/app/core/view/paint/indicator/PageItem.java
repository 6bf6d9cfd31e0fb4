/*
 * Represents one page slot in the indicator: its equal-height slice of the strip, its selected and
 * highlighted flags, and its drawing. Slot bounds and the hit rectangle are computed from the
 * shared geometry on first use and cached. Selecting an item tells the shared listener, which is
 * how the owning PageIndicator deselects the others.
 */
package com.app.core.view.paint.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.app.value.IntValue;

public class PageItem {
	private static IndicatorStyle style = IndicatorStyle.getInstance();
	private IndicatorGeometry geometry;
	private IntValue index;
	private PageIndicator indicator;
	private SelectionListener listener;
	private float topInset;
	private float bottomInset;
	private boolean selected;
	private Paint fillPaint;
	private RectF bounds;
	private boolean highlighted;
	private Rect hitRect;
	private Integer tint;

	public PageItem(final PageIndicator indicator,
			final IndicatorGeometry geometry, final int index,
			SelectionListener listener) {
		this.indicator = indicator;
		this.geometry = geometry;
		this.index = new IntValue(index);
		this.listener = listener;

		topInset = 0;
		// Leaves a 3 dp gap under each tab so neighbouring tabs stay apart, e.g. 6 px at density
		// 2.
		bottomInset = indicator.getDensity() * 3;
	}

	/**
	 * A tint on an unselected item is applied to a copy, so the shared style paint keeps its
	 * colour.
	 */
	private Paint selectPaint(boolean selected) {
		Paint result = style.getPaint(selected);
		if (!selected && getTint() != null) {
			result = new Paint(result);
			result.setColor(getTint());
		}
		return result;
	}

	private int getCount() {
		return indicator.getCount();
	}

	private Paint getFillPaint() {
		if (fillPaint == null) {
			fillPaint = new Paint();
			fillPaint.setAntiAlias(true);
			fillPaint.setColor(Color.GRAY);
			fillPaint.setStyle(Paint.Style.FILL);
		}
		return fillPaint;
	}

	/**
	 * Returns the slot widened by the given margins; it is cached on first call, so margins passed
	 * later are ignored. With strip height 800, count 4 and index 1, a slice is 200, giving top
	 * 200 - top and bottom 400 + bottom.
	 */
	public final Rect getHitRect(int left, int top, int right, int bottom) {
		if (hitRect == null) {
			RectF bounds = geometry.getEdgeBounds();
			float height = (bounds.bottom - bounds.top);
			float width = bounds.right - bounds.left;
			int count = getCount();
			float indHeight = height / count;
			hitRect = new Rect();
			hitRect.left = (int) bounds.left - left;
			hitRect.top = (int) (index.getValue() * indHeight) - top;
			hitRect.right = (int) (bounds.left + width) + right;
			hitRect.bottom = (int) (indHeight * (index.getValue() + 1))
					+ bottom;
		}
		return hitRect;
	}

	public final void draw(Canvas canvas) {
		draw(canvas, null);
	}

	/**
	 * Draws a rounded tab, then an icon over it. pad is 10% of slot width, e.g. 6.4 for width 64;
	 * on the right-hand strip the tab reaches 2 pad past the slot's left edge, and an unselected
	 * tab stops 1 pad short of the right edge.
	 */
	public final void draw(Canvas canvas, Paint fill) {
		RectF bounds = getBounds();
		float width = bounds.right - bounds.left;
		float pad = width * 0.1f;
		RectF elemRect = new RectF();
		if (style.isRtl()) {
			if (!isSelected()) {
				elemRect.left = bounds.left - pad * 2.0f;
				elemRect.right = bounds.right - pad * 1.0f;
				elemRect.top = bounds.top + topInset;
				elemRect.bottom = bounds.bottom - bottomInset;
			} else {
				elemRect.left = bounds.left - pad * 2.0f;
				elemRect.right = bounds.right;
				elemRect.top = bounds.top + topInset;
				elemRect.bottom = bounds.bottom - bottomInset;
			}
		} else {
			if (!isSelected()) {
				elemRect.left = bounds.left + pad * 1.0f;
				elemRect.right = bounds.right + pad * 2.0f;
				elemRect.top = bounds.top + topInset;
				elemRect.bottom = bounds.bottom - bottomInset;
			} else {
				elemRect.left = bounds.left;
				elemRect.right = bounds.right + pad * 2.0f;
				elemRect.top = bounds.top + topInset;
				elemRect.bottom = bounds.bottom - bottomInset;
			}
		}
		canvas.drawRoundRect(elemRect, pad, pad, selectPaint(isSelected()));

		RectF itemRect = new RectF();
		float left = bounds.left;
		float top = bounds.top;
		width = bounds.right - bounds.left;
		float height = bounds.bottom - bounds.top;
		// The icon's top offset uses 10% of slot height, but its size comes from width: 0.95 wide
		// by 0.9 tall.
		pad = height * 0.1f;

		itemRect.left = left;
		itemRect.top = top + pad;
		itemRect.right = left + width * 0.95f;
		itemRect.bottom = top + width * 0.9f + pad;
		// Without a caller paint the icon is filled with the item's own grey paint.
		if (fill == null)
			fill = getFillPaint();
		if (isHighlighted()) {
			ShapeDrawer.drawHexagon(canvas, fill, itemRect);
		} else {
			ShapeDrawer.drawTag(canvas, fill, itemRect);
		}
	}

	/**
	 * Only a change from unselected to selected notifies the listener, so the listener's
	 * setSelected(false) calls on other items trigger no further callbacks.
	 */
	public void setSelected(boolean selected) {
		boolean changed = (selected != this.selected);
		this.selected = selected;
		if (changed && this.selected) {
			listener.onItemSelected(this);
		}
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Slice index of count equal slices of the strip, e.g. index 2 of 4 on height 800 spans 400 to
	 * 600; cached after the first call.
	 */
	public final RectF getBounds() {
		if (bounds == null) {
			RectF bounds = geometry.getEdgeBounds();
			float height = (bounds.bottom - bounds.top);
			float width = bounds.right - bounds.left;
			float indHeight = height / getCount();
			this.bounds = new RectF();
			this.bounds.left = bounds.left;
			this.bounds.top = index.getValue() * indHeight;
			this.bounds.right = bounds.left + width;
			this.bounds.bottom = indHeight * (index.getValue() + 1);
		}
		return bounds;
	}

	public final void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public final boolean isHighlighted() {
		return highlighted;
	}

	public final Integer getTint() {
		return tint;
	}

}
