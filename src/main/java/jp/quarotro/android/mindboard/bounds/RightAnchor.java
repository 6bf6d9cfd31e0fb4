/*
 * Anchors at the node's y and half the node's width right of its x; x 200 and width 81 give 240.
 */
package jp.quarotro.android.mindboard.bounds;

import com.dorbevia.model.DocumentSettings;
import jp.quarotro.android.mindboard.model.Node;

public class RightAnchor extends AnchoredBounds {

	public RightAnchor(Node node, DocumentSettings theme) {
		super(node, theme);
	}
	
	@Override
	public final int getX() {
		return getNode().getX() + getNode().getWidth() / 2;
	}
	
	@Override
	public final int getY() {
		return getNode().getY();
	}

}
