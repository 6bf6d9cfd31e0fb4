/*
 * Holds a scale factor and an origin point, both fixed at construction.
 */
package com.a.a.a.mindmap.export;

public class Placement {
  public final float scale;
  public final Origin origin;

  public Placement(float scale, Origin origin) {
    this.scale = scale;
    this.origin = origin;
  }
}
