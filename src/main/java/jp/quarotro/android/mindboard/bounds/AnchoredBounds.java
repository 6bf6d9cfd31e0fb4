/*
 * Turns a node's anchor point into a square rectangle for subclasses that supply getX and getY.
 * The half-side is the theme's connector size plus optional padding. Each edge goes through the
 * GeoManager's toAbsolute methods and is then shifted by its offsets. Both rectangle methods fill
 * and return one reused field per instance, so each call overwrites the previous result.
 */
package jp.quarotro.android.mindboard.bounds;

import android.graphics.Rect;
import android.graphics.RectF;

import com.dorbevia.model.DocumentSettings;
import jp.quarotro.android.mindboard.GeoManager;
import jp.quarotro.android.mindboard.model.Node;

abstract class AnchoredBounds implements jp.quarotro.android.mindboard.bounds.Bounds {
	private Node node;
	private DocumentSettings theme;
	private boolean selected;

	private Rect scratchRect = new Rect();

	/**
	 * 都度newせずに<br>
	 * GC対象を少しでも減らす。
	 */
	private final RectF rectF = new RectF();
	private final Rect rect = new Rect();
	
	AnchoredBounds(Node node, DocumentSettings theme){
		this.node = node;
		this.theme = theme;
	}
	
	@Override
	public final RectF toRectF(GeoManager geoManager) {
		return toRectF(geoManager, 0);
	}
	
	/**
	 * Copies toRect's result field by field into the shared rectF, so a caller holding the
	 * returned object sees later calls' values.
	 */
	public final RectF toRectF(GeoManager geoManager, int paddingPx) {
		
		Rect rect = toRect(geoManager, paddingPx);
		
		rectF.left = rect.left;
		rectF.top = rect.top;
		rectF.right = rect.right;
		rectF.bottom = rect.bottom;
		
		return rectF;
	}
	
	public final int getSize() {
		return theme.getConnectorSize();
	}
	
	@Override
	public final Rect toRect(GeoManager geoManager) {
		return toRect(geoManager, 0);
	}
	
	@Override
	public final Rect toRect(GeoManager geoManager, int paddingPx) {

		int boxCenterX = getX();
		int boxCenterY = getY();
		int boxSize = getSize();

		// Example: center x 100, connector size 10 and padding 2 give a left input of 88 and a
		// right input of 112 before the GeoManager converts them.
		rect.left = geoManager.toAbsoluteX(boxCenterX - boxSize - paddingPx)
				+ geoManager.getOffsetX();
		rect.right = geoManager.toAbsoluteX(boxCenterX + boxSize + paddingPx)
				+ geoManager.getOffsetX();
		rect.top = geoManager.toAbsoluteY(boxCenterY - boxSize - paddingPx)
				+ geoManager.getOffsetY();
		rect.bottom = geoManager.toAbsoluteY(boxCenterY + boxSize + paddingPx)
				+ geoManager.getOffsetY();
		
		return rect;
	}

	@Override
	public final Node getNode() {
		return node;
	}
	
	@Override
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
	@Override
	public final boolean isSelected() {
		return selected;
	}
}
