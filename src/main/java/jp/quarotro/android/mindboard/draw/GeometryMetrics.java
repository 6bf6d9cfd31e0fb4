/*
 * Declares getters for drawing scale, width, colours, border type and canvas scale.
 */
package jp.quarotro.android.mindboard.draw;

public interface GeometryMetrics {

	float getDrawingScale();

	int getDrawingWidth();

	int getDrawingColor();

	int getLineColor();

	int getBorderType();

	float getCanvasScale();

}
