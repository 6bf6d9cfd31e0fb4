/*
 * Read-only access to a document's sizes, stroke and border widths, layout dimensions and colours.
 * Palette and branch colours are looked up by index. The two is…Color checks tell whether a given
 * fill colour belongs to the entry at an index, and getBranchPair also has a form without a side.
 */
package com.dorbevia.model;

public interface DocumentSettings {
    float getDefaultSize();

    boolean isPaletteColor(int index, int fillColor);

    BranchColorPair getBranchPair();

    BranchColorPair getBranchPair(int side);

    boolean isBranchFillColor(int colorIndex, int fillColor);

    float getLevelSize(int level);

    float getShadowRatio();

    int getMaxNodeWidth();

    int getNodeHeight();

    int getNodeWidth();

    int getBranchWidth();

    float getBorderWidth();

    float getThinWidth();

    float getThickWidth();

    int getHalfNodeHeight();

    int getHalfBranchWidth();

    int getLevelCount();

    int getHeaderHeight();

    int getFooterHeight();

    int getPaletteColor(int index);

    Theme getThemeType();

    int getBackgroundColor();

    int getTextColor();

    int getGridColor();

    int getNodeColor();

    int getBorderColor();

    int getShadowColor();

    int getHighlightColor();

    int getConnectorSize();

    float getBaseScale();

    float getCornerRadius();

    float getCenterCornerRadius();

    int getCurveOffset();
}
