/*
 * A rectangle given by its top-left origin and its size, with margin growth and point tests.
 */
package com.a.a.a.mindmap.export.model;

import jp.quarotro.android.mindboard.layout.Margins;

public class Box {
  public Point2 origin;
  public Size size;

  public Box() {
    this.origin = new Point2();
    this.size = new Size();
  }

  public Box(float x, float y, float width, float height) {
    this.origin = new Point2(x, y);
    this.size = new Size(width, height);
  }

  public final Size getSize() {
    return size;
  }

  public final void setOrigin(Point2 origin) {
    this.origin = origin;
  }

  public final void setSize(Size size) {
    this.size = size;
  }

  public final Box withMargin(Margins margin) {
    // Grows outward: left and top margins move the origin back and are also added to the size
    // together with the right and bottom margins.
    return new Box(origin.x - margin.left, origin.y - margin.top,
        size.width + margin.left + margin.right, size.height + margin.top + margin.bottom);
  }

  public final boolean contains(float x, float y) {
    // Half-open on the far edges: a box at 0,0 of width 10 contains x = 0 but not x = 10.
    return x >= origin.x && x < origin.x + size.width && y >= origin.y && y < origin.y + size.height;
  }
}
