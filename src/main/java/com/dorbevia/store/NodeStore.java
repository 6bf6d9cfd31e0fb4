package com.dorbevia.store;

import com.dorbevia.core.common.model.NodeAttributes;
import com.dorbevia.core.common.model.NodeState;
import com.dorbevia.core.common.model.StyledElement;

import java.util.List;

public interface NodeStore {
    void addListener(ChangeListener changeListener);

    NodeAttributes loadMap(long id);

    NodeState getNode(long id);

    NodeState getNodeOrDefault(long id, NodeState defaultNode);

    NodeState getParentNode(long parentId, NodeState node);

    long getNodeIdAt(int position);

    StyledElement findNodeView(NodeState node);

    StyledElement createNodeView(NodeState node);

    void saveMap(NodeAttributes map);

    void saveNode(NodeState node);

    void saveNodeView(StyledElement view);

    List<NodeState> listChildren(long id, NodeState node);
}
