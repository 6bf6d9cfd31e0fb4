/*
 * Holds a theme and creates the factory default on first read if none was set.
 */
package com.dorbevia.theme;

import com.dorbevia.model.DocumentSettings;

public class DefaultThemeHolder implements ThemeHolder {

	private DocumentSettings theme;

	@Override
	public DocumentSettings getTheme() {
		// Setting null makes the next getTheme build a fresh default.
		if (theme == null) {
			theme = ThemeFactory.getDefaultTheme();
		}

		return theme;
	}

	@Override
	public void setTheme(DocumentSettings theme) {
		this.theme = theme;
	}

}
