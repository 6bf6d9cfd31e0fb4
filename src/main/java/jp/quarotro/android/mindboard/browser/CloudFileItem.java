/*
 * Represents a cloud file in the browser grid, holding its file id, optional properties and a
 * theme whose node width and height become the slot size. Setting properties also sets the theme
 * from them. Reading the theme or properties before they are set yields the default theme or an
 * empty property object, which is then kept.
 */
package jp.quarotro.android.mindboard.browser;

import com.dorbevia.model.DocumentSettings;
import com.dorbevia.theme.ThemeFactory;

import jp.quarotro.android.mindboard.gd.CloudFileId;
import jp.quarotro.android.mindboard.gd.CloudFileProp;
import jp.quarotro.android.mindboard.storage.MindBoardStore;

public class CloudFileItem extends SelectableItemBase implements SelectableItem {

	private CloudFileId fileId;
	private DocumentSettings shape;
	private CloudFileProp props;
	private Float strokeWidth;

	public CloudFileItem(CloudFileId fileId) {
		this.fileId = fileId;
	}

	/**
	 * The slot number goes to setFillColor unchanged.
	 */
	public final void setSlot(int slot) {
		setFillColor(slot);
	}

	public void setShape(DocumentSettings settings) {
		shape = settings;
		if (settings != null) {
			getSlotWidth();
			getSlotHeight();
		}
	}

	public final void setStrokeWidth(Float f) {
		strokeWidth = f;
	}

	public void setProps(CloudFileProp prop) {
		props = prop;
		setShape(props.getTheme());
	}

	@Override
	public final boolean isModel() {
		return false;
	}

	@Override
	public boolean isCloudFile() {
		return true;
	}

	public final CloudFileId getFileId() {
		return fileId;
	}

	/**
	 * After setShape(null), the next call stores the default theme again.
	 */
	public DocumentSettings getShape() {
		if (shape == null) {
			shape = ThemeFactory.getDefaultTheme();
		}
		return shape;
	}

	@Override
	public final int getSlotWidth() {
		return getShape().getNodeWidth();
	}

	@Override
	public final int getSlotHeight() {
		return getShape().getNodeHeight();
	}

	public CloudFileProp getProps() {
		if (props == null) {
			props = new CloudFileProp();
		}
		return props;
	}

	public final Float getStrokeWidth() {
		return strokeWidth;
	}

	/**
	 * Asks the store's JSON storage whether a full cache exists for this file id.
	 */
	public boolean isFullyCached(MindBoardStore store) {
		return store.getJsonStorage().hasFullCache(getFileId());
	}
}
