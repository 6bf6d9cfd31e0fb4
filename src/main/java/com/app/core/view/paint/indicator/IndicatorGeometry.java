/*
 * Works out where the page indicator strip sits inside a view and what area is left for content.
 * Both are sized from the style's strip width scaled by screen density. Each rectangle is built
 * from the view's size on first request and then reused, so it keeps the size the view had at that
 * moment.
 */
package com.app.core.view.paint.indicator;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

public class IndicatorGeometry {
	private static IndicatorStyle style = IndicatorStyle.getInstance();
	private RectF edgeBounds;
	private RectF contentBounds;
	private final View view;
	private final float density;
	private final float indicatorSize;

	public IndicatorGeometry(final Context context, final View view) {
		this.view = view;
		this.density = context.getResources().getDisplayMetrics().density;
		// Strip width in pixels is the style's size times density, e.g. 32 × 2.0 = 64.
		this.indicatorSize = style.getSize() * density;
	}

	float getDensity() {
		return density;
	}

	RectF getEdgeBounds() {
		if (edgeBounds != null)
			return edgeBounds;

		edgeBounds = new RectF();

		final int width = view.getWidth();

		// isRtl returns true, so the strip is the right-hand band; with width 400 and size 64 it
		// spans 336 to 400, and content gets 0 to 336.
		if (style.isRtl()) {
			edgeBounds.left = width - indicatorSize;
			edgeBounds.top = 0;
			edgeBounds.right = width;
			edgeBounds.bottom = view.getHeight();
		} else {
			edgeBounds.left = 0;
			edgeBounds.top = 0;
			edgeBounds.right = indicatorSize;
			edgeBounds.bottom = view.getHeight();
		}

		return edgeBounds;
	}

	RectF getContentBounds() {
		if (contentBounds != null)
			return contentBounds;

		contentBounds = new RectF();

		if (style.isRtl()) {
			contentBounds.left = 0;
			contentBounds.top = 0;
			contentBounds.right = view.getWidth() - indicatorSize;
			contentBounds.bottom = view.getHeight();
		} else {
			contentBounds.left = indicatorSize;
			contentBounds.top = 0;
			contentBounds.right = view.getWidth();
			contentBounds.bottom = view.getHeight();
		}

		return contentBounds;
	}

}
