package jp.quarotro.android.mindboard.model;

import com.dorbevia.core.common.model.NodeAttributes;
import com.dorbevia.model.Theme;
import com.dorbevia.theme.ThemeFactory;

public class NodeInfo implements NodeAttributes {

	private long id;
	private float scale = 1;
	private int kind;
	private Theme style;

	private int rank;
	private int depth;

	public NodeInfo(long id, float scale, int kind, Theme style, int rank, int depth) {
		this.id = id;
		this.scale = scale;
		this.kind = kind;
		this.style = style;
		this.rank = rank;
		this.depth = depth;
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
		return kind;
	}

	@Override
	public void setBackgroundColor(int kind) {
		this.kind = kind;
	}

	@Override
	public void setTheme(Theme style) {
		this.style = style;
	}

	@Override
	public Theme getTheme() {
		if (style == null) {
			style = ThemeFactory.getDefaultTheme().getThemeType();
		}
		return style;
	}

	@Override
	public void setDiffX(int rank) {
		this.rank = rank;
	}

	@Override
	public int getDiffX() {
		return rank;
	}

	@Override
	public void setDiffY(int depth) {
		this.depth = depth;
	}

	@Override
	public int getDiffY() {
		return depth;
	}

	@Override
	public String toString() {
		return getId() + ",scale=" + getScale();
	}
}
