/*
 * Id-to-node map built once from the host's node list to find a node's parent. Later list changes
 * are not seen, and a duplicate id keeps the last node.
 */
package jp.quarotro.android.mindboard.layout;

import java.util.HashMap;
import java.util.Map;

import jp.quarotro.android.mindboard.MindBoardHost;
import jp.quarotro.android.mindboard.model.Node;

public class NodeIndex {
	private final Map<Long, Node> nodesById = new HashMap<Long, Node>();
	
	public NodeIndex(MindBoardHost screen) {
		super();
		for (Node node : screen.getNodeList()) {
			nodesById.put(node.getId(), node);
		}
	}

	public final Node findParent(Node node) {
		return nodesById.get(node.getParentId());
	}
}
