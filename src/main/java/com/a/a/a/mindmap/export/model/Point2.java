/*
 * A mutable 2D point with float coordinates.
 */
package com.a.a.a.mindmap.export.model;

public class Point2 {
  public float x;
  public float y;

  public Point2() {
    this(0, 0);
  }

  public Point2(Point2 other) {
    this(other.x, other.y);
  }

  public Point2(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public final float x() {
    return x;
  }

  public final float y() {
    return y;
  }

  /**
   * Changes this point itself and returns nothing, so everything holding the same instance sees
   * the move.
   */
  public final void translate(float x, float y) {
    this.x += x;
    this.y += y;
  }
}
