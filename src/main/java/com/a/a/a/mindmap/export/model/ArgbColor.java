/*
 * Holds an ARGB colour as four public integer fields and turns it into space-separated red, green
 * and blue fractions from 0 to 1, blending partly transparent colours over a background first. It
 * also converts to an Android packed int and makes fresh or copied instances.
 */
package com.a.a.a.mindmap.export.model;

import android.graphics.Color;

public class ArgbColor {
  /**
   * Node returns this one instance as its default line and drawing colour, so a change to its
   * fields shows in all those defaults.
   */
  static ArgbColor BLACK = of(255, 0, 0, 0);

  public int alpha;
  public int red, green, blue;

  public String blendOver(ArgbColor background) {
    String result;

    // Alpha of 255 or more is treated as fully opaque, and the background is ignored.
    if (alpha >= 255) {
      result = toRgbString();
    } else {
      float backgroundRed = background.red;
      float backgroundGreen = background.green;
      float backgroundBlue = background.blue;
      float foregroundRed = red;
      float foregroundGreen = green;
      float foregroundBlue = blue;
      // Linear blend: each channel is alpha times the foreground plus the rest times the
      // background. Black at alpha 51 over white gives 0.2 * 0 + 0.8 * 255 = 204, printed as "0.8
      // 0.8 0.8".
      float alphaFactor = alpha / 255.0f;

      foregroundRed = (alphaFactor * foregroundRed) +
          ((1.0f - alphaFactor) * backgroundRed);
      foregroundGreen = (alphaFactor * foregroundGreen) +
          ((1.0f - alphaFactor) * backgroundGreen);
      foregroundBlue = (alphaFactor * foregroundBlue) +
          ((1.0f - alphaFactor) * backgroundBlue);

      // Each blended channel is divided by 255, so the string matches toRgbString's format.
      result = "" + foregroundRed / 255.0f + " " +
          foregroundGreen / 255.0f + " " +
          foregroundBlue / 255.0f;
    }

    return result;
  }

  public String toRgbString() {
    return "" + (red / 255.0f) + " " + (green / 255.0f) + " " +
        (blue / 255.0f);
  }

  public int toArgb() {
    return Color.argb(alpha, red, green, blue);
  }

  public static ArgbColor of(int alpha, int red, int green, int blue) {
    ArgbColor result = new ArgbColor();
    result.alpha = alpha;
    result.red = red;
    result.green = green;
    result.blue = blue;
    return result;
  }

  public static ArgbColor copyOf(ArgbColor original) {
    // The copy is a new object, so later edits to one don't affect the other.
    ArgbColor result = new ArgbColor();
    result.red = original.red;
    result.green = original.green;
    result.blue = original.blue;
    result.alpha = original.alpha;
    return result;
  }
}
