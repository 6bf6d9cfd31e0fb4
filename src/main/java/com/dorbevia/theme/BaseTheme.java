/*
 * Shared sizing base for the concrete themes: fixed static dimensions, formulas derived from them,
 * and default-pair and palette-comparison helpers that call the subclass's getPaletteColor and
 * getBranchPair. Non-final getters such as getMaxNodeWidth and getNodeHeight feed the derived
 * values, so overriding one also changes the border widths or half sizes. All constants are
 * static, so every theme instance shares them.
 */
package com.dorbevia.theme;

import com.dorbevia.model.BranchColorPair;
import com.dorbevia.model.DocumentSettings;

abstract class BaseTheme implements DocumentSettings {
    private static float sizeBase = 3.2F;
    private static float shadowRatio = 0.2F;
    private static int maxNodeWidth = 252;
    private static int defaultNodeHeight = 180;
    private static int defaultNodeWidth = 180;
    private static int defaultBranchWidth = 120;
    /**
     * Public and non-final, so code outside the class can reassign it, and every theme then
     * reports the new count.
     */
    public static int levelCount = 4;
    private static int defaultTabHeight = 28;
    private static int defaultToolbarHeight = 30;
    private static int connectorSize = 20;
    private static float baseScale = 0.2F;
    private static float cornerRadius = 12F;
    private static float centerCornerRadius = 36F;
    private static int curveOffset = 40;

    BaseTheme() {
    }

    @Override
    public final float getDefaultSize() {
        // Level 1 falls into the default branch of getLevelSize, giving 3.2.
        return this.getLevelSize(1);
    }

    @Override
    public final boolean isPaletteColor(int index, int fillColor) {
        // Compares packed ARGB ints exactly, so the same RGB with a different alpha does not
        // match.
        return this.getPaletteColor(index) == fillColor;
    }

    @Override
    public final BranchColorPair getBranchPair() {
        // Pair 0 is the default; AutumnTheme and BlackTheme fill it with their first branch
        // colour.
        return this.getBranchPair(0);
    }

    @Override
    public final boolean isBranchFillColor(int colorIndex, int fillColor) {
        return this.getBranchPair(colorIndex).getFillColor() == fillColor;
    }

    @Override
    public float getLevelSize(int level) {
        // Level 0 gives 3.2*0.6=1.92, level 2 gives 3.2/0.6≈5.33, and every other level, negatives
        // included, gives 3.2.
        return level == 0 ? sizeBase * 0.6F : (level == 2 ? sizeBase / 0.6F : sizeBase);
    }

    @Override
    public final float getShadowRatio() {
        return shadowRatio;
    }

    @Override
    public int getMaxNodeWidth() {
        return maxNodeWidth;
    }

    @Override
    public int getNodeHeight() {
        return defaultNodeHeight;
    }

    @Override
    public int getNodeWidth() {
        return defaultNodeWidth;
    }

    @Override
    public int getBranchWidth() {
        return defaultBranchWidth;
    }

    @Override
    public float getBorderWidth() {
        // With the default max width of 252 this is 10.08; the thin and thick widths scale from it
        // to about 7.26 and 8.06.
        return 0.04F * this.getMaxNodeWidth();
    }

    @Override
    public final float getThinWidth() {
        return 0.72F * this.getBorderWidth();
    }

    @Override
    public final float getThickWidth() {
        return 0.8F * this.getBorderWidth();
    }

    @Override
    public int getHalfNodeHeight() {
        // Integer division: 180 gives 90, and an odd override such as 181 also gives 90;
        // getHalfBranchWidth likewise turns 120 into 60.
        return this.getNodeHeight() / 2;
    }

    @Override
    public int getHalfBranchWidth() {
        return this.getBranchWidth() / 2;
    }

    @Override
    public int getLevelCount() {
        return levelCount;
    }

    @Override
    public int getHeaderHeight() {
        return defaultTabHeight;
    }

    @Override
    public int getFooterHeight() {
        return defaultToolbarHeight;
    }

    @Override
    public int getConnectorSize() {
        return connectorSize;
    }

    @Override
    public float getBaseScale() {
        return baseScale;
    }

    @Override
    public float getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public float getCenterCornerRadius() {
        return centerCornerRadius;
    }

    @Override
    public int getCurveOffset() {
        return curveOffset;
    }
}
