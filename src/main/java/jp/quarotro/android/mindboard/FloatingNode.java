/*
 * Holds a node being dragged together with an optional screen-space centre. computeRect gives its
 * on-canvas rectangle. Once both centre coordinates are set, that rectangle has the scaled node
 * size and is centred on the point; otherwise it is the node's own rectangle scaled by RectScaler.
 */
package jp.quarotro.android.mindboard;

import android.graphics.RectF;

import jp.quarotro.android.mindboard.layout.RectScaler;
import jp.quarotro.android.mindboard.model.Node;

class FloatingNode {

	FloatingNode(Node node) {
		this.node = node;
	}

	RectF computeRect(GeoManager manager, float scale) {
		RectF nodeRect = node.getRectF(manager);
		RectF result;
		// Both coordinates must be non-null; with only one set, the scaled node rectangle is used.
		// Example: a 100x40 node at scale 0.5 centred at (200,300) gives left 175, right 225, top
		// 290, bottom 310.
		if(centerX != null && centerY != null) {
			float width = (nodeRect.right - nodeRect.left) * scale;
			float height = (nodeRect.bottom - nodeRect.top) * scale;
			float halfWidth = width / 2, halfHeight = height / 2;
			rect.left = centerX - halfWidth;
			rect.right = centerX + halfWidth;
			rect.top = centerY - halfHeight;
			rect.bottom = centerY + halfHeight;
			// Returns the shared rect field, so each later call overwrites the rectangle handed
			// out earlier.
			result = rect;
		} else {
			result = RectScaler.scaleRect(manager, scale, nodeRect);
		}
		return result;
	}

	Node getNode() {
		return node;
	}

	final void setCenterX(Integer x) {
		centerX = x;
	}

	final Integer getCenterX() {
		return centerX;
	}

	final void setCenterY(Integer y) {
		centerY = y;
	}

	final Integer getCenterY() {
		return centerY;
	}

	private final Node node;

	private Integer centerX;

	private Integer centerY;

	private final RectF rect = new RectF();
}
