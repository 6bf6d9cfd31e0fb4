/*
 * Observer type for pushing files to Drive; it declares nothing beyond AbstractServiceObserver.
 */
package jp.quarotro.android.mindboard.gd;

public interface PushFileItemToGDriveObserver extends AbstractServiceObserver {
}
