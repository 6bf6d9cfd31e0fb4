/*
 * Computes a padded square rectangle around a point, using the theme's connector size as the
 * half-side, in the same way as the anchored bounds. Unlike those, x and y are plain fields that
 * callers set. toRectF allocates a new RectF on each call, while toRect still returns one shared
 * Rect.
 */
package jp.quarotro.android.mindboard.bounds;

import android.graphics.Rect;
import android.graphics.RectF;

import com.dorbevia.model.DocumentSettings;
import jp.quarotro.android.mindboard.GeoManager;

public class Geometry {
	
	private final DocumentSettings theme;
	
	public Geometry(DocumentSettings theme) {
		this.theme = theme;
	}
	
	private int getSize() {
		return theme.getConnectorSize();
	}
	
	private Rect bounds = new Rect();
	
	private int x;
	
	public final int getX() {
		return x;
	}
	
	public final void setX(int x) {
		this.x = x;
	}
	
	public final RectF toRectF(GeoManager geoManager) {
		return toRectF(geoManager, 0);
	}
	
	public final RectF toRectF(GeoManager geoManager, int paddingPx) {
		
		Rect rect = toRect(geoManager, paddingPx);
		
		return new RectF(rect.left, rect.top, rect.right, rect.bottom);
	}
	
	private int y;
	
	public final int getY() {
		return y;
	}
	
	public final void setY(int y) {
		this.y = y;
	}
	
	/**
	 * Each call rewrites and returns the same bounds field, so copy it before calling again if the
	 * earlier result is still needed.
	 */
	public final Rect toRect(GeoManager geoManager, int paddingPx) {

		int boxCenterX = getX();
		int boxCenterY = getY();
		int boxSize = getSize();

		bounds.left = geoManager.toAbsoluteX(boxCenterX - boxSize - paddingPx)
				+ geoManager.getOffsetX();
		bounds.right = geoManager.toAbsoluteX(boxCenterX + boxSize + paddingPx)
				+ geoManager.getOffsetX();
		bounds.top = geoManager.toAbsoluteY(boxCenterY - boxSize - paddingPx)
				+ geoManager.getOffsetY();
		bounds.bottom = geoManager.toAbsoluteY(boxCenterY + boxSize + paddingPx)
				+ geoManager.getOffsetY();
		
		return bounds;
	}
	
}
