/*
 * Holds one shared set of fill paints for the indicator, reached through getInstance, and fixes
 * the strip's side and base size. Each paint is built through PaintFactory on first use and then
 * reused, so every caller receives the same Paint object.
 */
package com.app.core.view.paint.indicator;

import android.graphics.Color;
import android.graphics.Paint;

import com.app.paint.PaintFactory;

import jp.quarotro.android.mindboard.model.NodeColors;

public class IndicatorStyle {
	private static int lightColor = Color.argb(0xFF, 0xC0, 0xC0, 0xC0);
	private static int darkColor = Color.argb(0xFF, 0x40, 0x40, 0x40);
	private static IndicatorStyle instance = new IndicatorStyle();
	private Paint darkPaint;
	private Paint selectedPaint;
	private static int selectedColor = NodeColors.SELECTED_COLOR;
	private Paint lightPaint;

	public static IndicatorStyle getInstance() {
		return instance;
	}

	private Paint getSelectedPaint() {
		if (selectedPaint == null) {
			selectedPaint = PaintFactory.createFillPaint(getSelectedColor(), true);
		}
		return selectedPaint;
	}

	private static int getSelectedColor() {
		return selectedColor;
	}

	private Paint getLightPaint() {
		if (lightPaint == null) {
			lightPaint = PaintFactory.createFillPaint(lightColor,
					true);
		}
		return lightPaint;
	}

	/**
	 * Selected items use the node selection colour and all others the light grey paint.
	 */
	public Paint getPaint(boolean selected) {
		return (selected) ? getSelectedPaint() : getLightPaint();
	}

	// The indicator is always placed along the right edge.
	boolean isRtl() {
		return true;
	}

	int getSize() {
		// Base size before scaling; IndicatorGeometry multiplies it by screen density.
		return 32;
	}

	public Paint getDarkPaint() {
		if (darkPaint == null) {
			darkPaint = PaintFactory.createFillPaint(darkColor,
					true);
		}
		return darkPaint;
	}
}
