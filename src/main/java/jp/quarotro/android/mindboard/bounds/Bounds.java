/*
 * Joins an anchor point with its node, a selection flag, and conversion of the surrounding area
 * into rectangles through a GeoManager.
 */
package jp.quarotro.android.mindboard.bounds;

import android.graphics.Rect;
import android.graphics.RectF;

import jp.quarotro.android.mindboard.GeoManager;
import jp.quarotro.android.mindboard.model.Node;

/**
 * 境界クラス。
 */
public interface Bounds extends Anchor {
	
	RectF toRectF(GeoManager geoManager);
	
	Rect toRect(GeoManager geoManager);
	
	Rect toRect(GeoManager geoManager, int padding);

	Node getNode();

	void setSelected(boolean selected);
	
	boolean isSelected();

}
