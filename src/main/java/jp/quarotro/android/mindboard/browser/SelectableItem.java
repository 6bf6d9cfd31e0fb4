/*
 * An item with bounds that can be selected, highlighted, hit-tested, and identified as a model or
 * a cloud file.
 */
package jp.quarotro.android.mindboard.browser;

public interface SelectableItem extends BoundsProvider {

	public void setSelected(boolean isSelected);

	public boolean containsPoint(int px, int py);

	public void setHighlighted(boolean highlight);

	public boolean isSelected();

	public boolean isHighlighted();

	public boolean isModel();

	public boolean isCloudFile();
}
