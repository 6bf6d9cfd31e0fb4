/*
 * Lists four editions: free and standard variants under two prefixes.
 */
package jp.quarotro.android.mindboard;

public enum Edition {
	Muji_Free, Muji_Standard, Lite_Free, Lite_Standard;
}
