/*
 * Holds a mind map's root node, settings and background colour, each created with a default on
 * first read if unset.
 */
package com.a.a.a.mindmap.export.model;

import com.dorbevia.model.DocumentSettings;
import com.dorbevia.theme.ThemeFactory;

public class Document {
  private Node root;
  private DocumentSettings settings;
  private ArgbColor backgroundColor;

  public final DocumentSettings getSettings() {
    if (this.settings == null) {
      // With no settings set, the default theme is used and kept.
      this.settings = ThemeFactory.getDefaultTheme();
    }

    return this.settings;
  }

  public final void setSettings(DocumentSettings ds) {
    this.settings = ds;
  }

  public final void setBackgroundColor(ArgbColor ac) {
    this.backgroundColor = ac;
  }

  public final Node getRoot() {
    if (this.root == null) {
      this.root = Node.createCenter();
    }

    return this.root;
  }

  public final ArgbColor getBackgroundColor() {
    if (this.backgroundColor == null) {
      // The default background is opaque white: alpha and all channels 255.
      this.backgroundColor = new ArgbColor();
      this.backgroundColor.alpha = 255;
      this.backgroundColor.red = 255;
      this.backgroundColor.green = 255;
      this.backgroundColor.blue = 255;
    }

    return this.backgroundColor;
  }
}
