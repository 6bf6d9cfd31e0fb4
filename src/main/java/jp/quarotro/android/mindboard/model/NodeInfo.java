package jp.quarotro.android.mindboard.model;

import com.dorbevia.core.common.model.NodeAttributes;
import com.dorbevia.core.common.model.Theme;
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
	public int getKind() {
		return kind;
	}

	@Override
	public void setKind(int kind) {
		this.kind = kind;
	}

	@Override
	public void setStyle(Theme style) {
		this.style = style;
	}

	@Override
	public Theme getStyle() {
		if (style == null) {
			style = ThemeFactory.getDefaultTheme().getTheme();
		}
		return style;
	}

	@Override
	public void setRank(int rank) {
		this.rank = rank;
	}

	@Override
	public int getRank() {
		return rank;
	}

	@Override
	public void setDepth(int depth) {
		this.depth = depth;
	}

	@Override
	public int getDepth() {
		return depth;
	}

	@Override
	public String toString() {
		return getId() + ",scale=" + getScale();
	}
}
