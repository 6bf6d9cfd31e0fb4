/*
 * Checked exception with no members beyond what Exception provides.
 */
package jp.quarotro.android.mindboard.storage;

public class DataException extends Exception {

}
