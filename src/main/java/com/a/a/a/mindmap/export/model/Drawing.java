/*
 * Holds a node's freehand strokes as a list of polylines, created on first access.
 */
package com.a.a.a.mindmap.export.model;

import java.util.ArrayList;
import java.util.List;

public class Drawing {
  List<Polyline> polylines;

  public final List<Polyline> getPolylines() {
    if (this.polylines == null) {
      this.polylines = new ArrayList<Polyline>();
    }

    return this.polylines;
  }
}
