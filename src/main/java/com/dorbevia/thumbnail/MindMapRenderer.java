/*
 * Draws one stored mind map onto a Canvas for a thumbnail and acts as the host its painters query
 * for nodes, scale, geometry and paint. setMapId picks the map and pushes its theme to the paint
 * factory, the node table and the three painters, all held in one list. Nodes are loaded lazily
 * from the store and cached. Content extent is the bounding box of all node rectangles plus the
 * origin, and bitmap size is that extent times the canvas scale times a fixed 1.2 zoom. Callers
 * need setMapId, then setCanvasScale, then getWidth and getHeight, then draw.
 */
package com.dorbevia.thumbnail;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.dorbevia.model.DocumentSettings;
import com.dorbevia.theme.ThemeFactory;
import com.dorbevia.theme.ThemeHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.quarotro.android.mindboard.GeoManager;
import jp.quarotro.android.mindboard.MindBoardHost;
import jp.quarotro.android.mindboard.bounds.Bounds;
import jp.quarotro.android.mindboard.draw.LinkRenderer;
import jp.quarotro.android.mindboard.draw.NodeRenderer2;
import jp.quarotro.android.mindboard.draw.NodeRenderer;
import jp.quarotro.android.mindboard.draw.PaintFactory;
import jp.quarotro.android.mindboard.draw.SimpleNodeRenderer;
import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.storage.MindBoardStore;

class MindMapRenderer implements MindBoardHost {
	private final NodeRenderer2 framePainter;
	private final NodeRenderer strokePainter;
	private final LinkRenderer linkPainter;
	private final List<ThemeHolder> layers;
	private final MindBoardStore store;
	private final ThumbnailSettings settings;
	/**
	 * -1 means unset; getMapId then asks the store for its latest id.
	 */
	private long documentId = -1L;
	/**
	 * Null until getWidth computes it; setCanvasScale resets both sizes to null.
	 */
	private Integer cachedWidth;
	private Integer cachedHeight;
	private float canvasScale;
	private final Rect bounds = new Rect();
	private GeoManager geoManager;
	private PaintFactory paintFactory;
	private List<Node> nodeList;
	/**
	 * Static and shared by every renderer; the extent and the anchor both multiply by it.
	 */
	private static float zoomFactor = 1.2F;

	MindMapRenderer(MindBoardStore store, ThumbnailSettings settings) {
		this.store = store;
		this.settings = settings;
		// Reports progress 1 as soon as a renderer is built.
		this.settings.onProgress(1);
		framePainter = new SimpleNodeRenderer(this);
		strokePainter = new NodeRenderer(this, store.getNodeCache());
		linkPainter = new LinkRenderer(this);
		layers = new ArrayList<>();
		// The paint factory must stay first, because getTheme reads element 0.
		layers.add(this.getPaintFactory());
		layers.add(store.getNodeTable());
		layers.add(framePainter);
		layers.add(strokePainter);
		layers.add(linkPainter);
	}

	private void drawBackground(Canvas canvas) {
		int w = this.getWidth();
		int h = this.getHeight();
		bounds.left = 0;
		bounds.top = 0;
		bounds.right = w;
		bounds.bottom = h;
		canvas.drawRect(bounds, this.getPaintFactory().getBackgroundPaint());
	}

	private int getMinX() {
		int value = 0;

		for (Node node : this.getNodeList()) {
			// Starting from 0 keeps the origin inside the extent; a node at x=100 with width 40
			// contributes 80, so the minimum stays 0.
			value = Math.min(node.getX() - node.getWidth() / 2, value);
		}

		return value;
	}

	private int getMaxX() {
		int value = 0;

		for (Node node : this.getNodeList()) {
			int x = node.getX();
			// The same node at x=100 with width 40 contributes 120 here.
			value = Math.max(x + node.getWidth() / 2, value);
		}

		return value;
	}

	private int getMinY() {
		int value = 0;

		for (Node node : this.getNodeList()) {
			value = Math.min(node.getY() - node.getHeight() / 2, value);
		}

		return value;
	}

	private int getMaxY() {
		int value = 0;

		for (Node node : this.getNodeList()) {
			int y = node.getY();
			value = Math.max(y + node.getHeight() / 2, value);
		}

		return value;
	}

	// Places the origin so that the whole node extent lies inside the bitmap.
	private void updateScrollOffsets() {
		// Drops the cached nodes so the extent below is recomputed from a fresh load of the store.
		this.nodeList = null;
		GeoManager gm = this.getGeoManager();
		float scale = this.getCanvasScale();
		float x1 = Math.abs(getMinX()) * scale * zoomFactor;
		float x2 = Math.abs(getMaxX()) * scale * zoomFactor;
		// The anchor is the share of the extent left of the origin: minX -50 and maxX 150 give
		// 50/200 = 0.25 of the width; if both are 0 the ratio is NaN and the int cast yields 0.
		float x = x1 / (x1 + x2) * this.getWidth();
		float y1 = Math.abs(getMinY()) * scale * zoomFactor;
		float y2 = Math.abs(getMaxY()) * scale * zoomFactor;
		float y = y1 / (y1 + y2) * this.getHeight();
		gm.setAnchorX((int)x);
		gm.setAnchorY((int)y);
	}

	public float fitScale(int width, int height) {
		// Example: a 1200x900 page with 600x600 content gives min(2.0, 1.5) = 1.5, then the 0.9
		// margin gives 1.35.
		float minScale = (float)width / this.getContentWidth();
		float scaleX = Math.min(minScale, (float)height / this.getContentHeight());
		return 0.9F * scaleX;
	}

	public int getWidth() {
		if(this.cachedWidth == null) {
			// Content 400 wide at scale 1.35 gives 400*1.35*1.2 = 648 pixels, cached until
			// setCanvasScale.
			this.cachedWidth = (int)((this.getMaxX() - this.getMinX()) * this.getCanvasScale() * zoomFactor);
		}
		
		return this.cachedWidth;
	}

	public int getHeight() {
		if(this.cachedHeight == null) {
			this.cachedHeight = (int)((this.getMaxY() - this.getMinY()) * this.getCanvasScale() * zoomFactor);
		}

		return this.cachedHeight;
	}

	public int getContentWidth() {
		return this.getMaxX() - this.getMinX();
	}

	public int getContentHeight() {
		return this.getMaxY() - this.getMinY();
	}

	public void setCanvasScale(float scale) {
		this.canvasScale = scale;
		this.cachedWidth = null;
		this.cachedHeight = null;
	}

	public long getMapId() {
		if(this.documentId == -1L) {
			// Looked up only while the id is still unset.
			this.documentId = this.store.getLatestId();
		}

		return this.documentId;
	}

	public void setMapId(long id) {
		this.documentId = id;
		// A map whose theme is null gets the whiteboard theme through themeOf(null).
		DocumentSettings theme = ThemeFactory.themeOf(this.store.loadMap(id).getTheme());

		for (ThemeHolder layer : layers) {
			layer.setTheme(theme);
		}
	}

	public void draw(Canvas canvas) {
		// Reads the cached sizes directly, so getWidth and getHeight must have run after the last
		// setCanvasScale; nothing is drawn when either is 0 or below.
		if(cachedWidth > 0 && cachedHeight > 0) {
			updateScrollOffsets();
			// Paint order is background, links, node frames, node strokes, so strokes end up on
			// top.
			this.drawBackground(canvas);
			this.linkPainter.drawAll(canvas);
			this.framePainter.drawAll(canvas);
			this.strokePainter.draw(canvas);
			// Progress 80 is reported only when drawing actually happened.
			this.settings.onProgress(80);
		}
	}

	@Override
	public float getCanvasScale() {
		return this.canvasScale;
	}

	@Override
	public List<Bounds> getConnectionObjectList() {
		// Flattens each node's connectors, in node order, into a new list on every call.
		List<Bounds> list = new ArrayList<>();
		Iterator<Node> iter = this.getNodeList().iterator();

		while(iter.hasNext()) {
			Node node = iter.next();
			Iterator<Bounds> connectorIter = node.getConnectors().iterator();

			while(connectorIter.hasNext()) {
				Bounds obj = connectorIter.next();
				list.add(obj);
			}
		}

		return list;
	}

	@Override
	public GeoManager getGeoManager() {
		if(this.geoManager == null) {
			this.geoManager = new GeoManager();
		}

		return this.geoManager;
	}

	@Override
	public List<Node> getNodeList() {
		// Loaded once per map from the store and reused until updateScrollOffsets clears it;
		// getMapId may trigger a latest-id lookup.
		if(this.nodeList == null) {
			this.nodeList = new ArrayList<Node>();
			long id = this.getMapId();
			Iterable<Node> iter = this.store.getNodes(id);

			Node node;
			// The update clause adds each node after the body has fetched it.
			for(Iterator<Node> nodeIter = iter.iterator(); nodeIter.hasNext(); this.nodeList.add(node)) {
				node = nodeIter.next();
			}
		}

		return this.nodeList;
	}

	@Override
	public PaintFactory getPaintFactory() {
		if(this.paintFactory == null) {
			this.paintFactory = new PaintFactory(this);
		}

		return this.paintFactory;
	}

	@Override
	public final void setTheme(DocumentSettings theme) {
		for (ThemeHolder layer : layers) {
			layer.setTheme(theme);
		}
	}

	@Override
	public final DocumentSettings getTheme() {
		// Element 0 is the paint factory, so its theme stands for all layers after setTheme or
		// setMapId.
		return this.layers.get(0).getTheme();
	}
}
