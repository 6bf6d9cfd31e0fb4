/*
 * Turns a mind-map Document into script text that builds one PDF page through a writer object,
 * handing each statement to a ContentWriter. renderTo fits the diagram to the page and centres it
 * by choosing a Placement origin. It then emits a scale-and-flip matrix, so later coordinates stay
 * in diagram units with only the origin subtracted. Next it paints the background, draws
 * parent-to-child connection curves depth first, fills and optionally borders the root node's
 * rounded box, and strokes each node's freehand polylines. Progress is kept in an instance field
 * and pushed to listeners, and cancel() stops the per-node stroke loop.
 */
package com.a.a.a.mindmap.export;

import com.dorbevia.model.DocumentSettings;
import com.a.a.a.mindmap.export.model.ArgbColor;
import com.a.a.a.mindmap.export.model.Box;
import com.a.a.a.mindmap.export.model.Document;
import com.a.a.a.mindmap.export.model.Node;
import com.a.a.a.mindmap.export.model.Point2;
import com.a.a.a.mindmap.export.model.Polyline;
import com.a.a.a.mindmap.export.model.Size;

import java.util.ArrayList;
import java.util.List;

public abstract class DiagramRenderer extends PdfPageRenderer {

    /**
     * Holds the root node's corners, already shifted into page-relative diagram coordinates, plus
     * the corner radius. This lets draw() emit the same rounded-rectangle path twice: once for the
     * fill and once for the optional border.
     */
    private static class NodeShapeDrawer {

        private ContentWriter writer;

        /**
         * The radius comes from the document's corner-radius setting; halfRadius is the distance
         * from each corner at which that corner's two curve control points sit.
         */
        private float radius;
        private float halfRadius;
        private float left;
        private float top;
        private float right;
        private float bottom;

        NodeShapeDrawer(ContentWriter writer, Document document,
                        Placement placement) {
            this.writer = writer;
            this.radius = document.getSettings().getCornerRadius();
            this.halfRadius = radius / 2;

            // Only the root node's bounds are used. The far edges are origin plus size, so origin
            // (10,20) with size (100,40) gives left 10, top 20, right 110, bottom 60.
            Box nodeBounds = document.getRoot().getBounds();
            left = nodeBounds.origin.x;
            top = nodeBounds.origin.y;
            right = nodeBounds.origin.x + nodeBounds.size.width;
            bottom = nodeBounds.origin.y + nodeBounds.size.height;

            // The conversion runs after right and bottom are computed, and toPdfX/toPdfY only
            // subtract the placement origin, so width and height are unchanged; scaling is left to
            // the page matrix.
            left = toPdfX(left, placement);
            right = toPdfX(right, placement);
            top = toPdfY(top, placement);
            bottom = toPdfY(bottom, placement);
        }

        /**
         * Writes the rounded-rectangle path of the root node.
         */
        void draw() {
            // start top left
            writer.write("mPDFWriter.moveTo(  "
                    + PointFormatter.format(left, (top + radius)) + " );");
            // Each corner is a cubic curve whose control points lie halfRadius from the corner
            // along each edge. With radius 8, left 10 and top 20, the path starts at (10,28), uses
            // controls (10,24) and (14,20), and ends at (18,20).
            writer.write("mPDFWriter.curveTo( "
                    + PointFormatter.formatTriple(left, (top + halfRadius), (left + halfRadius), top, (left + radius), top) + " );");

            // top right
            writer.write("mPDFWriter.lineTo(  "
                    + PointFormatter.format((right - radius), top) + " );");
            // Same corner pattern, mirrored for the top-right corner; the straight edge before it
            // stops radius short of the corner.
            writer.write("mPDFWriter.curveTo( "
                    + PointFormatter.formatTriple((right - halfRadius), top, right, (top + halfRadius), right, (top + radius)) + " );");

            // bottom right
            writer.write("mPDFWriter.lineTo(  "
                    + PointFormatter.format(right, (bottom - radius)) + " );");
            writer.write("mPDFWriter.curveTo( "
                    + PointFormatter.formatTriple(right, (bottom - halfRadius), (right - halfRadius), bottom, (right - radius), bottom) + " );");

            // bottom left
            writer.write("mPDFWriter.lineTo(  "
                    + PointFormatter.format((left + radius), bottom) + " );");
            writer.write("mPDFWriter.curveTo( "
                    + PointFormatter.formatTriple((left + halfRadius), bottom, left, (bottom - halfRadius), left, (bottom - radius)) + " );");

            // top left
            writer.write("mPDFWriter.lineTo( "
                    + PointFormatter.format(left, (top + radius)) + " );");
        }
    }

    /**
     * Joins floats with commas using Java's default float-to-string form, so 5 becomes "5.0" and
     * 1.25 stays "1.25". formatPair yields four numbers and formatTriple six, matching the
     * argument lists of quadratic and cubic curve calls.
     */
    private static class PointFormatter {
        static String format(float x, float y) {
            return x + "," + y;
        }

        static String formatPair(float mx, float my, float tx, float ty) {
            return format(mx, my) + "," + format(tx, ty);
        }

        static String formatTriple(float ax, float ay, float bx, float by, float cx, float cy) {
            return format(ax, ay) + "," + format(bx, by) + "," + format(cx, cy);
        }
    }

    /**
     * baseProgress is the percentage renderTo restarts from; progress is the value most recently
     * set and later reported to listeners.
     */
    private int baseProgress;
    private int progress;
    /**
     * Each reported percentage goes to every registered listener in registration order; the same
     * listener added twice is called twice.
     */
    private final List<ProgressListener> listeners = new ArrayList<>();
    /**
     * Set by cancel() and read only inside drawNodeStrokes, between nodes. Connections, the root
     * box and the closing statements are still written after a cancel.
     */
    private boolean cancelled;

    private int maxProgress = 99;

    /**
     * Reports the given progress to the registered listeners.
     *
     * @param progress percentage between 0 and 100
     */
    protected final void notifyProgress(int progress) {
        // Listeners run synchronously on the thread that is rendering, so a slow listener delays
        // the output.
        for (ProgressListener listener : listeners) {
            listener.onProgress(progress);
        }
    }

    private int getBaseProgress() {
        return baseProgress;
    }

    /**
     * Return the spacing between a parent and child node.
     *
     * @param settings the document's settings
     * @return spacing between a parent and a child node
     */
    private static int getSpacing(DocumentSettings settings) {
        // The spacing equals the branch-width setting in diagram units; callers multiply it by
        // placement.scale before comparing it with anchor positions.
        return settings.getBranchWidth();
    }

    private void drawConnections(ContentWriter writer, Placement placement) {
        Document document = getDocument();
        // Starts the recursion at the root; each child's connection is written before that child's
        // own subtree, giving depth-first order.
        drawChildConnections(writer, placement, document.getRoot(), document);
    }

    private static void drawChildConnections(ContentWriter writer, Placement placement, Node node, Document document) {
        for (Node child : node.getChildren()) {
            // The parentAnchor argument is taken from the parent node, while childAnchor and
            // parentConnectorAnchor come from the child. A non-null child parent anchor adds a
            // straight segment at the end of the curve.
            drawConnection(writer, placement, child, document, node.getParentAnchor(), child.getChildAnchor(),
                    child.getParentAnchor());
            drawChildConnections(writer, placement, child, document);
        }
    }

    private static void drawConnection(ContentWriter writer, Placement placement, Node node,
                                       Document document, Point2 parentAnchor, Point2 childAnchor, Point2 parentConnectorAnchor) {
        // Chooses the curve style. A left-aligned child gets the curved form unless the parent
        // anchor lies at least spacing*scale to the right of the child anchor; right-aligned is
        // the mirror case. With spacing 20, scale 1.5, parent x 100 and child x 80: 100 < 80+30,
        // so the connection is curved. Any other alignment always gets the simple curve.
        if (isLeftAligned(node)) {
            int spacing = getSpacing(document.getSettings());
            if (parentAnchor.x < (childAnchor.x + spacing * placement.scale)) {
                drawCurvedConnection(writer, placement, node, document, parentAnchor, childAnchor, parentConnectorAnchor);
                return;
            }
        } else if (isRightAligned(node)) {
            int spacing = getSpacing(document.getSettings());
            if (childAnchor.x < (parentAnchor.x + spacing * placement.scale)) {
                drawCurvedConnection(writer, placement, node, document, parentAnchor, childAnchor, parentConnectorAnchor);
                return;
            }
        }
        drawSimpleConnection(writer, placement, node, document, parentAnchor, childAnchor, parentConnectorAnchor);
    }

    private void drawNodeStrokes(ContentWriter writer, Placement placement, List<Node> nodes) {
        // Spreads progress evenly from the current value up to 100. Starting at 20 with 8 nodes
        // gives a step of 10 and reports 20, 30 … 90, so 100 itself is never reported here. With
        // an empty list the step is not finite but is never used, because the loop does not run.
        int numNodes = nodes.size();
        float startProgress = getProgress();
        float incr = (100 - startProgress) / numNodes;
        for (int i = 0; i < numNodes; i++) {
            setProgress((int) (i * incr + startProgress));
            reportProgress();

            // Cancellation is checked after progress for node i is reported but before that node
            // is drawn; strokes already written for earlier nodes stay in the output.
            if (cancelled) {
                break;
            }

            Node node = nodes.get(i);
            // Polyline points are stored relative to the node centre, so each one is offset by nc
            // before the origin is subtracted.
            Point2 nc = node.getCenter();

            for (Polyline polyline : node.getDrawing().getPolylines()) {
                List<Point2> points = polyline.getPoints();

                // A polyline with zero or one point writes nothing at all, not even its q/Q pair.
                if (points.size() > 1) {

                    // Each polyline sits inside its own q/Q save-restore pair, so its line width
                    // (w) and stroke colour (RG) do not carry over into later drawing.
                    writer.write("mPDFWriter.addRawContent('q\\n');");
                    writer.write("mPDFWriter.addRawContent('" + node.getDrawingWidth() + " w\\n');");
                    writer.write("mPDFWriter.addRawContent('" + ArgbColor.copyOf(node.getDrawingColor()).toRgbString() + " RG\\n');");

                    if (points.size() == 2) {
                        Point2 p0 = points.get(0);
                        writer.write("mPDFWriter.moveTo( "
                                + PointFormatter.format(toPdfX((p0.x + nc.x), placement),
                                toPdfY((p0.y + nc.y), placement)) + " );");
                        Point2 p1 = points.get(1);
                        writer.write("mPDFWriter.lineTo( "
                                + PointFormatter.format(toPdfX((p1.x + nc.x), placement),
                                toPdfY((p1.y + nc.y), placement)) + " );");
                    }

                    if (points.size() > 2) {
                        Point2 p0 = points.get(0);
                        writer.write("mPDFWriter.moveTo( "
                                + PointFormatter.format(toPdfX((p0.x + nc.x), placement),
                                toPdfY((p0.y + nc.y), placement)) + " );");
                        // With more than two points, the path runs through midpoints of
                        // consecutive points, using each interior point as a control. For four
                        // points: move to p0, curve with control p1 to mid(p1,p2), then the final
                        // curve with control p2 to p3. For three points this loop is skipped and a
                        // single curve with control p1 ends at p2.
                        for (int j = 1; j < points.size() - 2; j++) {
                            p0 = points.get(j);
                            Point2 p1 = points.get(j + 1);
                            float mx = (p0.x + p1.x) / 2;
                            float my = (p0.y + p1.y) / 2;
                            writer.write("mPDFWriter.quadraticCurveTo( "
                                    + PointFormatter.formatPair(toPdfX((p0.x + nc.x), placement),
                                    toPdfY((p0.y + nc.y), placement),
                                    toPdfX((mx + nc.x), placement),
                                    toPdfY((my + nc.y), placement))
                                    + " );");
                        }
                        // The last curve ends exactly on the final point rather than on a
                        // midpoint, so the stroke reaches the polyline's end.
                        p0 = points.get(points.size() - 2);
                        Point2 p1 = points.get(points.size() - 1);
                        writer.write("mPDFWriter.quadraticCurveTo( "
                                + PointFormatter.formatPair(toPdfX((p0.x + nc.x), placement),
                                toPdfY((p0.y + nc.y), placement),
                                toPdfX((p1.x + nc.x), placement),
                                toPdfY((p1.y + nc.y), placement))
                                + " );");
                    }

                    writer.write("mPDFWriter.closeAsStroke();");
                    writer.write("mPDFWriter.addRawContent('Q\\n');");
                }

            }
        }
    }

    /**
     * Only the LEFT alignment value counts; drawConnection treats anything that is neither LEFT
     * nor RIGHT with the simple curve.
     */
    static boolean isLeftAligned(Node n) {
        return (n.getAlignment() == Node.Alignment.LEFT);
    }

    private int getProgress() {
        return progress;
    }

    private void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Writes nothing when the document has no root. Otherwise the same shape drawer emits the path
     * once for the fill and, when needed, again for the border.
     */
    private void drawNodeBox(ContentWriter writer, Placement placement) {
        Document document = getDocument();
        Node root = document.getRoot();
        if (root != null) {
            NodeShapeDrawer shapeDrawer = new NodeShapeDrawer(writer, document, placement);

            // fill rect
            ArgbColor themeColor = ColorConverter.toPdfColor(document.getSettings().getBackgroundColor());
            writer.write("mPDFWriter.addRawContent('q\\n');");
            writer.write("mPDFWriter.addRawContent('" + themeColor.toRgbString() + " rg\\n');");
            shapeDrawer.draw();
            writer.write("mPDFWriter.closeAsFill();");
            writer.write("mPDFWriter.addRawContent('Q\\n');");

            // stroke rect if style requirements are met
            if (root.getBorderType() == 1) {
                writer.write("mPDFWriter.addRawContent('q\\n');");
                writer.write("mPDFWriter.addRawContent('" + ArgbColor.copyOf(document.getRoot().getLineColor()).blendOver(ColorConverter.toPdfColor(document.getSettings().getBackgroundColor())) + " RG\\n');");
                writer.write("mPDFWriter.addRawContent('" + document.getSettings().getBorderWidth() + " w\\n');");
                shapeDrawer.draw();
                writer.write("mPDFWriter.closeAsStroke();");
                writer.write("mPDFWriter.addRawContent('Q\\n');");
            }
        }
    }

    /**
     * Draws two cubic halves that meet at the midpoint between the anchors. For a left-aligned
     * child with x0 100, x3 80 and dx 30, the controls are at x1 70 and x2 110: the line leaves
     * the parent heading left and enters the child from its right, forming an S-shaped detour when
     * the child is not far enough to the side.
     */
    private static void drawCurvedConnection(ContentWriter writer, Placement placement, Node node, Document document, Point2 parentAnchor, Point2 childAnchor, Point2 parentConnectorAnchor) {

        boolean isLeftAlignedNode = isLeftAligned(node);

        float x0 = parentAnchor.x;
        float y0 = parentAnchor.y;
        float x3 = childAnchor.x;
        float y3 = childAnchor.y;
        float lx = (x0 + x3) / 2f;
        float ly = (y0 + y3) / 2f;

        // horizontal offset of the control points
        float dx = getSpacing(document.getSettings()) * placement.scale;
        // The sign of dx follows alignment, so the first control always points toward the child's
        // side of the parent and the second away from it.
        float x1 = isLeftAlignedNode ? x0 - dx : x0 + dx;
        float x2 = isLeftAlignedNode ? x3 + dx : x3 - dx;

        // convert all points to page coordinates
        float px0 = toPdfX(x0, placement);
        float py0 = toPdfY(y0, placement);
        float px3 = toPdfX(x3, placement);
        float py3 = toPdfY(y3, placement);
        float plx = toPdfX(lx, placement);
        float ply = toPdfY(ly, placement);
        toPdfX(dx, placement);
        float pc1x = toPdfX(x1, placement);
        // Each half's controls share y with its endpoint and the midpoint, so the curve leaves and
        // arrives horizontally and is vertical-ish only near the middle.
        float pc1y = toPdfY(y0, placement);
        float pc2x = toPdfX(x1, placement);
        float pc2y = toPdfY(ly, placement);
        float pc3x = toPdfX(x2, placement);
        float pc3y = toPdfY(ly, placement);
        float pc4x = toPdfX(x2, placement);
        float pc4y = toPdfY(y3, placement);

        writer.write("mPDFWriter.addRawContent('q\\n');");

        // The width grows with how many children and grandchildren the child node has, so busier
        // branches get thicker lines.
        float strokeWidth = StrokeWidthCalculator.computeStrokeWidth(document, node);
        writer.write("mPDFWriter.addRawContent('" + strokeWidth + " w\\n');");

        ArgbColor color = ArgbColor.copyOf(node.getLineColor());
        ArgbColor themeColor = ColorConverter.toPdfColor(document.getSettings().getBackgroundColor());
        writer.write("mPDFWriter.addRawContent('" + color.blendOver(themeColor) + " RG\\n');");

        writer.write("mPDFWriter.moveTo( " + px0 + ", " + py0 + " );");
        writer.write("mPDFWriter.curveTo( " + pc1x + "," + pc1y + ", " + pc2x + "," + pc2y + "," + plx
                + "," + ply + " );");
        // The first half already ends at the midpoint; this move starts a new subpath there for
        // the second half.
        writer.write("mPDFWriter.moveTo( " + plx + "," + ply + " );");
        writer.write("mPDFWriter.curveTo( " + pc3x + "," + pc3y + "," + pc4x + "," + pc4y + "," + px3
                + "," + py3 + " );");

        // When the child has a parent anchor, a straight segment runs from the child anchor to it.
        if (parentConnectorAnchor != null) {
            writer.write("mPDFWriter.lineTo( "
                    + toPdfX(parentConnectorAnchor.x, placement) + ","
                    + toPdfY(parentConnectorAnchor.y, placement) + ");");
        }

        writer.write("mPDFWriter.closeAsStroke();");
        writer.write("mPDFWriter.addRawContent('Q\\n');");
    }

    static boolean isRightAligned(Node n) {
        return (n.getAlignment() == Node.Alignment.RIGHT);
    }

    /**
     * Only subtracts the origin; the cm matrix applies scale and flip. With origin.x 50 and scale
     * 2, x 120 becomes 70 and lands 140 points from the page's left edge.
     */
    private static float toPdfX(float x, Placement placement) {
        return x - placement.origin.x;
    }

    /**
     * Draws a single cubic whose two controls sit at the horizontal midpoint, one at the parent's
     * y and one at the child's y. Parent (0,0) and child (100,40) give controls (50,0) and
     * (50,40), so the line is horizontal at both ends.
     */
    private static void drawSimpleConnection(ContentWriter writer, Placement placement, Node node, Document document, Point2 parentAnchor, Point2 childAnchor, Point2 parentConnectorAnchor) {

        Point2 p0 = parentAnchor;
        float x0 = p0.x;
        float y0 = p0.y;
        Point2 p3 = childAnchor;
        float x3 = p3.x;
        float y3 = p3.y;
        float mx = ((x0 + x3) / 2f);

        float px0 = toPdfX(x0, placement);
        float py0 = toPdfY(y0, placement);
        float px3 = toPdfX(x3, placement);
        float py3 = toPdfY(y3, placement);
        float pmx0 = toPdfX(mx, placement);
        float pmy0 = toPdfY(y0, placement);
        float pmx3 = toPdfX(mx, placement);
        float pmy3 = toPdfY(y3, placement);

        writer.write("mPDFWriter.addRawContent('q\\n');");

        float strokeWidth = StrokeWidthCalculator.computeStrokeWidth(document, node);
        writer.write("mPDFWriter.addRawContent('" + strokeWidth + " w\\n');");

        ArgbColor color = ArgbColor.copyOf(node.getLineColor());
        ArgbColor themeColor = ColorConverter.toPdfColor(document.getSettings().getBackgroundColor());
        writer.write("mPDFWriter.addRawContent('" + color.blendOver(themeColor) + " RG\\n');");

        writer.write("mPDFWriter.moveTo( " + px0 + "," + py0 + " );");
        writer.write("mPDFWriter.curveTo( " + pmx0 + "," + pmy0 + "," + pmx3 + "," + pmy3 + "," + px3
                + "," + py3 + " );");

        if (parentConnectorAnchor != null) {
            writer.write("mPDFWriter.lineTo("
                    + toPdfX(parentConnectorAnchor.x, placement) + ","
                    + toPdfY(parentConnectorAnchor.y, placement) + ");");
        }

        writer.write("mPDFWriter.closeAsStroke();");
        writer.write("mPDFWriter.addRawContent('Q\\n');");
    }

    /**
     * Only subtracts origin.y; the negative y scale in the page matrix turns these
     * downward-growing values into PDF coordinates.
     */
    private static float toPdfY(float y, Placement placement) {
        return y - placement.origin.y;
    }

    /**
     * Renders the document into the given writer.
     *
     * @param writer destination for the PDF content; the raw content of
     *               {@link #getRawContent()} is appended when the border is enabled
     * @throws RenderException if no document or page size is available
     */
    protected void renderTo(ContentWriter writer) throws RenderException {

        // Page size never comes back null here, because getPageSize falls back to 842 by 595
        // points; in practice only a missing document raises the exception.
        Document document = getDocument();
        Size pageSize = getPageSize();

        if (document == null || pageSize == null) {
            throw new RenderException();
        }

        // Progress restarts from baseProgress on every call and is reported before any work is
        // done.
        setProgress(getBaseProgress());

        reportProgress();

        // get all the nodes in the document
        List<Node> nodes = TreeBounds.collectNodes(document);

        // Ten points are credited for collecting the nodes; drawNodeStrokes later spreads the
        // remainder up to 100 across the nodes.
        setProgress(getProgress() + 10);
        reportProgress();

        // calculate scale to fit the whole diagram on the pageSize
        ZoomFitter zf = new ZoomFitter(document, pageSize);
        // Everything below relies on this scale: page width divided by scale is the diagram-unit
        // width the page can show.
        float scale = zf.getFitScale();

        // find bounds of whole expanded diagram
        float minXExp = TreeBounds.getMinX(nodes);
        float minYExp = TreeBounds.getMinY(nodes);
        float maxXExp = TreeBounds.getMaxX(nodes);
        float maxYExp = TreeBounds.getMaxY(nodes);

        // compute margins to center
        float xViewMargin = ((pageSize.width / scale) - (maxXExp - minXExp)) / 2f;
        float yViewMargin = ((pageSize.height / scale) - (maxYExp - minYExp)) / 2f;

        // Moving the origin left and up by the margins puts the diagram's minimum corner at
        // (margin, margin) after toPdfX/toPdfY subtract it.
        Origin origin = new Origin(minXExp - xViewMargin, minYExp - yViewMargin);
        Placement placement = new Placement(scale, origin);

        // create a writer
        writer.write("var mPDFWriter = new XPDF.PDFWriter(" + (int) pageSize.width + ","
                + (int) pageSize.height + ");");

        // set stroke color to black
        writer.write("mPDFWriter.addRawContent('0 0 0 RG\\n');");

        // set round cap
        writer.write("mPDFWriter.addRawContent('1 J\\n');");

        // save graphics state
        writer.write("mPDFWriter.addRawContent('q\\n');");

        // scale and flip the y axis so that y grows downwards from the top of the page
        final String matrix = scale + " 0 0 -" + scale + " 0 " + pageSize.height + " cm\\n";
        // With scale 2 and page height 595 the matrix reads "2.0 0 0 -2.0 0 595.0 cm". It stays in
        // force until the matching Q, so every shape drawn before that Q uses diagram units.
        writer.write("mPDFWriter.addRawContent('" + matrix + "');");

        // draw PDF background
        drawFilledRect(writer, placement, document.getSettings().getBackgroundColor(), pageSize);

        // draw the connections
        drawConnections(writer, placement);

        // draw root node
        drawNodeBox(writer, placement);

        // stroke nodes
        drawNodeStrokes(writer, placement, nodes);

        // restore graphics state
        writer.write("mPDFWriter.addRawContent('Q\\n');");

        // The raw content is written after the graphics state is restored, so the scaling matrix
        // does not apply to it.
        if (getBorderEnabled()) {
            writer.write(getRawContent());
        }

        // The emitted script ends by returning the finished PDF string, so nothing written after
        // this line would take effect.
        writer.write("return mPDFWriter.asString();");
    }

    /**
     * Listeners must be added before renderTo to receive its first progress values.
     */
    public final void addListener(ProgressListener listener) {
        listeners.add(listener);
    }

    /**
     * Pushes the stored progress value rather than a parameter, so setProgress must come first.
     */
    protected final void reportProgress() {
        notifyProgress(getProgress());
    }

    /**
     * Takes effect at the next node in drawNodeStrokes; the flag is never reset, so a later render
     * skips all node strokes.
     */
    public void cancel() {
        this.cancelled = true;
    }
}
