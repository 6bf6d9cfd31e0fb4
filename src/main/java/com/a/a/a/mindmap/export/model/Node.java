/*
 * Represents one mind-map node: its bounds, children, alignment, border type and freehand drawing
 * with its colours and width. Getters create missing parts on first use, so callers never get null
 * bounds, children, drawing, alignment or colours. Alignment chooses where connecting lines
 * attach: getParentAnchor and getChildAnchor return edge midpoints for left and right nodes, and
 * getParentAnchor returns the centre for centre nodes.
 */
package com.a.a.a.mindmap.export.model;

import java.util.ArrayList;
import java.util.List;

public class Node {
  public static final Node createCenter() {
    return createAligned(Alignment.CENTER);
  }

  public static final Node createLeft() {
    return createAligned(Alignment.LEFT);
  }

  public static final Node createRight() {
    return createAligned(Alignment.RIGHT);
  }

  /**
   * The three public creators differ only in the alignment passed here.
   */
  private static final Node createAligned(Alignment alignment) {
    Node aligned = new Node();
    aligned.setAlignment(alignment);
    return aligned;
  }

  private List<Node> children;

  private Alignment alignment;
  private Box bounds;
  private Drawing drawing;
  private ArgbColor lineColor, drawingColor;
  /**
   * Defaults to 1 until a width is set.
   */
  private float drawingWidth = 1;
  private int borderType;

  public enum Alignment {
    CENTER, LEFT, RIGHT
  }

  public final Point2 getCenter() {
    Point2 result;
    Box bounds = getBounds();

    if (bounds == null) {
      result = new Point2();
    } else {
      // Centre is the origin plus half the size: origin (10,20) with size 100x40 gives (60,40).
      float midX = bounds.origin.x + bounds.size.width / 2;
      float midY = bounds.origin.y + bounds.size.height / 2;
      result = new Point2();
      result.x = midX;
      result.y = midY;
    }

    return result;
  }

  public final Size getSize() {
    // getBounds creates an empty box when none is set, so this gives 0x0 rather than failing.
    return getBounds().size;
  }

  public final List<Node> getChildren() {
    if (this.children == null) {
      this.children = new ArrayList<Node>();
    }

    return this.children;
  }

  public final void setDrawingWidth(float drawingWidth) {
    this.drawingWidth = drawingWidth;
  }

  public final void setBorderType(int borderType) {
    this.borderType = borderType;
  }

  public final int getBorderType() {
    return this.borderType;
  }

  public final float getDrawingWidth() {
    return this.drawingWidth;
  }

  public final void setLineColor(ArgbColor argbColor) {
    this.lineColor = argbColor;
  }

  public final void setDrawing(Drawing part) {
    this.drawing = part;
  }

  public final Drawing getDrawing() {
    if (this.drawing == null) {
     this.drawing = new Drawing();
    }

    return this.drawing;
  }

  public final void setAlignment(Alignment al) {
    this.alignment = al;
  }

  public final Alignment getAlignment() {
    if (this.alignment == null) {
      this.alignment = Alignment.CENTER;
    }

    return this.alignment;
  }

  public final void setBounds(Box bounds) {
    this.bounds = bounds;
  }

  public final Box getBounds() {
    if (this.bounds == null) {
      this.bounds = new Box();
    }

    return this.bounds;
  }

  public final ArgbColor getLineColor() {
    if (this.lineColor == null) {
      this.lineColor = ArgbColor.BLACK;
    }

    return this.lineColor;
  }

  public final ArgbColor getDrawingColor() {
    if (this.drawingColor == null) {
      this.drawingColor = ArgbColor.BLACK;
    }

    return this.drawingColor;
  }

  public final void setDrawingColor(ArgbColor drawingColor) {
    this.drawingColor = drawingColor;
  }
  
  /**
   * Where lines to this node's children attach: for LEFT the midpoint of the right edge, for RIGHT
   * the midpoint of the left edge, and null for CENTER. Origin (10,20) with size 100x40 gives
   * (110,40) for LEFT.
   */
  public final Point2 getChildAnchor() {
	    Point2 result = null;

	    if(getAlignment() == Alignment.LEFT) {
	      Box bounds = getBounds();
	      float nodeRight = bounds.origin.x + bounds.size.width;
	      float connectionY = bounds.origin.y + bounds.size.height / 2;
	      result = new Point2(nodeRight, connectionY);
	    } else if(getAlignment() == Alignment.RIGHT) {
	      Box bounds = getBounds();
	      float nodeLeft = bounds.origin.x;
	      float connectionY = bounds.origin.y + bounds.size.height / 2;
	      result = new Point2(nodeLeft, connectionY);
	    }

	    return result;
	  }
	  
  /**
   * Where the line from the parent attaches, on the side opposite the child anchor: the left edge
   * midpoint for LEFT, the right edge midpoint for RIGHT, and otherwise the centre. Origin (10,20)
   * with size 100x40 gives (10,40) for LEFT.
   */
  public final Point2 getParentAnchor() {
	    Point2 result = null;

	    if(getAlignment() == Alignment.LEFT) {
	      Box bounds = getBounds();
	      float nodeLeft = bounds.origin.x;
	      float connectionY = bounds.origin.y + bounds.size.height / 2;
	      result = new Point2(nodeLeft, connectionY);
	    } else if(getAlignment() == Alignment.RIGHT) {
	      Box bounds = getBounds();
	      float nodeRight = bounds.origin.x + bounds.size.width;
	      float connectionY = bounds.origin.y + bounds.size.height / 2;
	      result = new Point2(nodeRight, connectionY);
	    } else {
	      result = getCenter();
	    }

	    return result;
	  }
}
