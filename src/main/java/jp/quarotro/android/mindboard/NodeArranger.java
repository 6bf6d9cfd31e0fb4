package jp.quarotro.android.mindboard;

import java.util.ArrayList;
import java.util.List;

import jp.quarotro.android.mindboard.model.Node;

/**
 * Re-lays out the subtrees under the selected nodes. Side 0 marks the central theme, 1 the left
 * side and 2 the right side.
 */
class NodeArranger {
	private final List<Node> nodes;

	NodeArranger(MindBoardHost host) {
		this.nodes = host.getNodeList();
	}

	private void arrangeNode(Node parent) {
		if (parent != null) {
			// ノードの座標を並び替え
			if (parent.getSide() == 0) {
				// 親がセントラルテーマの場合
				// 左側の子と右側の子に分ける
				List<Node> children = childrenOf(parent);
				// Each side of the central theme is spread out on its own around the theme's y.
				List<Node> left = new ArrayList<Node>();
				for (Node child : children) {
					if (child.getSide() == 1) {
						left.add(child);
					}
				}
				List<Node> right = new ArrayList<Node>();
				for (Node child : children) {
					if (child.getSide() == 2) {
						right.add(child);
					}
				}
				arrangeChildren(parent, left);
				arrangeChildren(parent, right);
			} else {
				// 親がセントラルテーマではない場合
				// そのまま子の間隔を修正する
				arrangeChildren(parent, childrenOf(parent));
			}
		}
	}

	private void arrangeChildren(Node parent, List<Node> children) {
		// A list mixing sides is left untouched. An empty list passes both checks but places
		// nothing.
		if (allOnLeft(children) || allOnRight(children)) {
			// 子が全て左または右にある場合
			int count = children.size();
			if (count != 0) {
				if (count > 0) {
					final int DISTANCE = 200;
					float size = DISTANCE * (count - 1);
					int px = parent.getX();
					int py = parent.getY();
					for (int i = 0; i < children.size(); i++) {
						Node child = children.get(i);
						float x = 0;
						if (child.getSide() == 2) {
							// 子が右にある場合
							x = px + 400;
						} else if (child.getSide() == 1) {
							// 子が左にある場合
							x = px - 400;
						}
						// Children are centred on the parent's y and spaced 200 apart. With three
						// children, size is 400 and y becomes py-200, py and py+200. x is px-400
						// on the left and px+400 on the right; any other side gets x 0.
						float y = py - size / 2 + DISTANCE * i;
						child.setX((int) x);
						child.setY((int) y);
						// 再帰的に子の並べ替え
						arrangeNode(child);
					}
				}
			}
		}
	}

	private boolean allOnLeft(List<Node> list) {
		return allOnSide(list, 1);
	}

	/**
	 * Returns true for an empty list.
	 */
	private boolean allOnSide(List<Node> list, int side) {
		boolean result = true;
		for (Node node : list) {
			if (node.getSide() != side) {
				result = false;
			}
		}
		return result;
	}

	private List<Node> getNodes() {
		return nodes;
	}

	private boolean allOnRight(List<Node> list) {
		return allOnSide(list, 2);
	}

	/**
	 * Scans the whole node list on each call, so arranging a tree costs one full scan per node.
	 */
	private List<Node> childrenOf(Node parent) {
		List<Node> list = new ArrayList<Node>();
		for (Node node : getNodes()) {
			if (parentOf(node) == parent) {
				list.add(node);
			}
		}
		return list;
	}

	private List<Node> selectedNodes() {
		List<Node> list = new ArrayList<Node>();
		for (Node node: getNodes()) {
			if (node.isSelected()) {
				list.add(node);
			}
		}
		return list;
	}

	/**
	 * Side-0 nodes have no parent. Returns null if no node has the parent id.
	 */
	private Node parentOf(Node node) {
		Node result = null;
		if (node.getSide() != 0) {
			long pid = node.getParentId();
			for (Node node2 : getNodes()) {
				if (node2.getId() == pid) {
					result = node2;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Each selected node is arranged in list order. A selected node inside another selected node's
	 * subtree is therefore laid out twice.
	 */
	public final void arrangeSelected() {
		// 再帰的に並べ直す
		for (Node parent: selectedNodes()) {
			arrangeNode(parent);
		}
	}

}
