/*
 * Carries the raw values of one node as read from input and copies them into a Node. applyTo turns
 * the centre and size into bounds, sets colours and widths, and rebuilds the freehand lines by
 * joining consecutive segments that touch into polylines, scaled by drawingScale. PathBuilder
 * starts each new polyline and registers it with the node's drawing.
 */
package com.a.a.a.mindmap.export.reader;

import com.dorbevia.app.core.model.LineSegment;
import com.a.a.a.mindmap.export.ColorConverter;
import com.a.a.a.mindmap.export.model.Box;
import com.a.a.a.mindmap.export.model.Drawing;
import com.a.a.a.mindmap.export.model.Node;
import com.a.a.a.mindmap.export.model.Point2;
import com.a.a.a.mindmap.export.model.Polyline;
import com.a.a.a.mindmap.export.model.Size;

import java.util.List;

public class NodeSpec {
  public Integer centerX;
  public Integer centerY;
  public Integer width;
  public Integer height;
  public Integer lineColor;
  public Integer drawingColor;
  /**
   * type codes: 0 centre, 1 left, 2 right.
   */
  public int type = 0;
  public int borderType = 0;
  public Integer drawingWidth;
  public Float drawingScale;
  public List<LineSegment> lines;

  public boolean isCenter() {
    return type == 0;
  }

  public boolean isLeft() {
    return type == 1;
  }

  public boolean isRight() {
    return type == 2;
  }

  public final void applyTo(Node result) {
    result.setBorderType(borderType);
    Box bounds = new Box();
    // centerX, centerY, width, height, drawingWidth and drawingScale are unboxed, and lines is
    // iterated, so each must be set. Integer division truncates: centre 100 with width 51 gives 51
    // / 2 = 25, so left is 75.
    int left = centerX - (width / 2);
    int top = centerY - (height / 2);
    bounds.origin = new Point2(left, top);
    bounds.size = new Size(width, height);
    result.setBounds(bounds);
    result.setLineColor(ColorConverter.toPdfColor(lineColor));
    result.setDrawingColor(ColorConverter.toPdfColor(drawingColor));
    result.setDrawingWidth(drawingWidth);

    Polyline currentLine = null;

    // Segments that continue from the previous end point extend the same polyline.
    for (LineSegment seg : lines) {
      int x0 = seg.getX0();
      int y0 = seg.getY0();
      int x1 = seg.getX1();
      int y1 = seg.getY1();
      // Segment endpoints are scaled here, while the bounds above are not.
      Point2 p0 = new Point2(x0 * drawingScale, y0 * drawingScale);
      Point2 p1 = new Point2(x1 * drawingScale, y1 * drawingScale);

      if (currentLine == null) {
        currentLine = new PathBuilder(drawingWidth, result.getDrawing(), p0, p1).build();
      } else {
        List<Point2> points = currentLine.getPoints();
        Point2 lastPoint = points.get(points.size() - 1);

        // Joining needs an exact float match. Segments (0,0)-(1,1), (1,1)-(2,0), (5,5)-(6,6) give
        // two polylines: three points, then two.
        if (lastPoint.x == p0.x && lastPoint.y == p0.y) {
          currentLine.getPoints().add(p1);
        } else {
          // A break starts a new polyline; the earlier one is already in the drawing.
          currentLine = new PathBuilder(drawingWidth, result.getDrawing(), p0, p1).build();
        }
      }
    }
  }

  static class PathBuilder {
    private final float width;
    private final Drawing owner;
    private final Point2 start;
    private final Point2 end;

    PathBuilder(float width, Drawing owner, Point2 start, Point2 end) {
      this.width = width;
      this.owner = owner;
      this.start = start;
      this.end = end;
    }

    /**
     * The polyline joins the owner's list before its points are added, and it is returned so later
     * touching segments can extend it.
     */
    Polyline build () {
      Polyline result = new Polyline();
      result.width = width;
      owner.getPolylines().add(result);
      result.getPoints().add(start);
      result.getPoints().add(end);

      return result;
    }
  }
}
