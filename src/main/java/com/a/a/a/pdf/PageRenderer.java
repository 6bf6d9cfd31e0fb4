/*
 * Draws a whole mind map onto one PDF page canvas. render fits and centres the map and installs a
 * pure scaling matrix. It then paints the background, every edge, the root node's shape, each
 * node's freehand polylines and an optional watermark, in that order, so later layers sit on top.
 * One Path and one Paint are reused throughout, so steps reset the shared path and set the paint
 * style and colour they rely on. Progress is pushed to the reporter as the work advances.
 */
package com.a.a.a.pdf;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import com.dorbevia.model.DocumentSettings;
import com.a.a.a.mindmap.export.ColorConverter;
import com.a.a.a.mindmap.export.ExportCallback;
import com.a.a.a.mindmap.export.Origin;
import com.a.a.a.mindmap.export.Placement;
import com.a.a.a.mindmap.export.ProgressReporter;
import com.a.a.a.mindmap.export.StrokeWidthCalculator;
import com.a.a.a.mindmap.export.TreeBounds;
import com.a.a.a.mindmap.export.ZoomFitter;
import com.a.a.a.mindmap.export.model.ArgbColor;
import com.a.a.a.mindmap.export.model.Document;
import com.a.a.a.mindmap.export.model.Node;
import com.a.a.a.mindmap.export.model.Point2;
import com.a.a.a.mindmap.export.model.Polyline;
import com.a.a.a.mindmap.export.model.Size;

import java.util.List;

class PageRenderer {

    private final ExportCallback exporter;
    private final Path path;
    /**
     * Paint state such as typeface and stroke width carries over from one step to the next.
     */
    private final Paint paint;
    private final ProgressReporter progress;

    PageRenderer(ExportCallback exporter, ProgressReporter progress) {
        this.exporter = exporter;
        this.progress = progress;

        this.path = new Path();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    private static float toPageX(float x, Placement placement) {
        return EdgeGeometry.toPageX(x, placement);
    }

    /**
     * This is an int setting; callers multiply it by placement.scale before using it against
     * anchor x values.
     */
    private static int getEdgeOffset(DocumentSettings settings) {
        return settings.getCurveOffset();
    }

    private void drawNode(Canvas canvas, Placement placement, Document doc) {
        if (doc.getRoot() == null) {
            return;
        }

        NodeShape shape = new NodeShape(doc, placement);

        ArgbColor backgroundColor = ColorConverter.toPdfColor(doc.getSettings().getBackgroundColor());
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(backgroundColor.toArgb());
        // buildPath returns a fresh Path, so the shared path is left alone.
        canvas.drawPath(shape.buildPath(), this.paint);

        // Only border type 1 adds an outline, stroked over the fill with the root's line colour
        // and the settings' border width.
        if (doc.getRoot().getBorderType() == 1) {
            this.paint.setStyle(Paint.Style.STROKE);
            ArgbColor rootNodeBorderColor = ArgbColor.copyOf(doc.getRoot().getLineColor());
            ColorConverter.toPdfColor(doc.getSettings().getBackgroundColor());
            this.paint.setColor(rootNodeBorderColor.toArgb());
            float rootNodeBorderWidth = doc.getSettings().getBorderWidth();
            this.paint.setStrokeWidth(rootNodeBorderWidth);
            canvas.drawPath(shape.buildPath(), this.paint);
        }
    }

    private void drawPageBackground(Canvas canvas, Placement placement, Document document, Size pageSize) {
        this.path.reset();
        this.path.moveTo(0, 0);
        // Dividing by the scale cancels the canvas matrix: a width of 842 at scale 2 gives 421
        // units, which the matrix stretches back to the full 842.
        this.path.lineTo(pageSize.width / placement.scale, 0);
        this.path.lineTo(pageSize.width / placement.scale, pageSize.height / placement.scale);
        this.path.lineTo(0, pageSize.height / placement.scale);
        this.path.close();
        this.paint.setStyle(Paint.Style.FILL);
        int backgroundColor = document.getSettings().getBackgroundColor();
        this.paint.setColor(backgroundColor);
        canvas.drawPath(this.path, this.paint);
    }

    /**
     * The walk is depth first: each child's edge is drawn before recursing into that child. An
     * edge runs from the parent's parent anchor to the child's child anchor, then on to the
     * child's parent anchor.
     */
    private void drawEdges(Canvas canvas, Placement placement, Node parent, Document doc) {
        for (Node child : parent.getChildren()) {
            drawEdge(canvas, placement, child, doc, parent.getParentAnchor(), child.getChildAnchor(), child.getParentAnchor());
            drawEdges(canvas, placement, child, doc);
        }
    }

    /**
     * The edge is curved when the horizontal gap between the anchors, on the child's side, is
     * smaller than the scaled curve offset. With offset 20 and scale 1, a left child starting at x
     * 100 and ending at x 90 gives 100 < 110, so it curves. Ending at x 50 gives 100 < 70, which
     * is false, so it stays straight. Any other alignment is always drawn straight.
     */
    private void drawEdge(Canvas canvas, Placement placement, Node child, Document doc, Point2 startPoint, Point2 endPoint, Point2 endAnchor) {
        if (isLeftEdge(child)) {
            if (startPoint.x < endPoint.x + (getEdgeOffset(doc.getSettings()) * placement.scale)) {
                drawCurvedEdge(canvas, placement, child, doc, startPoint, endPoint, endAnchor);
                return;
            }
        } else if (isRightEdge(child)) {
            if (endPoint.x < startPoint.x + (getEdgeOffset(doc.getSettings()) * placement.scale)) {
                drawCurvedEdge(canvas, placement, child, doc, startPoint, endPoint, endAnchor);
                return;
            }
        }
        drawStraightEdge(canvas, placement, child, doc, startPoint, endPoint, endAnchor);
    }

    private void drawPolylines(Canvas canvas, Placement placement, List<Node> nodes) {
        final int total = nodes.size();

        float base = this.progress.getProgress();// 0 -> 100

        // The remaining progress is split evenly: base 20 with 4 nodes gives steps of 20,
        // reporting 20, 40, 60 and 80. With no nodes the float division throws nothing and the
        // loop is skipped.
        float delta = (100 - base) / total;

        for (int i = 0; i < total; ++i) {
            this.progress.setProgress((int) (delta * i + base));

            // Cancellation is checked once per node. Breaking skips the later drawings, but render
            // still draws the watermark and sets progress to 99.
            if (exporter.isCancelled()) {
                break;
            }

            Node node = nodes.get(i);
            // Polyline points are relative to the node centre.
            Point2 pos = node.getCenter();
            for (Polyline polyline : node.getDrawing().getPolylines()) {
                List<Point2> points = polyline.getPoints();

                if (points.size() <= 1) {
                    continue;
                }

                this.path.reset();
                this.paint.setStyle(Paint.Style.STROKE);
                float w = node.getDrawingWidth();
                this.paint.setStrokeWidth(w);
                ArgbColor color = ArgbColor.copyOf(node.getDrawingColor());
                this.paint.setColor(color.toArgb());

                if (points.size() == 2) {
                    Point2 p1 = points.get(0);
                    Point2 p2 = points.get(1);
                    this.path.moveTo(toPageX(p1.x + pos.x, placement), toPageY(p1.y + pos.y, placement));
                    this.path.lineTo(toPageX(p2.x + pos.x, placement), toPageY(p2.y + pos.y, placement));
                } else if (points.size() > 2) {
                    Point2 start = points.get(0);
                    this.path.moveTo(toPageX(start.x + pos.x, placement), toPageY(start.y + pos.y, placement));
                    // Each interior point becomes a quadratic control point ending at the midpoint
                    // to the next point, which smooths the corners. With points P0 to P3 the loop
                    // runs once, from P0 via P1 to the midpoint of P1 and P2, and the last curve
                    // goes via P2 to P3. With three points only that last curve, via P1 to P2, is
                    // drawn.
                    for (int j = 1; j < points.size() - 2; j++) {
                        Point2 middle = points.get(j);
                        Point2 nextMiddle = points.get(j + 1);
                        float destX = (middle.x + nextMiddle.x) / 2.0f;
                        float destY = (middle.y + nextMiddle.y) / 2.0f;

                        this.path.quadTo(
                                toPageX(middle.x + pos.x, placement), toPageY(middle.y + pos.y, placement),
                                toPageX(destX + pos.x, placement), toPageY(destY + pos.y, placement));
                    }
                    // 最後のベジエ曲線
                    Point2 middle = points.get(points.size() - 2);
                    Point2 end = points.get(points.size() - 1);
                    this.path.quadTo(
                            toPageX(middle.x + pos.x, placement), toPageY(middle.y + pos.y, placement),
                            toPageX(end.x + pos.x, placement), toPageY(end.y + pos.y, placement));
                }

                canvas.drawPath(this.path, this.paint);
            }
        }
    }

    private static boolean isLeftEdge(Node node) {
        return EdgeGeometry.isLeftEdge(node);
    }

    private static float toPageY(float y, Placement placement) {
        return EdgeGeometry.toPageY(y, placement);
    }

    /**
     * Draws two cubics that meet at the anchors' midpoint. The start controls sit the scaled
     * offset toward the child's side and the end controls sit the offset back toward the parent,
     * so the edge bows out and returns. For a right child from (100,0) to (110,40) with offset 20
     * at scale 1, the midpoint is (105,20). The start controls are (120,0) and (120,20), and the
     * end controls are (90,20) and (90,40).
     */
    private void drawCurvedEdge(Canvas canvas, Placement placement, Node child, Document doc, Point2 startPoint, Point2 endPoint, Point2 endAnchor) {
        boolean isLeftSideEdge = isLeftEdge(child);
        float startX = startPoint.x;
        float startY = startPoint.y;
        float endX = endPoint.x;
        float endY = endPoint.y;

        float midX = (startX + endX) / 2.0f;
        float midY = (startY + endY) / 2.0f;

        float edgeOffset = getEdgeOffset(doc.getSettings()) * placement.scale;
        float startCtrlPointX = isLeftSideEdge ? startPoint.x - edgeOffset : startPoint.x + edgeOffset;
        float endCtrlPointX = isLeftSideEdge ? endPoint.x + edgeOffset : endPoint.x - edgeOffset;

        float toX = toPageX(startX, placement);
        float toY = toPageY(startY, placement);
        float endToX = toPageX(endX, placement);
        float endToY = toPageY(endY, placement);
        float midToX = toPageX(midX, placement);
        float midToY = toPageY(midY, placement);
        float startCtrlToX = toPageX(startCtrlPointX, placement);
        float startCtrlToY = toPageY(startY, placement);
        float startMidToX = toPageX(startCtrlPointX, placement);
        float startMidToY = toPageY(midY, placement);
        float endMidToX = toPageX(endCtrlPointX, placement);
        float endMidToY = toPageY(midY, placement);
        float endCtrlToY = toPageY(endY, placement);

        this.paint.setStyle(Paint.Style.STROKE);
        ArgbColor strokeColor = ArgbColor.copyOf(child.getLineColor());
        this.paint.setColor(strokeColor.toArgb());
        float strokeWidth = StrokeWidthCalculator.computeStrokeWidth(doc, child);
        this.paint.setStrokeWidth(strokeWidth);

        this.path.reset();
        this.path.moveTo(toX, toY);
        this.path.cubicTo(startCtrlToX, startCtrlToY, startMidToX, startMidToY, midToX, midToY);

        this.path.moveTo(midToX, midToY);
        this.path.cubicTo(endMidToX, endMidToY, endMidToX, endCtrlToY, endToX, endToY);

        // drawEdges passes the child's parent anchor here, which adds a straight run from the end
        // point; null skips it.
        if (null != endAnchor) {
            float endAnchorToX = toPageX(endAnchor.x, placement);
            float endAnchorToY = toPageY(endAnchor.y, placement);

            this.path.lineTo(endAnchorToX, endAnchorToY);
        }

        canvas.drawPath(this.path, this.paint);
    }

    private static boolean isRightEdge(Node node) {
        return EdgeGeometry.isRightEdge(node);
    }

    /**
     * Draws one cubic with both control points at the midpoint x, one level with the start and one
     * level with the end, so the edge leaves and arrives horizontally. From (0,0) to (100,50) the
     * controls are (50,0) and (50,50).
     */
    private void drawStraightEdge(Canvas canvas, Placement placement, Node child, Document doc, Point2 startPoint, Point2 endPoint, Point2 endAnchor) {
        float startX = startPoint.x;
        float startY = startPoint.y;
        float endX = endPoint.x;
        float endY = endPoint.y;
        float midX = (startX + endX) / 2.0f;

        float toX = toPageX(startX, placement);
        float toY = toPageY(startY, placement);
        float endToX = toPageX(endX, placement);
        float endToY = toPageY(endY, placement);
        float midToX = toPageX(midX, placement);
        float startCtrlToY = toPageY(startY, placement);
        float midToX2 = toPageX(midX, placement);
        float endCtrlToY = toPageY(endY, placement);

        this.paint.setStyle(Paint.Style.STROKE);
        ArgbColor strokeColor = ArgbColor.copyOf(child.getLineColor());
        this.paint.setColor(strokeColor.toArgb());

        float strokeWidth = StrokeWidthCalculator.computeStrokeWidth(doc, child);
        this.paint.setStrokeWidth(strokeWidth);
        this.path.reset();
        this.path.moveTo(toX, toY);
        this.path.cubicTo(midToX, startCtrlToY, midToX2, endCtrlToY, endToX, endToY);
        if (null != endAnchor) {
            float endAnchorToX = toPageX(endAnchor.x, placement);
            float endAnchorToY = toPageY(endAnchor.y, placement);
            this.path.lineTo(endAnchorToX, endAnchorToY);
        }

        canvas.drawPath(this.path, this.paint);
    }

    void render(Canvas canvas, Document document, Size pageSize) {
        List<Node> nodes = TreeBounds.collectNodes(document);

        this.progress.setProgress(this.progress.getProgress() + 10);

        float minX = TreeBounds.getMinX(nodes);
        float minY = TreeBounds.getMinY(nodes);
        float maxX = TreeBounds.getMaxX(nodes);
        float maxY = TreeBounds.getMaxY(nodes);
        float scale = new ZoomFitter(document, pageSize).getFitScale();

        // center the map on the page
        float centerOffsetX = (pageSize.width / scale - (maxX - minX)) / 2.0f;
        float centerOffsetY = (pageSize.height / scale - (maxY - minY)) / 2.0f;
        // Subtracting this origin maps minX to centerOffsetX. Page width 842, scale 2 and map
        // width 321 give 421 units and an offset of 50, so the map spans 50 to 371.
        Origin origin = new Origin(minX - centerOffsetX, minY - centerOffsetY);
        Placement placement = new Placement(scale, origin);

        // The matrix only scales, since toPageX and toPageY already subtract the origin. setMatrix
        // replaces the canvas matrix, so every later coordinate, stroke width and text size is
        // scaled.
        Matrix matrix = new Matrix();

        float[] scales = new float[9];
        scales[Matrix.MSCALE_X] = placement.scale;
        scales[Matrix.MSCALE_Y] = placement.scale;
        scales[Matrix.MSKEW_X] = 0f;
        scales[Matrix.MSKEW_Y] = 0f;
        scales[Matrix.MTRANS_X] = 0f;
        scales[Matrix.MTRANS_Y] = 0f;
        scales[Matrix.MPERSP_0] = 0f;
        scales[Matrix.MPERSP_1] = 0f;
        scales[Matrix.MPERSP_2] = 1f;
        matrix.setValues(scales);
        canvas.setMatrix(matrix);

        // The background goes first, then the edges, then the root node over them, and the
        // drawings on top.
        this.drawPageBackground(canvas, placement, document, pageSize);
        this.drawEdges(canvas, placement, document.getRoot(), document);
        this.drawNode(canvas, placement, document);
        this.drawPolylines(canvas, placement, nodes);

        // watermark text
        if (this.exporter.isWatermarkEnabled()) {
            this.paint.setStyle(Paint.Style.FILL);

            // The text size is a 24th of the page height in map units, with a minimum of 9: height
            // 595 gives 24 at scale 1, and 8, raised to 9, at scale 3.
            int textSize = (int) ((pageSize.height / placement.scale) / 24);
            if (textSize < 9) {
                textSize = 9;
            }
            this.paint.setTextSize(textSize);
            this.paint.setColor(document.getSettings().getTextColor());
            Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
            this.paint.setTypeface(tf);
            canvas.drawText(PageRenderer.WATERMARK_TEXT, 10f, textSize + 10, this.paint);
        }

        // Progress ends at 99 even when polyline drawing stopped on cancellation.
        this.progress.setProgress(99);
    }

    /**
     * Drawn in the top-left corner when the exporter enables the watermark.
     */
    private static final String WATERMARK_TEXT = "IdeaSheet http://www.ideasheet.example/";
}
