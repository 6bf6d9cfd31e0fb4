/*
 * Declares a single accessor for types that report an item count.
 */
package jp.quarotro.android.mindboard.browser;

public interface Countable {
	public int getCount();
}
