/*
 * Checked exception type with no members of its own, declared by cache path lookups.
 */
package jp.quarotro.android.mindboard.cache;

public class CacheException extends Exception {

}
