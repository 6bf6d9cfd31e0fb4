/*
 * Get/set access to a DocumentSettings; MindMapRenderer pushes one theme to a list of these.
 */
package com.dorbevia.theme;

import com.dorbevia.model.DocumentSettings;

public interface ThemeHolder {

	DocumentSettings getTheme();

	void setTheme(DocumentSettings theme);

}
