/*
 * Keeps the selected and highlighted flags and hit-tests against the bounds; subclasses supply the
 * slot size and the item kind.
 */
package jp.quarotro.android.mindboard.browser;

abstract class SelectableItemBase extends BoundsItem implements SelectableItem {

	private boolean selected;
	private boolean highlighted;

	@Override
	public void setSelected(boolean isSelected) {
		selected = isSelected;
	}

	@Override
	public final boolean containsPoint(int px, int py) {
		// Rect.contains counts the left and top edges as inside, and the right and bottom edges as
		// outside.
		return getBounds().contains(px, py);
	}

	@Override
	public final void setHighlighted(boolean highlight) {
		highlighted = highlight;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public final boolean isHighlighted() {
		return highlighted;
	}
}
