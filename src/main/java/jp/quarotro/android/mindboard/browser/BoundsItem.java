package jp.quarotro.android.mindboard.browser;

import android.graphics.Rect;

import jp.quarotro.android.mindboard.model.NodeColors;

/**
 * Base for grid entries. It stores position and size, and builds a Rect from them when asked.
 */
abstract class BoundsItem implements BoundsProvider {

	private int left;
	private int top;
	private int width;
	private int height;
	private final Rect bounds = new Rect();
	private int fillColor = NodeColors.BACKGROUND_COLOR;
	private int borderColor = NodeColors.SELECTED_COLOR;

	@Override
	public int getFillColor() {
		return fillColor;
	}

	public final void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	@Override
	public final int getBorderColor() {
		return borderColor;
	}

	public final void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	@Override
	public int getLeft() {
		return left;
	}

	@Override
	public void setLeft(int left) {
		this.left = left;
	}

	@Override
	public int getTop() {
		return top;
	}

	@Override
	public void setTop(int top) {
		this.top = top;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public final Rect getBounds() {
		bounds.left = left;
		bounds.top = top;
		bounds.right = left + width;
		bounds.bottom = top + height;

		return bounds;
	}

}
