/*
 * Scales rectangles about the GeoManager anchor point by a factor. There are int and float
 * versions, plus host shortcuts that read the host's geo manager and canvas scale. Each result is
 * written into a static scratch rectangle, so the next call of the same type overwrites it.
 * Callers must copy a returned rect before calling again and must not call from several threads at
 * once.
 */
package jp.quarotro.android.mindboard.layout;

import android.graphics.Rect;
import android.graphics.RectF;

import jp.quarotro.android.mindboard.GeoManager;
import jp.quarotro.android.mindboard.MindBoardHost;

public class RectScaler {
	
	private static RectF tempRectF = new RectF();

	static Rect tempRect = new Rect();
	
	static Rect scaleRect(GeoManager geoManager, float myScale,
			Rect boxRect) {
		int anchorX = geoManager.getAnchorX();
		int anchorY = geoManager.getAnchorY();
		// Left and top move relative to the anchor, and right and bottom are left and top plus the
		// scaled width and height; e.g. anchor 100, left 150 and scale 0.5 give 125.
		tempRect.left = anchorX
				+ (int) ((boxRect.left - anchorX) * myScale);
		tempRect.top = anchorY
				+ (int) ((boxRect.top - anchorY) * myScale);
		tempRect.right = tempRect.left
				+ (int) ((boxRect.right - boxRect.left) * myScale);
		tempRect.bottom = tempRect.top
				+ (int) ((boxRect.bottom - boxRect.top) * myScale);
		return tempRect;
	}

	public static Rect scaleRect(MindBoardHost editor,
			Rect boxRect) {
		return scaleRect(editor.getGeoManager(), editor.getCanvasScale(), boxRect);
	}
	
	public static RectF scaleRect(GeoManager geoManager, float myScale,
			RectF boxRect) {
		int anchorX = geoManager.getAnchorX();
		int anchorY = geoManager.getAnchorY();
		tempRectF.left = anchorX
				+ (boxRect.left - anchorX) * myScale;
		tempRectF.top = anchorY
				+ (boxRect.top - anchorY) * myScale;
		tempRectF.right = tempRectF.left
				+ (boxRect.right - boxRect.left) * myScale;
		tempRectF.bottom = tempRectF.top
				+ (boxRect.bottom - boxRect.top) * myScale;
		return tempRectF;
	}

	public static RectF scaleRect(MindBoardHost editor,
			RectF boxRect) {
		return scaleRect(editor.getGeoManager(), editor.getCanvasScale(), boxRect);
	}
	
	
}
