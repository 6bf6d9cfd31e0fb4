/*
 * Builds new anti-aliased Paint objects from three shared colors: a gray stroke, a
 * semi-transparent gray fill and a faint light gray for disabled outlines. Each call returns a new
 * Paint, so changing one never affects another.
 */
package com.app.palm.ui;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Utility class for getting palette colors and paint objects for drawing of
 * views and buttons.
 * 
 */

public class Palette {
    /**
     * Read each time a stroke paint is built; changing it later leaves paints already built
     * unchanged.
     */
    public static int strokeColor = Color.argb(255, 100, 100, 100);
    private static int fillColor = Color.argb(100, 100, 100, 100);
    private static int disabledColor = Color.argb(100, 200, 200, 200);

    static Paint createDefaultStrokePaint() {
        return createStrokePaint(1);
    }

    static Paint createStrokePaint(float lineWidth) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(strokeColor);
        return paint;
    }

    static Paint createThickStrokePaint(boolean enabled) {
        Paint paint = createStrokePaint(3);
        if (!enabled) {
            paint.setColor(disabledColor);
        }
        return paint;
    }

    static Paint createFillPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(fillColor);
        return paint;
    }
}
