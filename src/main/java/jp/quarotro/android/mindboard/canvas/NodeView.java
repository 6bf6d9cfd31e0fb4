/*
 * Drawing view bound to one stored node. On construction it loads that node's saved PaintModel
 * from the drawing table, applies the node's canvas scale, pen width and pen color, and builds a
 * MindNode sized from the theme. saveNode writes the current PaintModel back into the stored
 * drawing record. An id of -1 means no node, and then neither loading nor saving touches storage.
 * Theme changes go to the node table as well as to the view.
 */
package jp.quarotro.android.mindboard.canvas;

import android.app.Activity;
import android.content.Context;

import com.dorbevia.model.DocumentSettings;

import jp.quarotro.android.mindboard.DrawingActivity;
import jp.quarotro.android.mindboard.model.MindNode;
import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.model.NodeStyleHolder;
import jp.quarotro.android.mindboard.storage.DrawingTable;
import jp.quarotro.android.mindboard.storage.NodeTable;

public class NodeView extends DrawView {

    private final Long nodeId;
    private final NodeParams nodeParams;

    private final NodeTable nodeTable;
    private final DrawingTable drawingTable;

    /**
     * constructor of NodeView.
     * 
     */
    public NodeView(final Context context, final DrawingActivity drawingActivity,
            final NodeTable nodeTable, final DrawingTable drawingTable, final NodeParams nodeParams,
            final long nodeId) {
        super(context, drawingActivity);
        this.nodeTable = nodeTable;
        this.drawingTable = drawingTable;

        this.nodeParams = nodeParams;
        this.nodeId = nodeId;

        // nodeId is a boxed Long, and comparing it with -1 unboxes it, so this check is numeric.
        if (this.nodeId != -1) {
            PaintModel pm = drawingTable.getDrawing(this.nodeId).getStyle();
            pm.setScale(nodeParams.getCanvasScale());
            setPaintModel(pm);
            // Pen width is the stored width divided by the drawing scale, for example 6 / 1.5 = 4.
            setPenStrokeWidth(nodeParams.getDrawingWidth() / nodeParams.getDrawingScale());
            setPenColor(nodeParams.getDrawingColor());
            // Type 0 marks the root, which gets the theme's maximum node width instead of the
            // normal width; both kinds are placed at the origin.
            boolean isRoot = nodeParams.getType() == 0;
            Node nodeHolder;
            if (isRoot) {
                DocumentSettings theme = getTheme();
                nodeHolder = new MindNode(theme);
                nodeHolder.setWidth(theme.getMaxNodeWidth());
                nodeHolder.setHeight(theme.getNodeHeight());
                nodeHolder.setX(0);
                nodeHolder.setY(0);
            } else {
                DocumentSettings theme = getTheme();
                nodeHolder = new MindNode(theme);
                nodeHolder.setWidth(theme.getNodeWidth());
                nodeHolder.setHeight(theme.getNodeHeight());
                nodeHolder.setX(0);
                nodeHolder.setY(0);
            }
            initNodeState(isRoot, nodeHolder);
        }
    }

    public final void saveNode(final Activity ac) {
        if (nodeId != -1) {
            // Reloads the stored record and replaces only its style before saving it back.
            NodeStyleHolder nsh = drawingTable.loadDrawing(nodeId);
            nsh.setStyle(getPaintModel());
            drawingTable.saveDrawing(nsh);
        }
    }

    public final long getNodeId() {
        return nodeId;
    }

    @Override
    protected NodeParams getNodeParams() {
        return nodeParams;
    }

    @Override
    public final void setTheme(final DocumentSettings theme) {
        super.setTheme(theme);
        nodeTable.setTheme(theme);
    }

}
