/*
 * Holds two integer endpoints, (x0, y0) and (x1, y1), as plain mutable fields behind the
 * LineSegment getters and setters, with no checks on the values; a new instance starts with all
 * four at 0.
 */
package com.dorbevia.app.core.model;

public class DefaultStroke implements LineSegment {
    private int x0, y0, x1, y1;

    @Override
    public int getX0() {
        return x0;
    }

    @Override
    public int getY0() {
        return y0;
    }

    @Override
    public int getX1() {
        return x1;
    }

    @Override
    public int getY1() {
        return y1;
    }

    @Override
    public void setX0(int x0) {
        this.x0 = x0;
    }

    @Override
    public void setY0(int y0) {
        this.y0 = y0;
    }

    @Override
    public void setX1(int x1) {
        this.x1 = x1;
    }

    @Override
    public void setY1(int y1) {
        this.y1 = y1;
    }
}
