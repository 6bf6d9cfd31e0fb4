/*
 * Static helpers for the PDF drawing code: map coordinates are moved into page space by
 * subtracting only the placement origin, and a node's alignment decides which side its edge is on.
 */
package com.a.a.a.pdf;

import com.a.a.a.mindmap.export.Placement;
import com.a.a.a.mindmap.export.model.Node;

class EdgeGeometry {

    static float toPageX(float x, Placement placement) {
        return (x - placement.origin.x);
    }

	static float toPageY(float y, Placement placement) {
		return (y - placement.origin.y);
	}
	
	static boolean isLeftEdge(Node node) {
        return node.getAlignment() == Node.Alignment.LEFT;
	}

    static boolean isRightEdge(Node node) {
        return node.getAlignment() == Node.Alignment.RIGHT;
    }
}
