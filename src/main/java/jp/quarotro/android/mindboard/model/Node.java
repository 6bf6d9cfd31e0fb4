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

	void setFolded(boolean folded);

	List<Node> collectNodes(MindBoardHost host);

	int countNodes(MindBoardHost host);

	void setHidden(boolean hidden);

	RectF getRectF(GeoManager geo);

	void setSelected(boolean selected);

	void setEditing(boolean editing);

	void setLocked(boolean locked);

	boolean isCentered();

	boolean isLeftSide();

	boolean isRightSide();

	boolean isFolded();

	boolean isHidden();

	boolean isSelected();

	boolean isEditing();

	Point getPosition();

	Point getLeftAnchor();

	Point getRightAnchor();

	List<Bounds> getConnectors();

	boolean isLocked();
}
