/*
 * Base view for a mind-map canvas that keeps the in-memory node list for one map file, the current
 * scales, and lazily created helpers, and gives subclasses the editing operations that work on
 * that list. Adding a node goes through the file store and then appends the returned node to the
 * list, so later parent lookups, selection queries and hit tests see it. Parents are resolved by
 * id against this list only, and that drives the choice of where a floating node may be moved.
 * Subclasses supply dragging state, the floating node, the initial scale and the reaction to a
 * file change.
 */
package jp.quarotro.android.mindboard;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorbevia.core.common.model.NodeAttributes;
import com.dorbevia.model.Theme;
import com.dorbevia.theme.ThemeFactory;
import com.dorbevia.theme.ThemeHolder;

import java.util.ArrayList;
import java.util.List;

import jp.quarotro.android.mindboard.bounds.Bounds;
import jp.quarotro.android.mindboard.bounds.LeftAnchor;
import jp.quarotro.android.mindboard.bounds.RightAnchor;
import jp.quarotro.android.mindboard.model.DelayedNodeScheduler;
import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.model.NodeTaskScheduler;
import jp.quarotro.android.mindboard.storage.DataException;
import jp.quarotro.android.mindboard.storage.MindBoardStore;
import jp.quarotro.android.mindboard.layout.RectScaler;

abstract class NodeCanvasView extends View implements ThemeHolder, FileManagerProvider, MindBoardHost {

	private GeoManager geoManager;
	private List<Node> nodeList;
	private float canvasScale;
	private float myScaleFactor;
	private NodeTaskScheduler nodeSaveUtil;
	/**
	 * -1 means no file chosen yet; getFileId then falls back to the store's latest id on first
	 * use.
	 */
	private long fileId;


	/**
	 * コンストラクタ
	 */
	public NodeCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		canvasScale = 1.0f;
		myScaleFactor = 1.0f;
		this.fileId = -1L;
	}

	/**
	 * キャンバスのスケールに合わせて矩形を変換する
	 *
	 * @param src 原本の矩形
	 * @return 変換された矩形
	 */
	private RectF toCanvasRect(RectF src) {
		return RectScaler.scaleRect(this, src);
	}

	/**
	 * Asks the store for a new left child of the target's node and centres it on px, e.g. px 200
	 * and width 80 give x 160; returns null when the store creates nothing.
	 */
	private static Node placeOnLeft(MindBoardStore ctr, NodeAttributes file, Bounds target, int px, int py) {
		Node result = null;
		Node n = (Node) ctr.addLeftNode(file.getId(), target.getNode());
		if (n != null) {
			n.setX(px - n.getWidth() / 2);
			n.setY(py);
			result = n;
		}
		return result;
	}

	/**
	 * Collects node plus every parent up the chain, which stops at a side-0 node or a parent
	 * missing from the list, so this is also true when ancestor is node itself.
	 */
	private boolean isAncestor(Node ancestor, Node node) {
		boolean result = false;
		List<Node> nodes = new ArrayList<Node>();
		nodes.add(node);
		Node parent = node;
		// 祖先を取得する
		while (parent != null) {
			parent = getParentNode(parent);
			if (parent != null) {
				nodes.add(parent);
			}
		}
		// 祖先リストにANCESTORは無いか
		result = nodes.contains(ancestor);
		return result;
	}

	/**
	 * Mirror of placeOnLeft, but x is shifted right by half the width, e.g. px 200 and width 80
	 * give x 240.
	 */
	private static Node placeOnRight(MindBoardStore ctr, NodeAttributes file, Bounds target, int px, int py) {
		Node result = null;
		Node n = (Node) ctr.addRightNode(file.getId(), target.getNode());
		if (n != null) {
			n.setX(px + n.getWidth() / 2);
			n.setY(py);
			result = n;
		}
		return result;
	}

	protected final NodeAttributes getFileRecord(long id) {
		return getFileManager().loadMap(getFileId());
	}

	/**
	 * コネクションに新しいフォロワーを付ける.
	 * [px, py]
	 *
	 * @param target 基準コネクション
	 * @param px 追加位置[x]
	 * @param py 追加位置[y]
	 * @return 追加されたフォロワー
	 * @throws DataException ファイルが無いか、フォロワーを作れない場合
	 */
	protected final Node addNodeAt(Bounds target, int px, int py) throws DataException {
		long id = getFileId();
		NodeAttributes file = getFileRecord(id);
		if (file == null) {
			throw new DataException();
		}
		Node result = null;
		Node baseNode = target.getNode();
		// A side-0 node picks the side from where px falls, e.g. node x 300 and px 250 go left;
		// other nodes follow the anchor type, and a target of neither anchor type leaves result
		// null.
		if (baseNode.getSide() == 0) {
			if (px < baseNode.getX()) {
				result = placeOnLeft(getFileManager(), file, target, px, py);
				if (result != null) {
					getNodeList().add(result);
				}
			} else {
				result = placeOnRight(getFileManager(), file, target, px, py);
				if (result != null) {
					getNodeList().add(result);
				}
			}
		} else {
			if (target instanceof LeftAnchor) {
				result = placeOnLeft(getFileManager(), file, target, px, py);
				if (result != null) {
					getNodeList().add(result);
				}
			} else if (target instanceof RightAnchor) {
				result = placeOnRight(getFileManager(), file, target, px, py);
				if (result != null) {
					getNodeList().add(result);
				}
			}
		}
		// Covers both a store that returned null and a target of no handled anchor type.
		if (result == null) {
			throw new DataException();
		}
		return result;
	}

	/**
	 * Side-0 nodes have no parent; otherwise a linear search by parent id, giving null when the
	 * parent is not in the loaded list.
	 */
	protected final Node getParentNode(Node child) {
		Node result = null;
		if (child.getSide() != 0) {
			long pid = child.getParentId();
			for (Node node : getNodeList()) {
				if (node.getId() == pid) {
					result = node;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * スケールをリセットする
	 */
	public final void resetScale() {
		// Both stored factors return to 1, and the subclass is told to reset its initial scale
		// too.
		setCanvasScale(1.0f);
		setMyScaleFactor(1.0f);
		setInitialCanvasScale(1.0f);
	}

	protected abstract boolean isUnderDragging();

	protected abstract void onFileChanged();

	public final boolean hasSelectedNode() {
		boolean result = false;
		for (Node n : getNodeList()) {
			if (n.isSelected()) {
				result = true;
				break;
			}
		}
		return result;
	}

	public final boolean hasSelectedConnection() {
		boolean result = false;
		for (Node n : getNodeList()) {
			if (n.isLinkSelected()) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Clears only the first link-selected node found, and redraws only if one was found.
	 */
	protected final void clearSelectedConnection() {
		for (Node n : getNodeList()) {
			if (n.isLinkSelected()) {
				n.setLinkSelected(false);
				invalidate();
				break;
			}
		}
	}

	/**
	 * Every flag on every node is cleared, and the view is redrawn even if nothing was set.
	 */
	protected final void clearSelection() {
		for (Node n : getNodeList()) {
			if (n.isHighlighted()) {
				n.setHighlighted(false);
			}
			if (n.isSelected()) {
				n.setSelected(false);
			}
			if (n.isLinkSelected()) {
				n.setLinkSelected(false);
			}
		}
		invalidate();
	}

	/** {@inheritDoc} */
	@Override
	public final float getCanvasScale() {
		return canvasScale;
	}

	/** {@inheritDoc} */
	@Override
	public final List<Bounds> getConnectionObjectList() {
		// A new list each call, flattening the connectors of every node in node-list order.
		List<Bounds> list = new ArrayList<Bounds>();
		for (Node n : getNodeList()) {
			for (Bounds c : n.getConnectors()) {
				list.add(c);
			}
		}
		return list;
	}

	public final long getFileId() {
		// Resolved lazily so a view never told its file still opens the most recent one.
		if (fileId == -1L) {
			fileId = getFileManager().getLatestId();
		}
		return fileId;
	}

	protected abstract FloatingNode getFloatingNode();

	/** {@inheritDoc} */
	@Override
	public final GeoManager getGeoManager() {
		if (geoManager == null) {
			geoManager = new GeoManager();
		}
		return geoManager;
	}

	protected final float getMyScaleFactor() {
		return myScaleFactor;
	}

	/** {@inheritDoc} */
	@Override
	public final List<Node> getNodeList() {
		if (nodeList == null) {
			nodeList = new ArrayList<Node>();
		}
		return nodeList;
	}

	public final NodeTaskScheduler getNodeSaveUtil() {
		if (nodeSaveUtil == null) {
			// Created on first use, bound to the file manager available at that moment.
			nodeSaveUtil = new DelayedNodeScheduler(getFileManager());
		}
		return nodeSaveUtil;
	}

	protected final List<Node> getSelectedNodeList() {
		List<Node> list = new ArrayList<Node>();
		for (Node n : getNodeList()) {
			if (n.isSelected()) {
				list.add(n);
			}
		}
		return list;
	}

	/**
	 * スイッチの移動先にあるノードを返す. スイッチ移動してはいけない条件下では
	 * nullを返す
	 *
	 * @return 移動先のノード
	 */
	protected final Node getSwitchDestinationNode() {
		// Returns null when there is no floating node, it has no centre yet, or the dragged node
		// has no parent.
		final FloatingNode floatingNode = getFloatingNode();
		if (floatingNode != null) {
			Node result = null;
			// フローティングノードがセットされている
			if (floatingNode.getCenterX() != null && floatingNode.getCenterY() != null) {
				final Node self = floatingNode.getNode();
				final Node parent = getParentNode(self);
				if (parent != null) {
					// 親がいる場合
					for (Node n : getNodeList()) {
						boolean continueFlag = false;
						// [自分自身] と [非センタリングSW] と [重ねたのが自分自身の子] を判定対処として除外
						if (n == self) {
							continueFlag = true;
						}
						if (parent == n) {
							// 非センタリングスイッチ
							if (!n.isCentered()) {
								continueFlag = true;
							}
						}
						// isAncestor(self, n) is true for self and all of its descendants, so a
						// node is never dropped onto its own subtree.
						if (isAncestor(self, n)) {
							continueFlag = true;
						}
						if (!continueFlag) {
							// とりあえず箱の当たり判定を使う
							GeoManager g = getGeoManager();
							// The first node in list order whose scaled box overlaps the floating
							// box wins.
							if (floatingNode.computeRect(g, getCanvasScale()).intersect(toCanvasRect(n.getRectF(g)))) {
								result = n;
								break;
							}
						}
					}
				}
			}
			return result;
		} else {
			return null;
		}
	}

	public final void arrangeNodes() {
		// Only selected nodes are rearranged; the redraw shows the new positions.
		final NodeArranger arranger = new NodeArranger(this);
		arranger.arrangeSelected();
		invalidate();
	}

	protected final void setCanvasScale(float canvasScale) {
		this.canvasScale = canvasScale;
		// Unlike setMyScaleFactor, a canvas scale change triggers a redraw.
		invalidate();
	}

	public final void setFileId(long fileId) {
		// The id is stored before loading so getFileId returns it; the theme is applied before
		// onFileChanged so the subclass sees the new theme.
		this.fileId = fileId;
		NodeAttributes file = getFileManager().loadMap(fileId);
		Theme themename = file.getTheme();
		setTheme(ThemeFactory.themeOf(themename));
		onFileChanged();
	}

	protected abstract void setInitialCanvasScale(float value);

	protected final void setMyScaleFactor(float myScaleFactor) {
		this.myScaleFactor = myScaleFactor;
	}

	protected abstract void setUnderDragging(boolean flag);

}
