/*
 * Checked exception, without message or cause, for Drive service failures.
 */
package jp.quarotro.android.mindboard.gds;

public class GDriveServiceException extends Exception {
}
