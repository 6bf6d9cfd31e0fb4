/*
 * Wraps a model's NodeAttributes as a selectable grid item. Its fill colour is the model's
 * background colour, and its slot size is the node width and height of the model's theme, looked
 * up through ThemeFactory on each call. Optional colour and stroke-width values are kept
 * alongside.
 */
package jp.quarotro.android.mindboard.browser;

import com.dorbevia.core.common.model.NodeAttributes;
import com.dorbevia.theme.ThemeFactory;

public class ModelItem extends SelectableItemBase {

	private NodeAttributes model;
	private Float strokeWidth = null;
	private Integer color = null;

	ModelItem(NodeAttributes model) {
		this.model = model;
	}

	/**
	 * A null model is ignored; otherwise both optional values are reset to null.
	 */
	void updateModel(NodeAttributes newModel) {
		if (newModel != null) {
			model = newModel;
			color = null;
			strokeWidth = null;
		}
	}

	public final void setStrokeWidth(Float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public final void setColor(Integer color) {
		this.color = color;
	}

	@Override
	public final boolean isModel() {
		return true;
	}

	@Override
	public boolean isCloudFile() {
		return false;
	}

	public final NodeAttributes getModel() {
		return model;
	}

	public final Integer getColor() {
		return color;
	}

	@Override
	public final int getFillColor() {
		return model.getBackgroundColor();
	}

	@Override
	public final int getSlotWidth() {
		return ThemeFactory.themeOf(model.getTheme()).getNodeWidth();
	}

	@Override
	public final int getSlotHeight() {
		return ThemeFactory.themeOf(model.getTheme()).getNodeHeight();
	}

	public final Float getStrokeWidth() {
		return strokeWidth;
	}

}
