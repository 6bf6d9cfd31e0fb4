/*
 * Splits a packed Android ARGB int into its four 0–255 channels with Color's helpers, storing them
 * in a new ArgbColor each call.
 */
package com.a.a.a.mindmap.export;

import android.graphics.Color;

import com.a.a.a.mindmap.export.model.ArgbColor;

public class ColorConverter {
    public static final ArgbColor toPdfColor(int androidARGBColor) {
        ArgbColor converted = new ArgbColor();
        converted.red = Color.red(androidARGBColor);
        converted.green = Color.green(androidARGBColor);
        converted.blue = Color.blue(androidARGBColor);
        converted.alpha = Color.alpha(androidARGBColor);
        return converted;
    }
}
