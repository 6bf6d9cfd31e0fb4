/*
 * Mutable holder for a node's level, zero until set.
 */
package jp.quarotro.android.mindboard.model;

class NodeLevel {

	private int level;

	public final int getLevel() {
		return level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}
}
