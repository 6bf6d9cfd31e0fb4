/*
 * A mutable width and height pair, 0 by 0 by default.
 */
package com.a.a.a.mindmap.export.model;

public class Size {
  public float width;
  public float height;

  public Size() {
    this(0, 0);
  }

  public Size(float width, float height) {
    this.width = width;
    this.height = height;
  }
}
