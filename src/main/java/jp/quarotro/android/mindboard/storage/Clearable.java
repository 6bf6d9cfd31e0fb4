/*
 * One-method contract shared by storage types that can be cleared.
 */
package jp.quarotro.android.mindboard.storage;

public interface Clearable {
    void clear();
}
