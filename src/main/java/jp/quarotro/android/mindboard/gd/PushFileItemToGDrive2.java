/*
 * Uploads one stored mind map to the Drive share folder as gzip-compressed JSON, along with a
 * center node taken from that file. process makes sure the share folder exists and refuses the
 * upload once the folder's file count reaches the limit from the Countable. It then writes the
 * file to a temporary location, builds the node, uploads and deletes the temporary file. Service
 * exceptions, a missing folder or file and a failed upload all map to NG.
 */
package jp.quarotro.android.mindboard.gd;

import com.a.a.a.mindmap.export.model.Node;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import jp.quarotro.android.mindboard.Countable;
import jp.quarotro.android.mindboard.gds.GDriveServiceException;
import jp.quarotro.android.mindboard.gds.IGDriveService;

public class PushFileItemToGDrive2 {

    public static enum Result {
        OK, CANCEL, NG, REACH_MAX_COUNT, SERVER_ERROR,
    }

    private PushFileItemToGDriveConfig conf;
    private IGDriveService service;
    private Countable maxFileCountManager;

    public PushFileItemToGDrive2(IGDriveService iGDriveService,
            PushFileItemToGDriveConfig conf,
            Countable aMaxFileCountManager) {
        this.conf = conf;
        this.service = iGDriveService;
        this.maxFileCountManager = aMaxFileCountManager;
    }

    /**
     * Returns null on any failure, first deleting a partly written temporary file so that no
     * broken file is left for upload.
     */
    private File createGzippedJsonFile() {
        File file = null;

        try {
            file = this.conf.getExternalStroageUtils().createTempFile();
            MindBoardJsonFileGenerator fGenerator = new MindBoardJsonFileGenerator(
                    this.conf.getFileManager(), this.conf.getFileId());

            fGenerator.process(file);
        } catch (Exception e) {
            if (file != null) {
                file.delete();
            }
            file = null;
        }

        return file;
    }

    /**
     * Reads the file back through gzip and UTF-8 into CenterNodeUtils. Any error is swallowed and
     * gives null, which is still passed to upload.
     */
    private Node createMNodeForThumbnail(File gzippedJson) {
        BufferedReader reader = null;
        Node n = null;

        try {
            InputStream is = new FileInputStream(gzippedJson);
            InputStream gis = new GZIPInputStream(is);
            reader = new BufferedReader(new InputStreamReader(gis, "UTF-8"));
            n = CenterNodeUtils.createRootNode(reader);
        } catch (Exception e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }

        return n;
    }

    private boolean isReachedMaxCount(int currentFileCount) {
        // The limit is reached when the current count is at or above it, e.g. a limit of 5 with 5
        // files gives REACH_MAX_COUNT.
        return (currentFileCount >= this.maxFileCountManager.count());
    }

    private GDriveFile prepareMindBoardShareFolderInGDrive()
            throws GDriveServiceException {
        this.service.setToken(this.conf.getToken());
        GDriveFile mbShareFolder = this.service.getMindBoardShareFolder();

        // Creates the parent folder first if it is missing, then the share folder, and looks the
        // share folder up again. The result can still be null, which process reports as NG.
        if (mbShareFolder == null) {

            GDriveFile mbFolder = this.service.getMindBoardFolder();

            if (mbFolder == null) {
                this.service.createMindBoardFolder();
            }

            this.service.createMindBoardShareFolder();

            mbShareFolder = this.service.getMindBoardShareFolder();
        }

        return mbShareFolder;
    }

    public final PushFileItemToGDrive2.Result process() {

        PushFileItemToGDrive2.Result result;

        try {
            this.service.setToken(this.conf.getToken());

            GDriveFile mbShareFolder = prepareMindBoardShareFolderInGDrive();

            if (mbShareFolder == null) {
                result = Result.NG;
            } else {
                // Counts only the mind map files listed in the share folder.
                int currentFileCount = this.service
                        .getMbFileListInMindBoardShare().size();

                if (isReachedMaxCount(currentFileCount)) {
                    result = Result.REACH_MAX_COUNT;
                } else {
                    File gzippedJson = createGzippedJsonFile();

                    if (gzippedJson != null && gzippedJson.exists()) {

                        Node n = createMNodeForThumbnail(gzippedJson);
                        boolean flag = this.service.upload(gzippedJson, n);

                        // The temporary file is deleted whether or not the upload succeeded.
                        gzippedJson.delete();

                        if (flag) {
                            result = Result.OK;
                        } else {
                            result = Result.NG;
                        }

                    } else {
                        result = Result.NG;
                    }
                }
            }
        } catch (GDriveServiceException e) {
            result = Result.NG;
        }

        return result;
    }
}
