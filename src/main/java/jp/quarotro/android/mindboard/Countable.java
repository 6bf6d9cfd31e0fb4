/*
 * Reports a count of items as an int.
 */
package jp.quarotro.android.mindboard;

public interface Countable {
	public int count();
}
