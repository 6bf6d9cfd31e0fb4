/*
 * Linear scan that returns, in list order, the nodes whose parent id equals the parent's id; the
 * list is empty if none match.
 */
package jp.quarotro.android.mindboard.layout;

import java.util.ArrayList;
import java.util.List;

import jp.quarotro.android.mindboard.model.Node;

public class NodeSiblings {
	public static List<Node> getChildren(List<Node> nodes, Node parent) {
		List<Node> result = new ArrayList<Node>();
		long parentId = parent.getId();
		for (Node node : nodes) {
			if (node.getParentId() == parentId) {
				result.add(node);
			}
		}
		return result;
	}
}
