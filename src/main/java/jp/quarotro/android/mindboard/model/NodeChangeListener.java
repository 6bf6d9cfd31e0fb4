/*
 * Receives a node after its setters change its position, size, modification time or style.
 */
package jp.quarotro.android.mindboard.model;

public interface NodeChangeListener {

	void onPositionChanged(Node node);

	void onSizeChanged(Node node);

	void onTimeChanged(Node node);

	void onStyleChanged(Node node);
}
