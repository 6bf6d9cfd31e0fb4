/*
 * Adds pull callbacks: start before listing, and pulled for each listed file.
 */
package jp.quarotro.android.mindboard.gd;

public interface PullFilesFromGDriveObserver extends AbstractServiceObserver {

    void pulled(CloudFileId id, CloudFileProp prop);

    void start();
}
