/*
 * Computes a connection's line width from the theme's thick width, widened by a quarter of it for
 * each child and grandchild of the node.
 */
package com.a.a.a.mindmap.export;

import com.dorbevia.model.DocumentSettings;
import com.a.a.a.mindmap.export.model.Document;
import com.a.a.a.mindmap.export.model.Node;

import java.util.List;

public class StrokeWidthCalculator {
    private static float scaleByCount(DocumentSettings settings, int descendants) {
        final float nominalBranchStroke = settings.getThickWidth();
        final float proportionalScale = ((descendants / 4f) * nominalBranchStroke);
        return proportionalScale + nominalBranchStroke;
    }

    public static float computeStrokeWidth(Document document, Node node) {
        int descendants = countDescendants(node);
        return scaleByCount(document.getSettings(), descendants);
    }

    /**
     * Counts direct children plus their children only. For example, 3 children with 1 child each
     * gives 6, and a thick width of 2 then yields 2 + 6/4*2 = 5.
     */
    private static int countDescendants(Node node) {
        List<Node> children = node.getChildren();
        int descendants = children.size();
        if (descendants == 0) return 0;
        for (Node child : children) {
            descendants += child.getChildren().size();
        }
        return descendants;
    }
}
