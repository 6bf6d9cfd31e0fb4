/*
 * Declares one accessor through which a component reports its current Edition.
 */
package jp.quarotro.android.mindboard;

public interface EditionProvider {

	Edition getEdition();
}
