/*
 * Builds a node from parsed node data.
 */
package com.a.a.a.mindmap.export.reader;

import com.a.a.a.mindmap.export.model.Node;

public interface NodeFactory {
  Node createNode(NodeSpec node);
}
