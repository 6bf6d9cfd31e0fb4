/*
 * Mutable per-node display attributes: id, scale, background color, theme and an x/y diff pair,
 * all set in the constructor and changed through plain setters. Only the theme has a fallback: a
 * null theme is replaced on first read by the default theme's type from ThemeFactory, and that
 * value is kept.
 */
package jp.quarotro.android.mindboard.model;

import com.dorbevia.core.common.model.NodeAttributes;
import com.dorbevia.model.Theme;
import com.dorbevia.theme.ThemeFactory;

public class NodeInfo implements NodeAttributes {

	private long id;
	private float scale = 1;
	private int backgroundColor;
	private Theme theme;

	private int diffX;
	private int diffY;

	public NodeInfo(long id, float scale, int backgroundColor, Theme theme, int diffX, int diffY) {
		this.id = id;
		this.scale = scale;
		this.backgroundColor = backgroundColor;
		this.theme = theme;
		this.diffX = diffX;
		this.diffY = diffY;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setScale(float scale) {
		this.scale = scale;
	}

	@Override
	public float getScale() {
		return scale;
	}

	@Override
	public int getBackgroundColor() {
		return backgroundColor;
	}

	@Override
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	@Override
	public void setTheme(Theme theme) {
		this.theme = theme;
	}

	@Override
	public Theme getTheme() {
		if (theme == null) {
			theme = ThemeFactory.getDefaultTheme().getThemeType();
		}
		return theme;
	}

	@Override
	public void setDiffX(int diffX) {
		this.diffX = diffX;
	}

	@Override
	public int getDiffX() {
		return diffX;
	}

	@Override
	public void setDiffY(int diffY) {
		this.diffY = diffY;
	}

	@Override
	public int getDiffY() {
		return diffY;
	}

	@Override
	public String toString() {
		// Example: id 7 with scale 1.5 prints as 7,scale=1.5, and the other fields are left out.
		return getId() + ",scale=" + getScale();
	}
}
