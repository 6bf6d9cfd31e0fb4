/*
 * Empty interface; implementing types gain no methods from it.
 */
package jp.quarotro.android.mindboard.cache;

public interface CacheStore {

}
