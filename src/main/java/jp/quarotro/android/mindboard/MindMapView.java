/*
 * Mind map canvas bound to one board's stored record and nodes. initialize keeps the store and
 * registers a listener that queues each moved, resized, retimed or restyled node with the save
 * utility. save writes the record's scale and offsets and queues the locked nodes. onFileChanged
 * reloads scale, offsets and nodes from the store, and refresh adds re-centering and a redraw.
 */
package jp.quarotro.android.mindboard;

import android.content.Context;
import android.util.AttributeSet;

import com.dorbevia.core.common.model.NodeAttributes;
import com.dorbevia.theme.ThemeFactory;

import java.util.HashSet;
import java.util.List;

import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.model.NodeChangeListener;
import jp.quarotro.android.mindboard.storage.BoardHistory;
import jp.quarotro.android.mindboard.storage.MindBoardStore;

public abstract class MindMapView extends MindMapCanvas {

	public MindMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private List<Node> getChildNodes(Node n) {
		return n.collectNodes(this);
	}

	// Anchors the geometry at the center of the given view size.
	private void anchorAtCenter(int w, int h) {
		// Integer halves, so a 1081 x 1920 view anchors at (540, 960) and drops the odd pixel.
		int x0 = w / 2;
		int y0 = h / 2;
		getGeoManager().setAnchorX(x0);
		getGeoManager().setAnchorY(y0);
	}

	private void refreshLayout(boolean refresh) {
		onFileChanged();
		anchorAtCenter(getWidth(), getHeight());
		if (refresh) {
			invalidate();
		}
	}

	private MindBoardStore fileManager;
	
	private void saveNodes() {
		MindBoardStore settings = getFileManager();
		// Returns quietly before initialize has run, or when the board has no record.
		if(settings == null) {
			return;
		}
		final NodeAttributes rec = getFileRecord(getFileId());
		if(rec==null) {
			return;
		}

		rec.setScale(getCanvasScale());
		rec.setDiffX(getGeoManager().getOffsetX());
		rec.setDiffY(getGeoManager().getOffsetY());

		settings.saveMap(rec);
		
		// Other nodes reach the save utility through the listener set up in initialize. Locked
		// ones are queued here, and flush comes after both.
		for (Node node : getNodeList()) {
			if (node.isLocked()) {
				getNodeSaveUtil().schedule(node);
			}
		}
        getNodeSaveUtil().flush();
	}

	@Override
	public final void initialize(final MindBoardStore settings) {
		// Assigned before super.initialize, so getFileManager already returns the store during
		// that call.
		this.fileManager = settings;
		super.initialize(settings);

		this.fileManager.listenTo(new NodeChangeListener() {
		
			@Override
			public void onPositionChanged(final Node node) {
		    	getNodeSaveUtil().schedule(node);
		    }
		    
		    @Override
		    public void onSizeChanged(final Node node) {
		    	getNodeSaveUtil().schedule(node);
		    }
		    
		    @Override
		    public void onTimeChanged(final Node node) {
		    	getNodeSaveUtil().schedule(node);
		    }
		    
		    @Override
		    public void onStyleChanged(final Node node) {
		    	getNodeSaveUtil().schedule(node);
		    }

		});
	}
	
	public final void handleSelection(boolean allSelect) {
		HashSet<Node> nodes = new HashSet<Node>();
		
		// A selected connection takes priority, and selected nodes are then ignored. The HashSet
		// keeps a node only once, even when several selected nodes collect it.
		if(hasSelectedConnection()) {
			for(Node n : getNodeList()) {
				if(n.isLinkSelected()) {
					nodes.add(n);
					for(Node child : getChildNodes(n)) {
						nodes.add(child);
					}
				}
			}
		}else if(hasSelectedNode()) {
			for(Node n : getNodeList()) {
				if(n.isSelected()) {
					nodes.add(n);
					for(Node child : getChildNodes(n)) {
						nodes.add(child);
					}
				}
			}
		}
						
		// allSelect only marks nodes for removal and redraws, which deselectAll reverses;
		// otherwise the nodes are deleted at once.
		if(allSelect) {
			for(Node n : nodes) {
				n.setMarkedForRemoval(true);
			}
			invalidate();
		}else {
			
			if(nodes.size()>0) {
				MindBoardStore s = getFileManager();
				BoardHistory l = s.getNodeTable();
				for(Node n : nodes) {
					l.removeNode(n.getId());
					s.getNodeCache().deleteDrawing(n.getId());
				}
				save();

				// If the board now has no nodes, e.g. after its only node was deleted, it is
				// rebuilt from its theme and fully refreshed. Otherwise only the node list is
				// reloaded.
				NodeAttributes rec = getFileRecord(getFileId());
				if(l.getNodes(rec.getId()).size()==0) {
					s.resetNodes(rec, ThemeFactory.themeOf(rec.getTheme()));
					refresh();
				}else {
					onFileChanged();
					invalidate();
				}
			}
		}
	}
	
	@Override
	protected final void onFileChanged() {
		getNodeList().clear();
		clearToolbarSelection();

		// Unlike saveNodes, this expects a record for the current file id. The stored scale
		// becomes both the current and the initial scale, with the factor reset to 1.0.
		final NodeAttributes rec = getFileRecord(getFileId());
		final float scale = rec.getScale();
		this.setCanvasScale(scale);
		this.setInitialCanvasScale(scale);
		this.setMyScaleFactor(1.0f);

		this.getGeoManager().setOffsetX(rec.getDiffX());
		this.getGeoManager().setOffsetY(rec.getDiffY());

		getNodeSaveUtil().flush();
		
		for(Node node : getFileManager().getNodes(getFileId())) {
			getNodeList().add(node);
		}
	}

	public final void onNodeEdited(long nodeId) {
		setNodeSwitchMode(false);
		clearSelection();
		setUnderDragging(false);
		invalidateNodePath(nodeId);
		invalidate();
	}
	
	@Override
	public final MindBoardStore getFileManager() {
		return fileManager;
	}
	
	protected final void refresh() {
		refreshLayout(true);
	}

	public final void save() {
		saveNodes();
	}

	/**
	 * Flush runs before shutdown. The listener from initialize keeps calling schedule, so this
	 * belongs at the end of the view's use.
	 */
	public final void cleanup() {
		getNodeSaveUtil().flush();
		getNodeSaveUtil().shutdown();
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		anchorAtCenter(w, h);
	}
	
	public final void refreshIfEmpty() {
		if(this.getNodeList().size()==0) {
			refresh();
		}
	}
	
	public final void deselectAll() {
		for(Node n : getNodeList()) {
			n.setMarkedForRemoval(false);
		}
		invalidate();
	}
}
