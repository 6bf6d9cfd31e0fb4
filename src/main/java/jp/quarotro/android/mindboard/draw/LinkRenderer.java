/*
 * Draws the connector curve from each non-centered node's parent, found through NodeIndex, to that
 * node, plus a straight tail under the node. Points are in board coordinates; each Path is mapped
 * to the screen by a Matrix that translates by the GeoManager offset, scales by the canvas scale
 * and then translates by the anchor. A close or crossing pair gets an S-shaped detour, otherwise a
 * smooth cubic is drawn. The NodeIndex, the highlighted-node list and the Matrix are built lazily
 * and shared by all links in a pass.
 */
package jp.quarotro.android.mindboard.draw;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.dorbevia.theme.DefaultThemeHolder;
import jp.quarotro.android.mindboard.GeoManager;
import jp.quarotro.android.mindboard.MindBoardHost;
import jp.quarotro.android.mindboard.bounds.Geometry;
import jp.quarotro.android.mindboard.layout.NodeIndex;
import jp.quarotro.android.mindboard.model.Node;

/**
 * NodeContainer を接続するリンクをレンダリングします。
 */
public class LinkRenderer extends DefaultThemeHolder {
	private final MindBoardHost model;
	private final GeoManager geo;
	private Canvas canvas;
	private final PaintFactory paints;
	private Paint strokePaint;
	private NodeIndex nodeFinder;
	private List<Node> highlightedNodes;
	/**
	 * Shared by all instances; each toPoint call overwrites it, so the returned Point is only
	 * valid until the next call.
	 */
	private static Point tmpPoint = new Point();
	private Matrix transform;
	private Path curvePath;
	private boolean weakMode;
	private boolean singleNodeMode;
	
	private final Path leftDetourPath = new Path();
	private final Path rightDetourPath = new Path();
	
	public LinkRenderer(MindBoardHost boardSource) {
		this.model = boardSource;
		this.paints = model.getPaintFactory();
		this.geo = model.getGeoManager();
	}
	
	private float getScale() {
		return model.getCanvasScale();
	}
	
	private static Point toPoint(Geometry geo) {
		tmpPoint.x = geo.getX();
		tmpPoint.y = geo.getY();
		return tmpPoint;
	}
	
	/**
	 * Weak mode recolors the shared edge Paint and restores the color afterwards so later users
	 * see the original; single-node mode copies it into strokePaint and swaps in the default width
	 * times the scale.
	 */
	private void drawPath(Path path, Node node) {
		Paint paint = paints.getEdgePaint(model, node);
		if (isWeakMode()) {
			int color = paint.getColor();
			paint.setColor(paints.getDefaultColor());
			canvas.drawPath(path, paint);
			paint.setColor(color);
		} else if (singleNodeMode) {
			if (strokePaint == null) {
				strokePaint = new Paint();
			}
			strokePaint.set(paint);
			float width = paints.getDefaultStrokeWidth();
			float scale = getScale();
			width *= scale;
			strokePaint.setStrokeWidth(width);
			canvas.drawPath(path, strokePaint);
		} else {
			// A highlighted link is drawn three times: a wide highlight stroke, then a
			// background-colored stroke at normal width, then the real paint. With scale 2 and
			// width 6 the first pass is 16 wide, leaving a 5-pixel highlight band on each side.
			if (isHighlighted(node)) {
				if (strokePaint == null) {
					strokePaint = new Paint();
				}
				strokePaint.set(paint);
				float nodeHighlightPower = model.getCanvasScale() * 5;
				float width = paint.getStrokeWidth() + nodeHighlightPower;
				strokePaint.setStrokeWidth(width);
				strokePaint.setColor(getTheme().getHighlightColor());
				canvas.drawPath(path, strokePaint);
				int backgroundColor = model.getPaintFactory().getBackgroundPaint().getColor();
				strokePaint.setColor(backgroundColor);
				strokePaint.setStrokeWidth(paint.getStrokeWidth());
				canvas.drawPath(path, strokePaint);
			}
			canvas.drawPath(path, paint);
		}
	}
	
	private void drawLink(Point a, Point b, Point tail, Node node) {
		// Example with curve offset 20 and scale 1: a.x 100 and b.x 90 give 100 < 110, so a detour
		// is drawn; a.x 200 gives a smooth link.
		if (a.x < b.x + getCurveOffset() * getScale()) {
			drawDetourLeft(a, b, tail, node);
		} else {
			drawSmoothLink(a, b, tail, node);
		}
	}
	
	private void drawLinkWithoutTail(Point a, Point b, Node node) {
		drawLink(a, b, null, node);
	}
	
	private void setWeakMode(boolean b) {
		this.weakMode = b;
	}
	
	private int getCurveOffset() {
		return getTheme().getCurveOffset();
	}

	private void drawReverseLink(Point a, Point b, Point tail, Node node) {
		if (b.x < a.x + getCurveOffset() * getScale()) {
			drawDetourRight(a, b, tail, node);
		} else {
			drawSmoothLink(a, b, tail, node);
		}
	}
	
	private void drawReverseLinkWithoutTail(Point a, Point b, Node node) {
		drawReverseLink(a, b, null, node);
	}

	private boolean isHighlighted(Node node) {
		return getHighlightedNodes().contains(node);
	}
	
	private boolean isWeakMode() {
		return weakMode;
	}

	private void drawSmoothLink(Point a, Point b, Point tail, Node node) {
		float ax = a.x;
		float ay = a.y;
		float bx = b.x;
		float by = b.y;
		// Both control points sit on the horizontal midpoint at the start and end heights, giving
		// horizontal tangents at both ends.
		float c1x = (ax + bx) / 2;
		float c1y = ay;
		float c2x = c1x;
		float c2y = by;
		
		if (curvePath == null) {
			curvePath = new Path();
		}
		curvePath.reset();
		curvePath.moveTo(ax, ay);
		curvePath.cubicTo(c1x, c1y, c2x, c2y, bx, by);
		if (tail != null) {
			curvePath.lineTo(tail.x, tail.y);
		}
		// The curve is built in board coordinates and mapped to screen space by transforming the
		// Path, not the Canvas.
		curvePath.transform(getTransform());
		drawPath(curvePath, node);
	}
	
	private NodeIndex getNodeFinder() {
		if (nodeFinder == null) {
			nodeFinder = new NodeIndex(model);
		}
		return nodeFinder;
	}
	
	private void drawDetourLeft(Point a, Point b, Point tail, Node node) {
		float ax = a.x;
		float ay = a.y;
		float bx = b.x;
		float by = b.y;
		float c1x = (ax + bx) / 2;
		float c1y = (ay + by) / 2;
		float ptr = getCurveOffset() * getScale();
		
		leftDetourPath.reset();
		leftDetourPath.moveTo(ax, ay);
		// The first half bulges ptr to the left of a and ends at the midpoint; the second starts a
		// new contour there and bulges ptr to the right of b before reaching it.
		leftDetourPath.cubicTo(ax - ptr, ay, ax - ptr, c1y, c1x, c1y);
		leftDetourPath.moveTo(c1x, c1y);
		leftDetourPath.cubicTo(bx + ptr, c1y, bx + ptr, by, bx, by);
		if (tail != null) {
			leftDetourPath.lineTo(tail.x, tail.y);
		}
		leftDetourPath.transform(getTransform());
		drawPath(leftDetourPath, node);
	}
	
	private List<Node> getHighlightedNodes() {
		if (highlightedNodes == null) {
			// Only the first node with a selected link counts; its collected nodes plus itself are
			// highlighted, and with no such node the list is empty.
			Node st = null;
			for (Node node : model.getNodeList()) {
				if (node.isLinkSelected()) {
					st = node;
					break;
				}
			}
			if (st != null) {
				highlightedNodes = st.collectNodes(model);
				highlightedNodes.add(st);
			} else {
				highlightedNodes = new ArrayList<Node>();
			}
		}
		return highlightedNodes;
	}
	
	private void drawDetourRight(Point a, Point b, Point tail, Node node) {
		float ax = a.x;
		float ay = a.y;
		float bx = b.x;
		float by = b.y;
		float c1x = (ax + bx) / 2;
		float c1y = (ay + by) / 2;
		float ptr = getCurveOffset() * getScale();
		
		rightDetourPath.reset();
		rightDetourPath.moveTo(ax, ay);
		// Mirror of drawDetourLeft: the first half bulges right of a, the second left of b.
		rightDetourPath.cubicTo(ax + ptr, ay, ax + ptr, c1y, c1x, c1y);
		rightDetourPath.moveTo(c1x, c1y);
		rightDetourPath.cubicTo(bx - ptr, c1y, bx - ptr, by, bx, by);
		if (tail != null) {
			rightDetourPath.lineTo(tail.x, tail.y);
		}
		rightDetourPath.transform(getTransform());
		drawPath(rightDetourPath, node);
	}
	
	private Matrix getTransform() {
		if (transform == null) {
			float scale = model.getCanvasScale();
			transform = new Matrix();
			transform.setTranslate(geo.getOffsetX(), geo.getOffsetY());
			transform.postScale(scale, scale);
			transform.postTranslate(geo.getAnchorX(), geo.getAnchorY());
		}
		return transform;
	}
	
	public final void drawAll(Canvas canvas) {
		this.canvas = canvas;
		singleNodeMode = false;
		for (Node node: model.getNodeList()) {
			drawNodeLinks(node);
		}
		// Clearing these caches after the pass makes the next drawAll rebuild them from the
		// current layout, selection and scale.
		nodeFinder = null;
		highlightedNodes = null;
		transform = null;
	}
	
	public final void drawNodeHighlight(Canvas canvas, Node parentNode, Geometry childNodeCenter) {
		this.canvas = canvas;
		singleNodeMode = true;
		// For a centered parent the side is chosen by comparing x positions: a child center to the
		// right uses drawReverseLink, otherwise drawLink.
		if (parentNode.isCentered()) {
			if (parentNode.getX() < childNodeCenter.getX()) {
				Point a = parentNode.getRightAnchor();
				Point b = toPoint(childNodeCenter);
				drawReverseLinkWithoutTail(a, b, parentNode);
			} else {
				Point a = parentNode.getRightAnchor();
				Point b = toPoint(childNodeCenter);
				drawLinkWithoutTail(a, b, parentNode);
			}
		} else if (parentNode.isLeftSide()) {
			Point a = parentNode.getRightAnchor();
			Point b = toPoint(childNodeCenter);
			drawLinkWithoutTail(a, b, parentNode);
		} else if (parentNode.isRightSide()) {
			Point a = parentNode.getRightAnchor();
			Point b = toPoint(childNodeCenter);
			drawReverseLinkWithoutTail(a, b, parentNode);
		}
	}
	
	public final void configure(Map<String, Object> cfg) {
		// Weak mode is on only for this one drawAll pass; the map must hold a "mode" value and a
		// Canvas under "canvas".
		setWeakMode(cfg.get("mode").equals("weak"));
		drawAll((Canvas)cfg.get("canvas"));
		setWeakMode(false);
	}
	
	private void drawNodeLinks(Node node) {
		// Centered nodes, nodes without a parent and nodes on neither side draw no link.
		if (!node.isCentered()) {
			Node parent = getNodeFinder().findParent(node);
			if (parent != null) {
				Point a = parent.getRightAnchor();
				Point b = node.getLeftAnchor();
				Point tail = node.getRightAnchor();
				if (node.isLeftSide()) {
					drawLink(a, b, tail, node);
				} else if (node.isRightSide()) {
					drawReverseLink(a, b, tail, node);
				}
			}
		}
	}
}
