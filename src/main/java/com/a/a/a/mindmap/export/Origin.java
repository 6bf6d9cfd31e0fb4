/*
 * Marks a point as the origin used for placement.
 */
package com.a.a.a.mindmap.export;

import com.a.a.a.mindmap.export.model.Point2;

public class Origin extends Point2 {
  public Origin(float x, float y) {
    super(x, y);
  }
}
