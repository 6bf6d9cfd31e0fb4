/*
 * Holds one mind-map node's model position, size, style values, timestamps and UI flags. Setters
 * for position, size, modification time and most style values report the change to an optional
 * listener. Geometry methods map model coordinates to screen rectangles through a GeoManager and
 * compute anchor points from the node's side. They write into Point, Rect and RectF fields owned
 * by the node, so each returned object is overwritten by the next call of the same method.
 * Connector bounds are built lazily from the side and rebuilt after setSide.
 */
package jp.quarotro.android.mindboard.model;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import com.dorbevia.model.DocumentSettings;
import jp.quarotro.android.mindboard.GeoManager;
import jp.quarotro.android.mindboard.MindBoardHost;
import jp.quarotro.android.mindboard.bounds.Bounds;
import jp.quarotro.android.mindboard.bounds.LeftAnchor;
import jp.quarotro.android.mindboard.bounds.RightAnchor;
import jp.quarotro.android.mindboard.layout.NodeSiblings;

public class MindNode implements Node {

	/**
	 * Timestamps start at -1 until set. setCreatedAt does not notify the listener, while
	 * setModifiedAt calls onTimeChanged.
	 */
	private long createdAt = -1;
	private long modifiedAt = -1;
	private final DocumentSettings settings;
	private int x, y;
	private float fontSize;
	private float opacity = 1f;
	private int offsetX, offsetY;
	private int gap;
	private int height, width;
	// 0 = center, 1 = left, 2 = right
	private int side;
	private boolean highlighted;
	private boolean selected;
	private boolean markedForRemoval;
	private boolean linkSelected;
	private NodeLevel level;
	/**
	 * The listener is optional. Every notifying setter checks it for null, so a node without a
	 * listener simply stores its values.
	 */
	private NodeChangeListener listener;
	/**
	 * Built on the first getConnectors call from the side. Null means not yet built, and setSide
	 * resets it.
	 */
	private List<Bounds> connectors;
	/**
	 * Reused result objects: callers get these same instances back and must copy them to keep a
	 * value past the next call.
	 */
	private final Point positionPoint = new Point();
	private final Point rightAnchorPoint = new Point();
	private final Point leftAnchorPoint = new Point();
	private final Rect boundsRect = new Rect();
	private final Rect rectCache = new Rect();
	private final RectF rectFCache = new RectF();
	/**
	 * The delayed save scheduler sets this while a save of this node is queued or running.
	 */
	private boolean locked;
	/**
	 * Both ids start at NodeColors.UNSET_ID. setId does not notify the listener, while setParentId
	 * reports a style change.
	 */
	private long id = NodeColors.UNSET_ID;
	private long parentId = NodeColors.UNSET_ID;
	private int lineColor;
	private float drawingScale = 1f;
	private int drawingWidth;
	private int drawingColor;
	private int borderType;
	private float canvasScale = 1f;

	public MindNode(DocumentSettings settings) {
		this.settings = settings;
	}

	private static void appendAll(List<Node> sink, List<Node> source) {
		for (Node node : source) {
			sink.add(node);
		}
	}

	/**
	 * The level holder is created on first read or write, so an untouched node reports level 0.
	 */
	private NodeLevel getOrCreateLevel() {
		if (level == null) {
			level = new NodeLevel();
		}
		return level;
	}

	@Override
	public final int getX() {
		return x;
	}

	@Override
	public final Rect getRect(GeoManager geoManager) {
		return getRectWithPadding(geoManager, 0);
	}

	@Override
	public final Rect getRectWithPadding(GeoManager geoManager, int padding) {
		// Half sizes use integer division, so an odd width of 41 extends 20 units each side.
		int w2 = (this.getWidth() / 2);
		int h2 = (this.getHeight() / 2);
		// Each edge is converted to screen space and shifted by the view offset. Example: x 100,
		// width 40 and padding 5 give model edges 75 and 125 before toAbsoluteX and getOffsetX are
		// applied.
		rectCache.left = geoManager.toAbsoluteX(this.getX() - w2 - padding) + geoManager.getOffsetX();
		rectCache.top = geoManager.toAbsoluteY(this.getY() - h2 - padding) + geoManager.getOffsetY();
		rectCache.right = geoManager.toAbsoluteX(this.getX() + w2 + padding) + geoManager.getOffsetX();
		rectCache.bottom = geoManager.toAbsoluteY(this.getY() + h2 + padding) + geoManager.getOffsetY();
		return rectCache;
	}

	@Override
	public final List<Node> collectNodes(MindBoardHost host) {
		List<Node> model = host.getNodeList();
		List<Node> result = new ArrayList<Node>();
		// All direct children come first, then each child's own collected subtree in turn. For
		// example, children A and B, where A has A1, give [A, B, A1]. The method itself adds only
		// what getChildren returns, never this node.
		for (Node it : NodeSiblings.getChildren(model, this)) {
			result.add(it);
		}
		for (Node it : NodeSiblings.getChildren(model, this)) {
			appendAll(result, it.collectNodes(host));
		}
		return result;
	}

	@Override
	public final void setFontSize(float value) {
		this.fontSize = value;
		// Style-like values report through onStyleChanged. x and y use onPositionChanged, and
		// width and height use onSizeChanged.
		if (this.listener != null) {
			this.listener.onStyleChanged(this);
		}
	}

	@Override
	public final float getFontSize() {
		// falls back to the document's default when no size was set
		if (fontSize <= 0f) {
			// The default is stored back into the field, so later reads keep it even if the
			// settings change, and no listener is told.
			fontSize = settings.getDefaultSize();
		}
		return fontSize;
	}

	@Override
	public final void setX(int x) {
		this.x = x;
		if (this.listener != null) {
			this.listener.onPositionChanged(this);
		}
	}

	@Override
	public final void setModifiedAt(long modifiedAt) {
		this.modifiedAt = modifiedAt;
		if (this.listener != null) {
			this.listener.onTimeChanged(this);
		}
	}

	public final void setListener(NodeChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void setHighlighted(boolean value) {
		// Flag setters for highlight, selection, opacity, removal mark, link selection and lock
		// only store the value and fire no callback.
		this.highlighted = value;
	}

	@Override
	public final int getY() {
		return y;
	}

	@Override
	public final void setOpacity(float value) {
		this.opacity = value;
	}

	@Override
	public final int getHeight() {
		return height;
	}

	@Override
	public final void setHeight(int value) {
		this.height = value;
		if (this.listener != null) {
			this.listener.onSizeChanged(this);
		}
	}

	@Override
	public final void setWidth(int value) {
		this.width = value;
		if (this.listener != null) {
			this.listener.onSizeChanged(this);
		}
	}

	@Override
	public final void setY(int y) {
		this.y = y;
		if (this.listener != null) {
			this.listener.onPositionChanged(this);
		}
	}

	public final void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	@Override
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public final RectF getRectF(GeoManager geoManager) {
		return getRectFWithPadding(geoManager, 0);
	}

	public final RectF getRectFWithPadding(GeoManager geoManager, int padding) {
		// Padding is applied in model units before conversion, then the integer rect is copied
		// into the float cache. Both caches are overwritten by the next call.
		Rect rect = getRectWithPadding(geoManager, padding);
		rectFCache.left = rect.left;
		rectFCache.top = rect.top;
		rectFCache.right = rect.right;
		rectFCache.bottom = rect.bottom;
		return rectFCache;
	}

	@Override
	public final int countNodes(MindBoardHost host) {
		// Counts descendants only, and it builds the full list on each call.
		return collectNodes(host).size();
	}

	@Override
	public final void setMarkedForRemoval(boolean markedForRemoval) {
		this.markedForRemoval = markedForRemoval;
	}

	@Override
	public final int getWidth() {
		return width;
	}

	@Override
	public final void setLinkSelected(boolean value) {
		this.linkSelected = value;
	}

	@Override
	public final void setLocked(boolean value) {
		this.locked = value;
	}

	@Override
	public final void setOffsetX(int value) {
		this.offsetX = value;
		if (this.listener != null) {
			this.listener.onStyleChanged(this);
		}
	}

	@Override
	public final void setOffsetY(int value) {
		this.offsetY = value;
		if (this.listener != null) {
			this.listener.onStyleChanged(this);
		}
	}

	@Override
	public final int getOffsetX() {
		return offsetX;
	}

	@Override
	public final int getOffsetY() {
		return offsetY;
	}

	@Override
	public final int getGap() {
		return gap;
	}

	@Override
	public final void setGap(int gap) {
		this.gap = gap;
		if (this.listener != null) {
			this.listener.onStyleChanged(this);
		}
	}

	@Override
	public final int getSide() {
		return side;
	}

	@Override
	public final void setSide(int value) {
		this.side = value;
		// Clearing the cache makes the next getConnectors call rebuild the anchors for the new
		// side.
		connectors = null;
		if (this.listener != null) {
			this.listener.onStyleChanged(this);
		}
	}

	@Override
	public final int getLevel() {
		return this.getOrCreateLevel().getLevel();
	}

	@Override
	public final void setLevel(int value) {
		this.getOrCreateLevel().setLevel(value);
		if (this.listener != null) {
			this.listener.onStyleChanged(this);
		}
	}

	@Override
	public final long getCreatedAt() {
		return createdAt;
	}

	@Override
	public final long getModifiedAt() {
		return modifiedAt;
	}

	@Override
	public final float getOpacity() {
		return opacity;
	}

	@Override
	public final boolean isCentered() {
		return this.getSide() == 0;
	}

	@Override
	public final boolean isLeftSide() {
		return this.getSide() == 1;
	}

	@Override
	public final boolean isRightSide() {
		return this.getSide() == 2;
	}

	@Override
	public final boolean isHighlighted() {
		return this.highlighted;
	}

	@Override
	public final boolean isSelected() {
		return this.selected;
	}

	@Override
	public final boolean isMarkedForRemoval() {
		return this.markedForRemoval;
	}

	@Override
	public final boolean isLinkSelected() {
		return this.linkSelected;
	}

	@Override
	public final Point getPosition() {
		positionPoint.x = getX();
		positionPoint.y = getY();
		return positionPoint;
	}

	@Override
	public final Point getLeftAnchor() {
		// For a left-side node, the left anchor is its right edge. Example: x 100 and width 40
		// give (120, y).
		if (this.getSide() == 1) {
			leftAnchorPoint.x = this.getX() + this.getWidth() / 2;
			leftAnchorPoint.y = this.getY();
			return leftAnchorPoint;
		}
		if (this.getSide() == 2) {
			// For a right-side node, the left anchor is its left edge. With x 100 and width 40 it
			// is (80, y).
			leftAnchorPoint.x = this.getX() - this.getWidth() / 2;
			leftAnchorPoint.y = this.getY();
			return leftAnchorPoint;
		}
		// A center node, or any other side value, has no left anchor, so callers must handle null.
		return null;
	}

	@Override
	public final Point getRightAnchor() {
		if (this.getSide() == 1) {
			// This mirrors getLeftAnchor: a left-side node's right anchor is its left edge, which
			// is (80, y) in the same example.
			rightAnchorPoint.x = this.getX() - this.getWidth() / 2;
			rightAnchorPoint.y = this.getY();
			return rightAnchorPoint;
		}
		if (this.getSide() == 2) {
			rightAnchorPoint.x = this.getX() + this.getWidth() / 2;
			rightAnchorPoint.y = this.getY();
			return rightAnchorPoint;
		}
		// A center node, or any other side value, returns the shared position point, which is the
		// node's center.
		return this.getPosition();
	}

	@Override
	public final List<Bounds> getConnectors() {
		// Built once per side: a center node gets both a left and a right anchor, side 1 gets only
		// a left one, and side 2 or any other value gets only a right one.
		if (connectors == null) {
			if (this.getSide() == 0) {
				connectors = new ArrayList<Bounds>();
				connectors.add(new LeftAnchor(this, settings));
				connectors.add(new RightAnchor(this, settings));
			} else if (this.getSide() == 1) {
				connectors = new ArrayList<Bounds>();
				connectors.add(new LeftAnchor(this, settings));
			} else {
				connectors = new ArrayList<Bounds>();
				connectors.add(new RightAnchor(this, settings));
			}
		}
		return connectors;
	}

	@Override
	public final boolean isLocked() {
		return locked;
	}


	@Override
	public final long getId() {
		return id;
	}

	@Override
	public final void setId(long value) {
		this.id = value;
	}

	@Override
	public final long getParentId() {
		return parentId;
	}

	@Override
	public final void setParentId(long value) {
		this.parentId = value;
		if (this.listener != null) {
			this.listener.onStyleChanged(this);
		}
	}

	@Override
	public final int getLineColor() {
		return lineColor;
	}

	@Override
	public final void setLineColor(int value) {
		this.lineColor = value;
		if (this.listener != null) {
			this.listener.onStyleChanged(this);
		}
	}

	@Override
	public final float getDrawingScale() {
		return drawingScale;
	}

	@Override
	public final void setDrawingScale(float value) {
		this.drawingScale = value;
		if (this.listener != null) {
			this.listener.onStyleChanged(this);
		}
	}

	@Override
	public final int getDrawingWidth() {
		return drawingWidth;
	}

	@Override
	public final void setDrawingWidth(int value) {
		this.drawingWidth = value;
		if (this.listener != null) {
			this.listener.onStyleChanged(this);
		}
	}

	@Override
	public final int getDrawingColor() {
		return drawingColor;
	}

	@Override
	public final void setDrawingColor(int value) {
		this.drawingColor = value;
		if (this.listener != null) {
			this.listener.onStyleChanged(this);
		}
	}

	@Override
	public final int getBorderType() {
		return borderType;
	}

	@Override
	public final void setBorderType(int value) {
		this.borderType = value;
		if (this.listener != null) {
			this.listener.onStyleChanged(this);
		}
	}

	@Override
	public final float getCanvasScale() {
		return canvasScale;
	}

	@Override
	public final void setCanvasScale(float value) {
		this.canvasScale = value;
		if (this.listener != null) {
			this.listener.onStyleChanged(this);
		}
	}

	// type: 0 = root, 1 = left, 2 = right, the same as side
	@Override
	public final int getType() {
		return getSide();
	}

	@Override
	public final void setType(int value) {
		// Going through setSide clears the connector cache and fires the style callback, just as a
		// direct side change does.
		setSide(value);
	}
}
