/*
 * Flattens a mind-map tree into a list and measures the axis-aligned extent it covers.
 * collectNodes walks from the document root; the four min/max methods scan that list, using each
 * node's centre and half its size to find the edges.
 */
package com.a.a.a.mindmap.export;

import com.a.a.a.mindmap.export.model.Document;
import com.a.a.a.mindmap.export.model.Node;
import com.a.a.a.mindmap.export.model.Point2;
import com.a.a.a.mindmap.export.model.Size;

import java.util.ArrayList;
import java.util.List;

public class TreeBounds {
  public static List<Node> collectNodes(Document document) {
    List<Node> nodes = new ArrayList<Node>();
    collectNodesInto(document.getRoot(), nodes);
    return nodes;
  }

  /**
   * Pre-order walk: a node is added before its children, so the root is always first.
   */
  static void collectNodesInto(Node node, List<Node> result) {
    result.add(node);

    for (Node child : node.getChildren()) {
      collectNodesInto(child, result);
    }
  }

  public static float getMinX(List<Node> nodes) {
    // Starting at 0 keeps the point 0 inside the range: if every node lies right of 0, say from x
    // = 40 to x = 90, the result is still 0, not 40. An empty list also gives 0.
    float min = 0;

    for (Node node : nodes) {
      Point2 nodeCenter = node.getCenter();
      Size nodeSize = node.getSize();
      // The left edge is the centre minus half the width; a node centred at 50 with width 20 gives
      // 40.
      float nodeMinX = nodeCenter.x - nodeSize.width / 2;
      min = Math.min(nodeMinX, min);
    }

    return min;
  }

  public static float getMaxX(List<Node> nodes) {
    float max = 0;

    for (Node node : nodes) {
      Point2 nodeCenter = node.getCenter();
      Size nodeSize = node.getSize();
      float nodeMaxX = nodeCenter.x + nodeSize.width / 2;
      max = Math.max(nodeMaxX, max);
    }

    return max;
  }

  public static float getMinY(List<Node> nodes) {
    float min = 0;

    for (Node node : nodes) {
      Point2 nodeCenter = node.getCenter();
      Size nodeSize = node.getSize();
      float nodeMinY = nodeCenter.y - nodeSize.height / 2;
      min = Math.min(nodeMinY, min);
    }

    return min;
  }

  public static float getMaxY(List<Node> nodes) {
    float max = 0;

    for (Node node : nodes) {
      Point2 nodeCenter = node.getCenter();
      Size nodeSize = node.getSize();
      float nodeMaxY = nodeCenter.y + nodeSize.height / 2;
      max = Math.max(nodeMaxY, max);
    }

    return max;
  }
}
