package com.a.a.a.mindmap.export.model;

public class Box {
  public Point2 origin;
  public Size size;

  public Box() {
    this.origin = new Point2();
    this.size = new Size();
  }
}
