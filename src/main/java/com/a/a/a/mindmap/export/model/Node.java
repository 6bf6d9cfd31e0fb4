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

  private static final Node createAligned(Alignment alignment) {
    Node aligned = new Node();
    aligned.setAlignment(alignment);
    return aligned;
  }

  private List<Node> children;

  private Alignment alignment;
  private Box bounds;
  private Drawing drawing;
  private ArgbColor fillColor, strokeColor;
  private float scale = 1;
  private int index;

  public enum Alignment {
    CENTER, LEFT, RIGHT
  }

  public final Point2 getCenter() {
    Point2 result;
    Box bounds = getBounds();

    if (bounds == null) {
      result = new Point2();
    } else {
      float midX = bounds.origin.x + bounds.size.width / 2;
      float midY = bounds.origin.y + bounds.size.height / 2;
      result = new Point2();
      result.x = midX;
      result.y = midY;
    }

    return result;
  }

  public final Size getSize() {
    return getBounds().size;
  }

  public final List<Node> getChildren() {
    if (this.children == null) {
      this.children = new ArrayList<Node>();
    }

    return this.children;
  }

  public final void setScale(float scale) {
    this.scale = scale;
  }

  public final void setIndex(int index) {
    this.index = index;
  }

  public final int getIndex() {
    return this.index;
  }

  public final float getScale() {
    return this.scale;
  }

  public final void setFillColor(ArgbColor argbColor) {
    this.fillColor = argbColor;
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

  public final ArgbColor getFillColor() {
    if (this.fillColor == null) {
      this.fillColor = ArgbColor.BLACK;
    }

    return this.fillColor;
  }

  public final ArgbColor getStrokeColor() {
    if (this.strokeColor == null) {
      this.strokeColor = ArgbColor.BLACK;
    }

    return this.strokeColor;
  }

  public final void setStrokeColor(ArgbColor strokeColor) {
    this.strokeColor = strokeColor;
  }
  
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
