/*
 * Contract for a board node. It adds screen geometry through a GeoManager, subtree queries against
 * a host's node list, UI flags and side-based anchor points to the base node state and geometry
 * metrics.
 */
package jp.quarotro.android.mindboard.model;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

import com.dorbevia.core.common.model.NodeState;
import jp.quarotro.android.mindboard.GeoManager;
import jp.quarotro.android.mindboard.MindBoardHost;
import jp.quarotro.android.mindboard.bounds.Bounds;
import jp.quarotro.android.mindboard.draw.GeometryMetrics;

public interface Node extends NodeState, GeometryMetrics {

	Rect getRect(GeoManager geo);

	Rect getRectWithPadding(GeoManager geo, int padding);

	void setHighlighted(boolean highlighted);

	List<Node> collectNodes(MindBoardHost host);

	int countNodes(MindBoardHost host);

	void setSelected(boolean selected);

	RectF getRectF(GeoManager geo);

	void setMarkedForRemoval(boolean markedForRemoval);

	void setLinkSelected(boolean linkSelected);

	void setLocked(boolean locked);

	boolean isCentered();

	boolean isLeftSide();

	boolean isRightSide();

	boolean isHighlighted();

	boolean isSelected();

	boolean isMarkedForRemoval();

	boolean isLinkSelected();

	Point getPosition();

	/**
	 * In MindNode the left anchor is null for a center node, while the right anchor falls back to
	 * the node's center.
	 */
	Point getLeftAnchor();

	Point getRightAnchor();

	List<Bounds> getConnectors();

	boolean isLocked();
}
