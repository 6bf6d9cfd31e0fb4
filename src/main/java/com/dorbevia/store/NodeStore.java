/*
 * Storage contract for mind-map data keyed by long ids: it loads and saves map attributes, node
 * states and styled drawings, adds left or right child nodes under a parent, adds entries by tab
 * index, lists a parent's children, and reports ids to a ChangeListener instead of returning a
 * collection.
 */
package com.dorbevia.store;

import com.dorbevia.core.common.model.NodeAttributes;
import com.dorbevia.core.common.model.NodeState;
import com.dorbevia.core.common.model.StyledElement;

import java.util.List;

public interface NodeStore {
    void forEachId(ChangeListener changeListener);

    NodeAttributes loadMap(long id);

    NodeState getRootNode(long fileId);

    NodeState addLeftNode(long fileId, NodeState parent);

    NodeState addRightNode(long fileId, NodeState parent);

    long addEntry(int tabIndex);

    StyledElement findDrawing(NodeState node);

    StyledElement createDrawing(NodeState node);

    void saveMap(NodeAttributes map);

    void saveNode(NodeState node);

    void saveDrawing(StyledElement drawing);

    List<NodeState> listChildren(long fileId, NodeState parent);
}
