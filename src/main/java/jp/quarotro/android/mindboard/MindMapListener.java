/*
 * Callbacks for node additions, updates and removals, bulk node and canvas changes, selection
 * changes, and file save and load.
 */
package jp.quarotro.android.mindboard;

import jp.quarotro.android.mindboard.model.Node;

public interface MindMapListener {
	
	public void onNodeUpdated(Node node);
	public void onNodeAdded(Node node);
	public void onNodeRemoved(Node node);
	public void onNodesChanged();
	public void onCanvasChanged();
	public void onSelectionChanged();
	public void onFileSaved();
	public void onFileLoaded();
}
