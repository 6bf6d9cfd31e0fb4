/*
 * Finds the zoom that fits a whole mind map inside a page. The constructor collects every node
 * once; getFitScale compares the page size with the tree's extent from TreeBounds.
 */
package com.a.a.a.mindmap.export;

import com.a.a.a.mindmap.export.model.Document;
import com.a.a.a.mindmap.export.model.Node;
import com.a.a.a.mindmap.export.model.Size;

import java.util.List;

public class ZoomFitter {
  private Size pageSize;
  private List<Node> nodes;

  public ZoomFitter(Document document, Size pageSize) {
    this.nodes = TreeBounds.collectNodes(document);
    this.pageSize = pageSize;
  }

  public float getFitScale() {
    return computeScale(pageSize.width, pageSize.height);
  }

  private float computeScale(float width, float height) {
    float scale = Math.min(width / getWidth(), height / getHeight());
    // The smaller ratio keeps both axes inside the page, and 0.9 leaves a margin. A 500x800 page
    // and a 1000x400 tree give min(0.5, 2) = 0.5, so 0.45.
    return 0.9f * scale;
  }

  private float getWidth() {
     return TreeBounds.getMaxX(nodes) - TreeBounds.getMinX(nodes);
  }

  private float getHeight() {
    return TreeBounds.getMaxY(nodes) - TreeBounds.getMinY(nodes);
  }
}
