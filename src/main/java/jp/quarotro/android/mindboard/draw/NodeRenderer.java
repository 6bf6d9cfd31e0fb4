/*
 * Strokes every node on the board as a path. A lazily created PathBuilder supplies each node's
 * path, backed by the NodeCache passed in and a lazily created PathCache. Each cached path is
 * copied, moved into screen space by a per-node matrix that combines canvas scale, offset, anchor
 * and node position, and then drawn with the node's link paint. In weak mode the paint colour is
 * swapped for the default colour and restored after drawing. configure is a map-driven entry point
 * that takes the canvas and the mode from string keys.
 */
package jp.quarotro.android.mindboard.draw;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.Map;

import com.dorbevia.theme.DefaultThemeHolder;

import jp.quarotro.android.mindboard.GeoManager;
import jp.quarotro.android.mindboard.GeoManagerProvider;
import jp.quarotro.android.mindboard.MindBoardHost;
import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.storage.NodeCache;

public class NodeRenderer extends DefaultThemeHolder {

	private final MindBoardHost board;

	private final NodeCache state;

	public NodeRenderer(MindBoardHost board, NodeCache cache) {
		this.board = board;
		this.state = cache;
	}

	/**
	 * When weak is true every node is drawn in the default colour instead of its own link colour.
	 */
	private void drawNodes(Canvas c, boolean weak) {

		final PathBuilder paths = getNodePaths();

		for (final Node n : board.getNodeList()) {
			final Path p0 = paths.getOrBuildPath(n);
			drawNodePath(c, weak, n, p0);
		}

	}

	public final Matrix buildNodeMatrix(GeoManagerProvider canvas, Node n) {

		final Matrix rv = new Matrix();

		final GeoManager geoManager = canvas.getGeoManager();

		final float scale = canvas.getCanvasScale();

		// scale around the offset point
		rv.setTranslate(geoManager.getOffsetX(), geoManager.getOffsetY());

		rv.postScale(scale, scale);

		rv.postTranslate(-geoManager.getOffsetX(), -geoManager.getOffsetY());

		rv.postTranslate(geoManager.getAnchorX() + geoManager.getOffsetX(),
				geoManager.getAnchorY() + geoManager.getOffsetY());

		final Point pos = n.getPosition();
		rv.postTranslate(pos.x * scale, pos.y * scale);

		return rv;
	}

	protected final MindBoardHost getBoard() {
		return board;
	}

	/**
	 * Drops the cached path for this node id, so the next draw builds it again through
	 * getOrBuildPath.
	 */
	public final void removeCachedPath(long nodeId) {
		getNodePaths().removeCached(nodeId);
	}

	public final void draw(Canvas canvas) {
		drawNodes(canvas, false);
	}

	protected void drawNodePath(Canvas canvas, boolean weak, Node node,
			Path path) {
		// The path is copied so that the cached one stays in local coordinates; transforming it in
		// place would stack matrices on every draw.
		final Path tp = PathBuilder.copyPath(path);
		tp.transform(buildNodeMatrix(board, node));

		final Paint p0 = board.getPaintFactory().getLinkPaint(node);

		// The original colour is put back after drawing, so the paint returned by getLinkPaint is
		// left unchanged.
		if (weak) {
			final int color = p0.getColor();
			p0.setColor(board.getPaintFactory().getDefaultColor());
			canvas.drawPath(tp, p0);
			p0.setColor(color);
		} else {
			canvas.drawPath(tp, p0);
		}
	}

	public final void configure(Map<String, Object> options) {
		Canvas c = (Canvas) options.get("canvas");
		// Any mode value other than "weak" draws nodes in their normal link colour.
		boolean weak = options.get("mode").equals("weak");
		drawNodes(c, weak);
	}

	protected final NodeCache getState() {
		return state;
	}

	private PathCache pathCache;

	protected PathCache getPathCache() {

		if (pathCache == null) {
			pathCache = new PathCache();
		}

		return pathCache;
	}

	private PathBuilder nodePaths;

	protected PathBuilder getNodePaths() {

		if (nodePaths == null) {
			// The PathBuilder is created once and reuses the same PathCache and NodeCache for
			// every later call.
			nodePaths = new PathBuilder(getState(), getPathCache());
		}

		return nodePaths;
	}

}
