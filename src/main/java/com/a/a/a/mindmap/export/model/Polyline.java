/*
 * An ordered list of points drawn as one connected stroke of a given width.
 */
package com.a.a.a.mindmap.export.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
  private List<Point2> points;
  public float width;

  public final List<Point2> getPoints() {
    if(this.points == null) {
      this.points = new ArrayList<Point2>();
    }

    return this.points;
  }
}
