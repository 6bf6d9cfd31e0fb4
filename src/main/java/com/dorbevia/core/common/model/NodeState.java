/*
 * Declares one record keyed by a long id, with a long parent id and setters for integer position
 * and size, colours, drawing settings, type codes, scales, font size, opacity, offsets, gap, side
 * and level. Only modification time can be set from outside; getCreatedAt has no setter, so an
 * implementation must fill the creation time itself.
 */
package com.dorbevia.core.common.model;

public interface NodeState {
    long getId();

    void setId(long id);

    long getParentId();

    void setParentId(long parentId);

    int getX();

    void setX(int x);

    int getY();

    void setY(int y);

    int getWidth();

    void setWidth(int width);

    int getHeight();

    void setHeight(int height);

    int getLineColor();

    void setLineColor(int lineColor);

    float getDrawingScale();

    void setDrawingScale(float drawingScale);

    int getDrawingWidth();

    void setDrawingWidth(int drawingWidth);

    int getDrawingColor();

    void setDrawingColor(int drawingColor);

    int getType();

    void setType(int type);

    int getBorderType();

    void setBorderType(int borderType);

    float getCanvasScale();

    void setCanvasScale(float canvasScale);

    float getFontSize();

    void setFontSize(float fontSize);

    float getOpacity();

    void setOpacity(float opacity);

    int getOffsetX();

    void setOffsetX(int offsetX);

    int getOffsetY();

    void setOffsetY(int offsetY);

    int getGap();

    void setGap(int gap);

    int getSide();

    void setSide(int side);

    int getLevel();

    void setLevel(int level);

    long getCreatedAt();

    long getModifiedAt();

    void setModifiedAt(long modifiedAt);
}
