/*
 * Finds which node's incoming link a screen touch lands on. findNodeByLinkAt walks the host's node
 * list in order. For each node whose side is not 0, getConnectionLine uses NodeIndex to find the
 * parent, then maps the parent's connector point and the node's left anchor from board to screen
 * coordinates with the GeoManager offset and anchor and the canvas scale. hitsLink then filters by
 * the segment's bounding box, except for nearly flat links. It accepts the touch if it lies within
 * the scaled touch radius of the segment, or of a shorter offset segment, measured horizontally
 * for steep links and vertically for others.
 */
package jp.quarotro.android.mindboard.layout;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

import jp.quarotro.android.mindboard.GeoManager;
import jp.quarotro.android.mindboard.MindBoardHost;
import jp.quarotro.android.mindboard.model.Node;

public class NodeHitTester {
	private final MindBoardHost screen;
	private final GeoManager geoManager;
	private final NodeIndex nodeIndex;
	/**
	 * Touch tolerance before scaling; static, so every instance shares it.
	 */
	private static int touchSlop = 35;
	
	public NodeHitTester(MindBoardHost screen, NodeIndex nodeIndex) {
		super();
		this.screen = screen;
		this.geoManager = screen.getGeoManager();
		this.nodeIndex = nodeIndex;
	}
	
	public NodeHitTester(MindBoardHost screen) {
		// Builds a NodeIndex from the host's current node list; nodes added to the list later are
		// not indexed.
		this(screen, new NodeIndex(screen));
	}

	private final float getCanvasScale() {
		return screen.getCanvasScale();
	}

	/**
	 * Scratch rectangle reused by every isInsideSegmentBox call, so overlapping calls from several
	 * threads would overwrite each other's bounds.
	 */
	private static RectF tempRect = new RectF();

	private static boolean isInsideSegmentBox(final PointF line1,
			final PointF line2, final float touchX, final float touchY) {
		tempRect.left = Math.min(line1.x, line2.x);
		tempRect.top = Math.min(line1.y, line2.y);
		tempRect.right = Math.max(line1.x, line2.x);
		tempRect.bottom = Math.max(line1.y, line2.y);
		// RectF.contains excludes the right and bottom edges and treats an empty box as containing
		// nothing, so a perfectly flat link can only pass through the slope < 0.1 bypass in
		// hitsLink.
		return tempRect.contains(touchX, touchY);
	}
	
	private float getTouchRadius() {
		// The cast truncates; e.g. scale 1.5 gives (int) 52.5 = 52 px.
		return (int)(getCanvasScale() * (touchSlop));
	}

	private static Point getConnectorPoint(Node node) {
		// A parent on side 0 connects from its position; any other side connects from its right
		// anchor.
		return ((node.getSide() == 0) ? node.getPosition() : node.getRightAnchor());
	}

	/**
	 * Moves each end one eighth of the horizontal span toward the middle, keeping its y. For
	 * example, (0,0)-(80,40) becomes (10,0)-(70,40), a steeper chord that hitsLink also tests. A
	 * null line gives null.
	 */
	private static Line getOffsetLine(Line line) {
		if (line != null) {
			float x1 = line.getStart().x;
			float y1 = line.getStart().y;
			float x2 = line.getEnd().x;
			float y2 = line.getEnd().y;
			float midX = (x1 + x2) / 2.0f;
			Line trunk = new Line(new PointF(x1, y1), new PointF(midX, y1));
			PointF offStart = trunk.getMidpoint();
			Line branch1 = new Line(new PointF(x1, y1),
					new PointF(offStart.x, offStart.y));
			PointF start = branch1.getMidpoint();
			trunk = new Line(new PointF(x2, y2), new PointF(midX, y2));
			PointF offEnd = trunk.getMidpoint();
			Line branch2 = new Line(new PointF(x2, y2), new PointF(offEnd.x,
					offEnd.y));
			PointF end = branch2.getMidpoint();
			return new Line(start, end);
		} else {
			return null;
		}
	}

	/**
	 * Steepness as |dy| / |dx|; a vertical segment returns 0, so hitsLink sends it down the flat,
	 * no-box path.
	 */
	public final float getAbsSlope(Line line) {
		float x1 = line.getStart().x;
		float y1 = line.getStart().y;
		float x2 = line.getEnd().x;
		float y2 = line.getEnd().y;
		if ((x2 - x1) != 0) {
			return Math.abs(y2 - y1) / Math.abs(x2 - x1);
		} else {
			return 0.0f;
		}
	}

	private boolean hitsLink(final Node node, final float touchX,
			final float touchY) {
		// Nodes on side 0 have no link that is tested here; a null node is treated as a miss.
		if (node == null || node.getSide() == 0) {
			return false;
		}
		Line line = getConnectionLine(node);
		if (line == null) {
			return false;
		}
		float x1 = line.getStart().x;
		float y1 = line.getStart().y;
		float x2 = line.getEnd().x;
		float y2 = line.getEnd().y;
		// Links flatter than 0.1 skip the bounding-box prefilter, because their box can be too
		// short to hold a touch that still falls within the tolerance band.
		float slope = getAbsSlope(line);
		// see if the touch event is even inside this containing box
		if (!(slope < 0.1f
				|| isInsideSegmentBox(new PointF(x1, y1), new PointF(x2, y2),
						touchX, touchY))) {
			return false;
		}
		// see if the touch event is inside the line or within the
		// acceptable pixel span
		PointF touch = new PointF(touchX, touchY);
		// Steep links, above 45 degrees, compare horizontal distance and the others compare
		// vertical distance, so the tolerance is measured across the line; e.g. slope 3 uses
		// hitsSteepLine.
		if (slope > 1.0f) {
			// The offset chord gets its own test, so a touch near either line counts as a hit.
			Line offLine = getOffsetLine(line);
			if (hitsSteepLine(line, touch) || hitsSteepLine(offLine, touch)) {
				return true;
			}
		} else {
			Line offLine = getOffsetLine(line);
			if (hitsShallowLine(line, touch) || hitsShallowLine(offLine, touch)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first node in list order whose link is hit, or null; where links overlap, the
	 * earlier node wins.
	 */
	public Node findNodeByLinkAt(int x, int y) {
		Node hit = null;
		List<Node> nodes = screen.getNodeList();
		for (Node node : nodes) {
			if (hitsLink(node, x, y)) {
				hit = node;
				break;
			}
		}
		return hit;
	}
	
	public final Line getConnectionLine(Node node) {
		// A node whose parent id is not in the index, such as a root, gets no line.
		Node parent = nodeIndex.findParent(node);
		if (parent != null) {
			// Line from the parent's connector point to this node's left anchor, in screen coordinates.
			Point parentConnector = getConnectorPoint(parent);
			Point myLanding = node.getLeftAnchor();
			float scale = getCanvasScale();
			int anchorX = geoManager.getAnchorX();
			int anchorY = geoManager.getAnchorY();
			int offsetX = geoManager.getOffsetX();
			int offsetY = geoManager.getOffsetY();
			
			// Board to screen: add the pan offset, multiply by the scale, then add the anchor;
			// e.g. x 100, offset 20, scale 2, anchor 10 gives 250.
			float x1 = (parentConnector.x + offsetX) * scale + anchorX;
			float y1 = (parentConnector.y + offsetY) * scale + anchorY;
			float x2 = (myLanding.x + offsetX) * scale + anchorX;
			float y2 = (myLanding.y + offsetY) * scale + anchorY;
			return new Line(new PointF(x1, y1), new PointF(x2, y2));
		} else {
			return null;
		}
	}
	
	public final boolean hitsSteepLine(Line line, PointF point) {
		// Solves the line for x at the touch's y. From hitsLink the slope here is non-zero, since
		// only lines with |slope| > 1 come this way. Example: line (0,0)-(10,30) and touch (12,15)
		// give x = 5, well within a 35 px radius.
		final float x = (point.y - line.getYIntercept()) / line.getSlope();
		final float acceptable = getTouchRadius();
		final boolean xInRange = ((point.x - acceptable) <= x)
				&& (x <= (point.x + acceptable));
		if (!xInRange) {
			return false;
		}
		// The ends may come in either order, so the y range is ordered first; a touch beyond
		// either end misses even within tolerance.
		if (line.getStart().y < line.getEnd().y) {
			return (line.getStart().y <= point.y) && (point.y <= line.getEnd().y);
		} else {
			return (line.getEnd().y <= point.y) && (point.y <= line.getStart().y);
		}
	}

	public final boolean hitsShallowLine(Line line, PointF point) {
		// Evaluates the line at the touch's x and compares that y with the touch's y.
		final float y = line.getSlope() * point.x + line.getYIntercept();
		final float acceptable = getTouchRadius();
		final boolean yInRange = ((point.y - acceptable) <= y)
				&& (y <= (point.y + acceptable));
		if (!yInRange) {
			return false;
		}
		// Same end-order handling as the steep case, applied to x.
		if (line.getStart().x < line.getEnd().x) {
			return (line.getStart().x <= point.x) && (point.x <= line.getEnd().x);
		} else {
			return (line.getEnd().x <= point.x) && (point.x <= line.getStart().x);
		}
	}
	
}
