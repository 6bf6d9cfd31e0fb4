/*
 * Base for touch items whose hit areas are a list of regions supplied by the subclass. It enables
 * itself on creation, tests each touch against every region, and asks the subclass to drop its
 * regions whenever the width or height changes.
 */
package jp.quarotro.android.mindboard.toolbar;

import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

abstract class RegionTouchItem extends ThemedItem {

	private Paint fillPaint;

	RegionTouchItem(float density) {
		super(density);
		// ThemedItem starts disabled, so without this every hit test here would return false.
		setEnabled(true);
	}

	@Override
	public final void setWidth(Integer width) {
		super.setWidth(width);
		invalidateRegions();
	}

	@Override
	public final boolean hitTest(float x, float y) {
		if (!isEnabled())
			return false;
		if (this.getTheme() == null)
			return false;

		List<RectF> listeners = this.getRegions();
		int size = listeners.size();
		for (int i = 0; i < size; ++i) {
			RectF r = listeners.get(i);
			if (r.contains(x, y))
				return true;
		}
		return false;
	}

	@Override
	public final void setHeight(Integer height) {
		super.setHeight(height);
		invalidateRegions();
	}

	/**
	 * Created on first use and reused; antialiased and filled.
	 */
	protected final Paint getFillPaint() {
		if (fillPaint == null) {
			fillPaint = new Paint();
			fillPaint.setAntiAlias(true);
			fillPaint.setStyle(Paint.Style.FILL);
		}
		return fillPaint;
	}

	public abstract List<RectF> getRegions();

	protected abstract void invalidateRegions();

	protected abstract int getRegionCount();

}
