/*
 * Draws the mind-map canvas and four toolbars on top of NodeCanvasView, and turns toolbar taps
 * into edits of a node's colours, line width and border. initialize must run before drawing or
 * theming, because it builds the renderers and the themeHolders list that getTheme and setTheme
 * read. The toolbars are created lazily on first access. onDraw paints the background, then either
 * the normal layers or, in node-switch mode, the move preview, and last each enabled toolbar. A
 * listener added in the constructor swaps which node toolbar is enabled as nodes are updated,
 * removed, loaded or saved.
 */
package jp.quarotro.android.mindboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dorbevia.model.BranchColorPair;
import com.dorbevia.model.DocumentSettings;
import com.dorbevia.theme.ThemeHolder;

import jp.quarotro.android.mindboard.bounds.Bounds;
import jp.quarotro.android.mindboard.bounds.Geometry;
import jp.quarotro.android.mindboard.draw.AsyncRenderer;
import jp.quarotro.android.mindboard.draw.ConnectionRenderer;
import jp.quarotro.android.mindboard.draw.LinkRenderer;
import jp.quarotro.android.mindboard.draw.NodeRenderer2;
import jp.quarotro.android.mindboard.draw.NodeVisitor;
import jp.quarotro.android.mindboard.draw.PaintFactory;
import jp.quarotro.android.mindboard.layout.RectScaler;
import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.storage.MindBoardStore;
import jp.quarotro.android.mindboard.toolbar.ColorPaletteItem;
import jp.quarotro.android.mindboard.toolbar.EraserBar;
import jp.quarotro.android.mindboard.toolbar.Hittable;
import jp.quarotro.android.mindboard.toolbar.OnTouchListener;
import jp.quarotro.android.mindboard.toolbar.StrokeOptionPanel;
import jp.quarotro.android.mindboard.toolbar.ToggleIcon;

abstract class MindBoardView extends NodeCanvasView {

	MindBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Callbacks reach the toolbars only through their lazy getters, so they work even though
		// this listener is registered before initialize runs.
		addCanvasListener(new MindMapListener() {
			@Override
			public void onNodesChanged() {
			}

			@Override
			public void onNodeAdded(Node node) {
			}

			@Override
			public void onSelectionChanged() {
			}

			@Override
			public void onNodeRemoved(Node page) {
				// A removal hands the node to the branch palette and shows that palette in place
				// of the drawing panel.
				getBranchConfigToolbarController().setPage(page);
				getDrawingConfigToolbarController().setEnabled(false);
				getBranchConfigToolbarController().setEnabled(true);
				invalidate();
			}

			@Override
			public void onCanvasChanged() {
			}

			@Override
			public void onNodeUpdated(Node state) {
				// An update does the opposite: the drawing panel receives the node and becomes the
				// enabled node toolbar.
				getDrawingConfigToolbarController().setState(state);
				getDrawingConfigToolbarController().setEnabled(true);
				getBranchConfigToolbarController().setEnabled(false);
				invalidate();
			}

			@Override
			public void onFileLoaded() {
				// After loading, the eraser bar is active only when a node or a connection is
				// selected.
				boolean active = hasSelectedNode() || hasSelectedConnection();
				getMapToolbarController().setActive(active);
				invalidate();
			}

			@Override
			public void onFileSaved() {
				clearToolbarSelection();
			}
		});
	}

	public void initialize(MindBoardStore store) {
		linkPainter = new LinkRenderer(this);
		framePainter = new NodeRenderer2(this);

		// The visitor requests a redraw each time the async renderer visits a node.
		nodePainter = new AsyncRenderer(this, store.getNodeCache(), new NodeVisitor() {
			@Override
			public final void visitNode(Node node) {
				invalidate();
			}	
		});

		connectorPainter = new ConnectionRenderer(this);

		// Order matters: getTheme reads from index 0, the paint factory. setTheme pushes the theme
		// to every holder in this list.
		themeHolders = new ArrayList<ThemeHolder>();
		themeHolders.add(getPaintFactory());
		themeHolders.add(store.getNodeTable());
		themeHolders.add(framePainter);
		themeHolders.add(linkPainter);
		themeHolders.add(getFullscreenToolbarController());
		themeHolders.add(getDrawingConfigToolbarController());
		themeHolders.add(getBranchConfigToolbarController());
		themeHolders.add(getMapToolbarController());
	}

	public final void invalidateNodePath(long nodeId) {
		// Only drops the renderer's cached path for that id; it does not request a redraw.
		nodePainter.removeCachedPath(nodeId);
	}

	protected abstract void addCanvasListener(MindMapListener listener);
	
	protected abstract List<MindMapListener> getCanvasListenerList();

	protected abstract boolean isConnectionObjectSelected();

	protected abstract Geometry getNextConnectionObject();

	protected final AsyncRenderer getNodeDrawingPainter() {
		return nodePainter;
	}

	@Override
	public final PaintFactory getPaintFactory() {
		if(paintFactory == null) {
			paintFactory = new PaintFactory(this);
		}
		return paintFactory;
	}

	@Override
	public final DocumentSettings getTheme() {
		// Throws a NullPointerException if called before initialize, since themeHolders is still
		// null then.
		return themeHolders.get(0).getTheme();
	}

	@Override
	public final void setTheme(DocumentSettings theme) {
		for(ThemeHolder holder : themeHolders) {
			holder.setTheme(theme);
		}
	}

	public final void clearToolbarSelection() {
		getDrawingConfigToolbarController().setEnabled(false);
		getBranchConfigToolbarController().setEnabled(false);
		invalidate();
	}

	protected final boolean isNodeSwitchMode() {
		return nodeSwitchMode;
	}

	protected final void setNodeSwitchMode(boolean nodeSwitchMode) {
		// Clears the selection and redraws only on an actual change; setting the same mode again
		// keeps the selection.
		if(this.nodeSwitchMode != nodeSwitchMode) {
			clearSelection();
			invalidate();
		}
		this.nodeSwitchMode = nodeSwitchMode;
	}

	protected final boolean isFullscreen() {
		// Returns whether the action bar is currently showing.
		return getMindBoardActivity().getActionBar().isShowing();
	}

	protected final ToggleIcon getFullscreenToolbarController() {
		if(fullscreenToolbar == null) {
			float density = getResources().getDisplayMetrics().density;
			fullscreenToolbar = new ToggleIcon(density);
			// Starts in the alternate state when the activity reports its action bar hidden, so
			// the icon matches the current bar state.
			fullscreenToolbar.setAlternate(getMindBoardActivity().isActionBarHidden());
			fullscreenToolbar.addListener(new jp.quarotro.android.mindboard.toolbar.OnTouchListener() {
				@Override
				public final void onTouch(Hittable item, float x, float y) {
					List<MindMapListener> listenerList = getCanvasListenerList();
					// The callback that fires depends on whether the action bar was showing before
					// the tap. The icon state is flipped afterwards in either case.
					if(isFullscreen()) {
						for(MindMapListener listener : listenerList) {
							listener.onSelectionChanged();
						}
					} else {
						for(MindMapListener listener : listenerList) {
							listener.onNodesChanged();
						}
					}
					ToggleIcon toggle = (ToggleIcon)item;
					toggle.setAlternate(!toggle.isAlternate());
				}
			});
		}
		return fullscreenToolbar;
	}

	protected final EraserBar getMapToolbarController() {
		if(mapToolbar == null) {
			float density = getResources().getDisplayMetrics().density;
			mapToolbar = new EraserBar(density);
			mapToolbar.addListener(new jp.quarotro.android.mindboard.toolbar.OnTouchListener() {
				@Override
				public final void onTouch(Hittable item, float x, float y) {
					EraserBar toolbox = (EraserBar)item;
					List<RectF> listenerRegions = toolbox.getRegions();
					int i, length = listenerRegions.size();
					RectF hitRegion;
					// Only a hit in the first region acts, and only while the bar is active, by
					// asking the activity for a confirmation dialog; hits in other regions are
					// ignored.
					for(i = 0; i < length; i++) {
						hitRegion = listenerRegions.get(i);
						if(hitRegion.contains(x, y)) {
							if(i == 0) {
								if(toolbox.isActive()) {
									getMindBoardActivity().showConfirmDialog();
								}
							}
						}
					}
				}
			});
		}
		return mapToolbar;
	}

	protected final StrokeOptionPanel getDrawingConfigToolbarController() {
		if(drawingToolbar == null) {
			float density = getResources().getDisplayMetrics().density;
			drawingToolbar = new StrokeOptionPanel(density);
			drawingToolbar.addListener(new jp.quarotro.android.mindboard.toolbar.OnTouchListener() {
				@Override
				public final void onTouch(Hittable item, float x, float y) {
					StrokeOptionPanel toolbox = (StrokeOptionPanel)item;
					Node state = toolbox.getState();
					// Does nothing while no node is assigned to the panel.
					if(state == null) {
						return;
					}
					// Three region groups are tested in turn: palette cells, widths, then borders.
					// The first group with a hit handles the tap and returns. After each loop, i
					// equals length when nothing was hit.
					List<RectF> listenerRegions = toolbox.getCellBounds();
					int i, length = listenerRegions.size();
					RectF hitRegion;
					for(i = 0; i < length; i++) {
						hitRegion = listenerRegions.get(i);
						if(hitRegion.contains(x, y)) {
							break;
						}
					}
					if(i < length) {
						DocumentSettings colorSet = toolbox.getTheme();
						// The cell index selects the palette colour, e.g. a tap in the third cell
						// uses getPaletteColor(2).
						int color = colorSet.getPaletteColor(i);
						// For a centred node the line colour changes too: each of the first five
						// palette slots that matches the colour sets the line colour to that
						// slot's branch fill colour.
						if(state.isCentered()) {
							for(int k = 0; k < 5; k++) {
								if(colorSet.isPaletteColor(k, color)) {
									state.setLineColor(colorSet.getBranchPair(k).getFillColor());
								}
							}
						}
						state.setDrawingColor(color);
						invalidate();
						return;
					}
					listenerRegions = toolbox.getWidthRects();
					length = listenerRegions.size();
					for(i = 0; i < length; i++) {
						hitRegion = listenerRegions.get(i);
						if(hitRegion.contains(x, y)) {
							break;
						}
					}
					if(i < length) {
						// The width index maps to a theme level size, truncated to int.
						int lineWidth = (int)toolbox.getTheme().getLevelSize(i);
						state.setDrawingWidth(lineWidth);
						toolbox.refresh();
						invalidate();
						return;
					}

					listenerRegions = toolbox.getBorderRects();
					length = listenerRegions.size();
					for(i = 0; i < length; i++) {
						hitRegion = listenerRegions.get(i);
						if(hitRegion.contains(x, y)) {
							break;
						}
					}
					if(i < length) {
						// Only the first two border regions set a type, 0 or 1; a hit in any later
						// region only refreshes and redraws.
						if(i == 0) {
							state.setBorderType(0);
						} else if(i == 1) {
							state.setBorderType(1);
						}
						toolbox.refresh();
						invalidate();
						return;
					}
				}
			});
		}
		return drawingToolbar;
	}

	protected final ColorPaletteItem getBranchConfigToolbarController() {
		if(branchToolbar == null) {
			float density = getResources().getDisplayMetrics().density;
			branchToolbar = new ColorPaletteItem(density);
			branchToolbar.addListener(new jp.quarotro.android.mindboard.toolbar.OnTouchListener() {
				@Override
				public final void onTouch(Hittable item, float x, float y) {
					ColorPaletteItem toolbox = (ColorPaletteItem)item;
					Node page = toolbox.getPage();
					// Does nothing until a node has been handed to the palette, which the listener
					// above does on node removal.
					if(page == null) {
						return;
					}
					List<RectF> listenerRegions = toolbox.getCellBounds();
					int i, length = listenerRegions.size();
					RectF hitRegion;
					for(i = 0; i < length; i++) {
						hitRegion = listenerRegions.get(i);
						if(hitRegion.contains(x, y)) {
							break;
						}
					}
					if(i < length) {
						DocumentSettings theme = toolbox.getTheme();
						// Nothing is applied without a theme.
						if(theme == null) {
							return;
						}
						// Cell i picks branch pair i, and that pair's fill colour becomes the new
						// line colour.
						int fillColor = theme.getBranchPair(i).getFillColor();

						// Appends the page to the nodes collectNodes returns, so the page and
						// those nodes are recoloured together. A null list changes nothing and
						// skips the redraw.
						List<Node> list = page.collectNodes(MindBoardView.this);
						if(list != null) {
							list.add(page);
							int k, size = list.size();
							// i is reused as the node index; the cell index is no longer needed
							// past this point.
							for(i = 0; i < size; i++) {
								Node node = list.get(i);
								node.setLineColor(fillColor);
								for(k = 0; k < 5; k++) {
									BranchColorPair entry = theme.getBranchPair(k);
									// The text colour comes from those of the first five branch
									// pairs whose fill matches; when several match, the last one
									// wins.
									if(theme.isBranchFillColor(k, fillColor)) {
										node.setDrawingColor(entry.getTextColor());
									}
								}
							}
							invalidate();
						}
						return;
					}
				}
			});
		}
		return branchToolbar;
	}

	private MindMapActivity getMindBoardActivity() {
		if(activity == null) {
			// Requires the view's context to be a MindMapActivity; the cast throws otherwise.
			activity = (MindMapActivity)getContext();
		}
		return activity;
	}

	private RectF toCanvasRect(RectF rect) {
		return RectScaler.scaleRect(this, rect);
	}

	private Bounds getSelectedConnectionObject() {
		// Returns the first selected bounds in list order, or null when none is selected. bounds
		// is reset after each unselected entry so that the last entry is not returned by mistake.
		Bounds bounds = null;
		List<Bounds> list = getConnectionObjectList();
		for(int i = 0, length = list.size(); i < length; i++) {
			bounds = list.get(i);
			if(bounds.isSelected()) {
				break;
			}
			bounds = null;
		}
		return bounds;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Each toolbar gets the new width; only the eraser bar also gets the height.
		getFullscreenToolbarController().setWidth(w);
		getDrawingConfigToolbarController().setWidth(w);
		getBranchConfigToolbarController().setWidth(w);
		getMapToolbarController().setWidth(w);
		getMapToolbarController().setHeight(h);
	}

	private void drawContent(Canvas canvas) {
		// One options map is reused, with mode changed between calls: the link and node renderers
		// get "weak", the frame renderer "strong".
		Map<String,Object> options = new HashMap<String,Object>();
		options.put("canvas", canvas);
		options.put("mode", "weak");
		linkPainter.configure(options);
		options.put("mode", "strong");
		framePainter.configure(options);
		options.put("mode", "weak");
		nodePainter.configure(options);

		// In switch mode only these preview layers are drawn after configuring; the drawAll passes
		// of drawOverlays don't run.
		drawSwitchDestination(canvas);
		drawFloatingNode(canvas);
	}

	private void drawOverlays(Canvas canvas) {
		drawSelectedConnection(canvas, linkPainter);
		linkPainter.drawAll(canvas);
		framePainter.drawAll(canvas);
		nodePainter.drawAsync(canvas);
		connectorPainter.drawConnections(canvas);
	}

	private void drawBackground(Canvas canvas) {
		Paint drawingPaint;
		drawingPaint = getPaintFactory().getBackgroundPaint();
		canvas.drawColor(drawingPaint.getColor());
	}

	private void drawSelectedConnection(Canvas canvas, LinkRenderer painter) {
		// Draws only while a connection object is selected, a drag is in progress and a next
		// connection object exists.
		if(!isConnectionObjectSelected() || !isUnderDragging() || getNextConnectionObject() == null) {
			return;
		}
		GeoManager manager = getGeoManager();
		Paint paint = getPaintFactory().getOutlinePaint(true);
		// The next object's rectangle is scaled to canvas space and drawn as an oval outline.
		canvas.drawOval(toCanvasRect(getNextConnectionObject().toRectF(manager)), paint);

		Bounds bounds = getSelectedConnectionObject();
		if(bounds != null) {
			painter.drawNodeHighlight(canvas, bounds.getNode(), getNextConnectionObject());
		}
	}

	private void drawFloatingNode(Canvas canvas) {
		FloatingNode floating = getFloatingNode();

		if(floating == null) {
			return;
		}
		// Passes the canvas scale so the preview matches the node size at the current zoom.
		RectF rect = floating.computeRect(getGeoManager(), getCanvasScale());
		Paint paint = getPaintFactory().getEndDotPaint();
		framePainter.drawRect(canvas, rect, paint);
	}

	private void drawSwitchDestination(Canvas canvas) {
		FloatingNode floating;

		final Node destination = getSwitchDestinationNode();

		if(destination == null) {
			return;
		}
		// Type 0 destinations get a half preview chosen by where the dragged node's centre falls;
		// other types are drawn whole and highlighted.
		if(destination.getType() == 0) {
			floating = getFloatingNode();
			Integer floatingX = floating.getCenterX();
			// There is no preview until the floating node has a centre x.
			if(floatingX == null) {
				return;
			}
			RectF destRect = toCanvasRect(destination.getRectF(getGeoManager()));
			// Example: a destination spanning 100 to 300 on the canvas has centre 200, so a
			// floating x of 150 selects the left half.
			float destCenterX = (destRect.right + destRect.left) / 2;
			boolean leftHalf = floatingX < destCenterX;
			Node target = floating.getNode();

			// Skip the split preview when the node would stay on the same side of its current parent
			boolean asChild = getParentNode(target) == destination ?
					leftHalf && target.isLeftSide() || !leftHalf && target.isRightSide()	: false;

			if(!asChild) {
				// Highlighting is switched on only for this draw, then off again, so it doesn't
				// carry over into other passes.
				destination.setHighlighted(true);
				framePainter.drawNodeSplit(canvas, destination, leftHalf);
				destination.setHighlighted(false);
			}
		} else {
			destination.setHighlighted(true);
			framePainter.drawNode(canvas, destination);
			destination.setHighlighted(false);
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		drawBackground(canvas);

		// Normal mode draws every layer; switch mode draws only the move preview.
		if(!isNodeSwitchMode()) {
			drawOverlays(canvas);
		} else {
			drawContent(canvas);
		}

		// Toolbars are drawn last so they sit above the content, each only while enabled.
		ToggleIcon toggle = getFullscreenToolbarController();
		if(toggle.isEnabled()) {
			toggle.draw(canvas);
		}

		ColorPaletteItem textTools = getBranchConfigToolbarController();
		if(textTools.isEnabled()) {
			// The branch palette paints through drawCells rather than draw.
			textTools.drawCells(canvas);
		}

		StrokeOptionPanel lineTools = getDrawingConfigToolbarController();
		if(lineTools.isEnabled()) {
			lineTools.draw(canvas);
		}

		EraserBar eraser = getMapToolbarController();
		if(eraser.isEnabled()) {
			eraser.draw(canvas);
		}
	}

	private AsyncRenderer nodePainter;
	
	private NodeRenderer2 framePainter;

	private ConnectionRenderer connectorPainter;

	private LinkRenderer linkPainter;

	private List<ThemeHolder> themeHolders;

	private PaintFactory paintFactory;

	private EraserBar mapToolbar;

	private ToggleIcon fullscreenToolbar;

	private StrokeOptionPanel drawingToolbar;

	private ColorPaletteItem branchToolbar;

	private final Matrix matrix = new Matrix();

	private boolean nodeSwitchMode;

	private MindMapActivity activity;
}
