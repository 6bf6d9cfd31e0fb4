/*
 * Declares a read-only long id plus settable scale, background colour, Theme, diffX and diffY; the
 * storage is left to implementations.
 */
package com.dorbevia.core.common.model;

import com.dorbevia.model.Theme;

public interface NodeAttributes {
    long getId();

    float getScale();

    void setScale(float scale);

    int getBackgroundColor();

    void setBackgroundColor(int backgroundColor);

    Theme getTheme();

    void setTheme(Theme theme);

    int getDiffX();

    void setDiffX(int diffX);

    int getDiffY();

    void setDiffY(int diffY);
}
