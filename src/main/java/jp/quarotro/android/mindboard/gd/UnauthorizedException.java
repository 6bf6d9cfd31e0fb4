/*
 * Checked exception with no message, cause or fields of its own.
 */
package jp.quarotro.android.mindboard.gd;

public class UnauthorizedException extends Exception {
}
