package com.dorbevia.theme;

import android.graphics.Color;

import com.dorbevia.model.BranchColorPair;
import com.dorbevia.model.Theme;

/**
 * Blackboard color set. All colors are static and set once in the static block, so every instance
 * shares them.
 */
class BlackboardTheme extends BaseTheme {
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

    BlackboardTheme() {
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
        return Theme.BLACKBOARD;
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
        // Nodes use the white text color at alpha 204, not the opaque nodeColor field.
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
        backgroundColor = Color.argb(255, 70, 105, 100);
        textColor = Color.argb(204, 255, 255, 255);
        gridColor = Color.argb(63, 255, 255, 255);
        borderColor = Color.argb(153, 255, 255, 255);
        shadowColor = Color.argb(89, 255, 255, 255);
        nodeColor = Color.argb(255, 255, 255, 255);
        secondaryColor = Color.argb(255, 224, 146, 111);
        accentColor = Color.argb(255, 192, 168, 120);
        highlightColor = Color.argb(255, 243, 214, 171);
        lightColor = Color.argb(255, 137, 159, 156);
        // Must come after the five colors it copies, since an earlier copy would capture zeros.
        // The array order is the index contract of getPaletteColor.
        palette = new int[]{nodeColor, secondaryColor, accentColor, highlightColor, lightColor};
        branch1Color = Color.argb(255, 153, 167, 153);
        branch2Color = Color.argb(255, 202, 136, 108);
        branch3Color = Color.argb(255, 162, 153, 115);
        branch4Color = Color.argb(255, 92, 123, 119);
        defaultColor = backgroundColor;
        branch1TextColor = nodeColor;
        branch2TextColor = secondaryColor;
        branch3TextColor = accentColor;
        lightTextColor = lightColor;
        defaultTextColor = nodeColor;
        // The fifth pair fills with the background color itself. Each of the first three pairs
        // takes its text color from the palette entry at the same position.
        branchColorPairs = new BranchColorPair[]{new ColorPair(branch1Color, branch1TextColor), new ColorPair(branch2Color, branch2TextColor), new ColorPair(branch3Color, branch3TextColor), new ColorPair(branch4Color, lightTextColor), new ColorPair(defaultColor, defaultTextColor)};
    }
}
