package jp.quarotro.android.mindboard.browser;

import com.dorbevia.sketch.core.model.MindModel;
import com.dorbevia.theme.ThemeFactory;

public class ModelItem extends SelectableItemBase {

	private MindModel model;
	private Float scale = null;
	private Integer color = null;

	ModelItem(MindModel model) {
		this.model = model;
	}

	void updateModel(MindModel newModel) {
		if (newModel != null) {
			model = newModel;
			color = null;
			scale = null;
		}
	}

	public final void setScale(Float scale) {
		this.scale = scale;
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

	public final MindModel getModel() {
		return model;
	}

	public final Integer getColor() {
		return color;
	}

	@Override
	public final int getSlotWidth() {
		return model.getWidth();
	}

	@Override
	public final int getSlotHeight() {
		return ThemeFactory.themeOf(model.getTheme()).getDensity();
	}

	public final Float getScale() {
		return scale;
	}

}
