/*
 * Checked exception thrown when a needed storage directory cannot be resolved.
 */
package jp.quarotro.android.mindboard;

public class StorageUnavailableException extends Exception {

}
