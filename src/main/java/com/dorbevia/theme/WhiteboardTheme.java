package com.dorbevia.theme;

import android.graphics.Color;

import com.dorbevia.model.BranchColorPair;
import com.dorbevia.model.Theme;

/**
 * Whiteboard color set, also the factory default. All colors are static and set once in the static
 * block.
 */
class WhiteboardTheme extends BaseTheme {
    private static int backgroundColor;
    private static int textColor;
    private static int gridColor;
    private static int borderColor;
    private static int shadowColor;
    private static int nodeColor;
    private static int secondaryColor;
    private static int accentColor;
    private static int highlightColor;
    private static int lightColor;
    private static int[] palette;
    private static int branch1Color;
    private static int branch2Color;
    private static int branch3Color;
    private static int branch4Color;
    private static int defaultColor;
    private static int branch1TextColor;
    private static int branch2TextColor;
    private static int branch3TextColor;
    private static int lightTextColor;
    private static int defaultTextColor;
    private static BranchColorPair[] branchColorPairs;

    WhiteboardTheme() {
    }

    @Override
    public final int getPaletteColor(int index) {
        // Valid indexes are 0 to 4; anything else throws ArrayIndexOutOfBoundsException.
        return palette[index];
    }

    @Override
    public final BranchColorPair getBranchPair(int side) {
        // Valid sides are 0 to 4; entry 0 is what the no-argument getBranchPair returns.
        return branchColorPairs[side];
    }

    @Override
    public final Theme getThemeType() {
        return Theme.WHITEBOARD;
    }

    @Override
    public final int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public final int getTextColor() {
        return textColor;
    }

    @Override
    public final int getGridColor() {
        return gridColor;
    }

    @Override
    public final int getNodeColor() {
        // Nodes use the translucent text color (alpha 204), not the opaque nodeColor field.
        return this.getTextColor();
    }

    @Override
    public final int getBorderColor() {
        return borderColor;
    }

    @Override
    public final int getShadowColor() {
        return shadowColor;
    }

    @Override
    public final int getHighlightColor() {
        return highlightColor;
    }

    static {
        backgroundColor = Color.WHITE;
        textColor = Color.argb(204, 95, 111, 131);
        gridColor = Color.argb(31, 63, 63, 63);
        borderColor = Color.argb(153, 63, 63, 63);
        shadowColor = Color.argb(89, 63, 63, 63);
        nodeColor = Color.argb(255, 31, 31, 31);
        secondaryColor = Color.argb(255, 31, 31, 91);
        accentColor = Color.argb(255, 150, 57, 3);
        highlightColor = Color.argb(255, 99, 140, 11);
        lightColor = Color.argb(255, 234, 234, 234);
        // Must come after the five colors it copies, or those slots hold 0. The order is the index
        // contract of getPaletteColor and isPaletteColor.
        palette = new int[]{nodeColor, secondaryColor, accentColor, highlightColor, lightColor};
        branch1Color = Color.argb(255, 204, 204, 204);
        branch2Color = Color.argb(255, 119, 119, 155);
        branch3Color = Color.argb(255, 193, 132, 114);
        branch4Color = Color.argb(255, 239, 239, 239);
        defaultColor = backgroundColor;
        branch1TextColor = nodeColor;
        branch2TextColor = secondaryColor;
        branch3TextColor = accentColor;
        lightTextColor = lightColor;
        defaultTextColor = nodeColor;
        // The fifth pair fills with white, the background, so a node using it shows no fill
        // against the canvas. The fourth pair uses the light color as text.
        branchColorPairs = new BranchColorPair[]{new ColorPair(branch1Color, branch1TextColor), new ColorPair(branch2Color, branch2TextColor), new ColorPair(branch3Color, branch3TextColor), new ColorPair(branch4Color, lightTextColor), new ColorPair(defaultColor, defaultTextColor)};
    }
}
