/*
 * Receives selection events for cloud files, with their slot, and for models, plus reset and clear
 * notices and state changes described by the two enums.
 */
package jp.quarotro.android.mindboard.browser;

public interface SelectionListener {

	public void onCloudFileSelected(CloudFileItem cloudFile, int slot);

	void onModelSelected(ModelItem model);

	void onSelectionReset();

	void onCleared();

	public void onSelectionStateChanged(SelectionChange state, CloudFileItem item);

	public void onModelSelectionChanged(ModelSelectionChange state, ModelItem item);

	public enum SelectionChange {
		CLEAR_SELECTION, UNSELECTED_ITEM_SELECTED, SELECTED_ITEM_SELECTED
	}

	public enum ModelSelectionChange {
		CLEAR_SELECTION, UNSELECTED_ITEM_SELECTED, SELECTED_ITEM_SELECTED
	}
}
