/*
 * Moves one cloud file item to the Drive trash, using the token and item from its config, and
 * reports success as a boolean.
 */
package jp.quarotro.android.mindboard.gd;

import jp.quarotro.android.mindboard.gds.GDriveServiceException;
import jp.quarotro.android.mindboard.gds.IGDriveService;
import jp.quarotro.android.mindboard.storage.MindBoardStore;

public class DeleteFileItemFromGDrive {

    private DeleteFileItemFromGDriveConfig conf;
    private IGDriveService service;
    private MindBoardStore store;

    public DeleteFileItemFromGDrive(IGDriveService service,
            DeleteFileItemFromGDriveConfig conf, MindBoardStore store) {
        this.conf = conf;
        this.service = service;
        this.store = store;
    }

    public final boolean process() {
        // The token must be set on the shared service before the call that uses it.
        this.service.setToken(conf.getToken());

        try {
            this.service.trashFile(this.conf.getCloudFileItem().getFileId(),
                    this.store);
            return true;
        } catch (GDriveServiceException e) {
            // A service failure is reported only as false, and the exception is dropped.
            return false;
        }
    }
}
