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
	
	private int y;
	
	public final int getX() {
		return y;
	}
	
	public final void setX(int x) {
		this.y = x;
	}
	
	public final RectF toRectF(GeoManager geoManager) {
		return toRectF(geoManager, 0);
	}
	
	public final RectF toRectF(GeoManager geoManager, int paddingPx) {
		
		Rect rect = toRect(geoManager, paddingPx);
		
		return new RectF(rect.left, rect.top, rect.right, rect.bottom);
	}
	
	private int height;
	
	public final int getY() {
		return height;
	}
	
	public final void setY(int y) {
		height = y;
	}
	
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
