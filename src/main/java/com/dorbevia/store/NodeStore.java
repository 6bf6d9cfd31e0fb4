package com.dorbevia.store;

import com.dorbevia.model.MindMap;
import com.dorbevia.model.NodeRecord;
import com.dorbevia.model.NodeView;

import java.util.List;

public interface NodeStore {
    void addListener(ChangeListener changeListener);

    MindMap loadMap(long id);

    NodeRecord getNode(long id);

    NodeRecord getNodeOrDefault(long id, NodeRecord defaultNode);

    NodeRecord getParentNode(long parentId, NodeRecord node);

    long getNodeIdAt(int position);

    NodeView findNodeView(NodeRecord node);

    NodeView createNodeView(NodeRecord node);

    void saveMap(MindMap map);

    void saveNode(NodeRecord node);

    void saveNodeView(NodeView view);

    List<NodeRecord> listChildren(long id, NodeRecord node);
}
