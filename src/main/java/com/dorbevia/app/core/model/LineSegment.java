/*
 * Declares read and write access to two integer point pairs, (x0, y0) and (x1, y1).
 */
package com.dorbevia.app.core.model;

public interface LineSegment {
    int getX0();

    int getY0();

    int getX1();

    int getY1();

    void setX0(int x0);

    void setY0(int y0);

    void setX1(int x1);

    void setY1(int y1);
}
