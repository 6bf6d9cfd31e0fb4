/*
 * Holds one node's drawing settings, fixed at construction, and exposes them through the
 * GeometryMetrics getters plus getType. Values are kept exactly as passed, with no scaling or
 * checks here.
 */
package jp.quarotro.android.mindboard.canvas;

import jp.quarotro.android.mindboard.draw.GeometryMetrics;

public class NodeParams implements GeometryMetrics {

    /**
     * Returned as the canvas scale; NodeView copies it into the PaintModel.
     */
    private float scale;
    private int drawingWidth;
    private int drawingColor;
    /**
     * Node kind; NodeView treats 0 as the root node.
     */
    private int type;
    private int borderType;
    private int lineColor;
    /**
     * Divisor NodeView applies to drawingWidth to get the pen width: width 6 at scale 2 gives a
     * pen of 3.
     */
    private float drawingScale;

    /**
     * wrapper class of params.
     */
    public NodeParams(final float scale, final int drawingWidth, final float drawingScale,
            final int drawingColor, final int lineColor, final int type, final int borderType) {
        super();
        this.scale = scale;
        this.drawingWidth = drawingWidth;
        this.drawingScale = drawingScale;
        this.drawingColor = drawingColor;
        this.type = type;
        this.lineColor = lineColor;
        this.borderType = borderType;
    }

    @Override
    public float getCanvasScale() {
        return scale;
    }

    public int getType() {
        return type;
    }

    @Override
    public float getDrawingScale() {
        return drawingScale;
    }

    @Override
    public int getDrawingWidth() {
        return drawingWidth;
    }

    @Override
    public int getDrawingColor() {
        return drawingColor;
    }

    @Override
    public int getLineColor() {
        return lineColor;
    }

    @Override
    public int getBorderType() {
        return borderType;
    }

}
