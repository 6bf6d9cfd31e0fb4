/*
 * Traces a rounded rectangle around the root node's bounds for PageRenderer.drawNode. The
 * constructor shifts the bounds into page space once. buildPath then walks the four sides and
 * joins them with cubic corners that span the corner radius.
 */
package com.a.a.a.pdf;

import android.graphics.Path;

import com.a.a.a.mindmap.export.Placement;
import com.a.a.a.mindmap.export.model.Box;
import com.a.a.a.mindmap.export.model.Document;

class NodeShape {

    private final float horizontalRadius;
    private final float verticalRadius;

    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    NodeShape(Document document, Placement placement) {
        this.horizontalRadius = document.getSettings().getCenterCornerRadius();
        // The control points sit half the corner radius in from each corner, so a radius of 8 puts
        // them 4 units from the corner point.
        this.verticalRadius = this.horizontalRadius / 2.0f;

        Box box = document.getRoot().getBounds();
        float left = box.origin.x;
        float top = box.origin.y;
        float right = box.origin.x + box.size.width;
        float bottom = box.origin.y + box.size.height;
        // Only the origin shift is applied here; the scaling comes from the canvas matrix that
        // PageRenderer.render sets.
        this.left = EdgeGeometry.toPageX(left, placement);
        this.top = EdgeGeometry.toPageY(top, placement);
        this.right = EdgeGeometry.toPageX(right, placement);
        this.bottom = EdgeGeometry.toPageY(bottom, placement);
    }

    Path buildPath() {
        Path path = new Path();
        path.moveTo(this.left, this.top + this.horizontalRadius);

        // With left and top at 0 and radius 8, this corner runs from (0,8) through controls (0,4)
        // and (4,0) to (8,0).
        path.cubicTo(this.left, this.top + this.verticalRadius,
                this.left + this.verticalRadius, this.top,
                this.left + this.horizontalRadius, this.top);

        path.lineTo(this.right - this.horizontalRadius, this.top);

        path.cubicTo(this.right - this.verticalRadius, this.top,
                this.right, this.top + this.verticalRadius,
                this.right, this.top + this.horizontalRadius);

        path.lineTo(this.right, this.bottom - this.horizontalRadius);

        path.cubicTo(this.right, this.bottom - this.verticalRadius,
                this.right - this.verticalRadius, this.bottom,
                this.right - this.horizontalRadius, this.bottom);

        path.lineTo(this.left + this.horizontalRadius, this.bottom);

        path.cubicTo(this.left + this.verticalRadius, this.bottom,
                this.left, this.bottom - this.verticalRadius,
                this.left, this.bottom - this.horizontalRadius);

        // Closing the path adds the straight left side back up to the start point.
        path.close();
        return path;
    }
}
