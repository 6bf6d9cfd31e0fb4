/*
 * Lists the mind map files in the Drive share folder and reports them to observers in two passes.
 * The first pass calls pulled with each file's id and cached properties. The second pass delivers
 * a root node per file through rootNodeGenerated. It takes the node straight from the local cache
 * when present; otherwise a Task submitted to the given pool downloads the content and records it.
 * The cancel flag is checked before starting and before each file, and a cancel ends the run with
 * CANCEL.
 */
package jp.quarotro.android.mindboard.gd;

import com.a.a.a.mindmap.export.model.Node;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import jp.quarotro.android.mindboard.gds.GDriveServiceException;
import jp.quarotro.android.mindboard.gds.IGDriveService;
import jp.quarotro.android.mindboard.storage.MindBoardStore;

public class PullFilesFromGDrive {

    private class Task implements Runnable {

        private GDriveFile gdriveFile;
        private CloudFileItemContentGenerateObserver contentGenerateOb;

        public Task(GDriveFile aGdriveFile,
                CloudFileItemContentGenerateObserver observer) {
            this.gdriveFile = aGdriveFile;
            this.contentGenerateOb = observer;
        }

        /**
         * Runs on a pool thread. It sets the token, downloads the file and caches a small JSON
         * record holding version "1.0", the Drive id and the local file path. It then reads the
         * properties and root node from the store's JSON storage and reports them.
         */
        @Override
        public final void run() {

            try {
                service.setToken(conf.getToken());
                File json = service.pullMbJsonContentAndReturnFile(
                        this.gdriveFile.getId());
                StringBuffer buffer = new StringBuffer();
                buffer.append("{").append("\"version\":\"").append("1.0")
                        .append("\",");
                buffer.append("\"gdriveFileId\":\"")
                        .append(this.gdriveFile.getId()).append("\",");
                buffer.append("\"filePath\":\"").append(json.getAbsolutePath())
                        .append("\"");
                buffer.append("}");
                store.getJsonStorage().put(this.gdriveFile, buffer.toString());
                CloudFileProp prop = store.getJsonStorage().getCloudFileProp(
                        this.gdriveFile);
                Node rootNode = store.getJsonStorage().getRootNode(
                        this.gdriveFile);
                // Reached only if the download succeeds. A GDriveServiceException skips this file
                // silently and does not affect done.
                this.contentGenerateOb.rootNodeGenerated(
                        createCloudFileId(this.gdriveFile), prop, rootNode);
            } catch (GDriveServiceException e) {
            }

        }
    }

    private PullFilesFromGDriveConfig conf;
    private PullFilesFromGDriveObserver observer;
    private IGDriveService service;
    private MindBoardStore store;

    /**
     * Written by pleaseCancel and read without locking by process; volatile makes the update
     * visible to the running thread.
     */
    public volatile boolean cancel;
    private CloudFileItemContentGenerateObserver contentGenerateObserver;

    public PullFilesFromGDrive(IGDriveService anyService,
            PullFilesFromGDriveConfig anyConf,
            PullFilesFromGDriveObserver aObserver, MindBoardStore aStore,
            CloudFileItemContentGenerateObserver aContentGenerateObserver) {
        this.conf = anyConf;
        this.observer = aObserver;
        this.service = anyService;
        this.store = aStore;
        this.contentGenerateObserver = aContentGenerateObserver;
    }

    private CloudFileId createCloudFileId(GDriveFile f) {
        return new CloudFileId(this.conf.getMyGoogleAccount().getAccountName(),
                f.getId());
    }

    public synchronized void pleaseCancel() {
        this.cancel = true;
    }

    public final void process(ExecutorService pool) {

        // A cancel requested before the run reports CANCEL without calling start.
        if (this.cancel) {
            this.observer.done(AbstractServiceObserver.Result.CANCEL);
            return;
        }

        this.observer.start();

        this.service.setToken(this.conf.getToken());

        List<GDriveFile> list = null;

        try {
            list = service.getMbFileListInMindBoardShare();
        } catch (GDriveServiceException e) {
            // A listing failure reports NG before any file is pulled.
            this.observer.done(AbstractServiceObserver.Result.NG);
            return;
        }
        // A null list is treated as an empty share folder, so the run ends with OK.
        if (list == null) {
            list = new ArrayList<GDriveFile>();
        }

        // 公開済みのファイル一覧を表示
        for (GDriveFile f : list) {

            if (this.cancel) {
                this.observer.done(AbstractServiceObserver.Result.CANCEL);
                return;
            }

            CloudFileId id = createCloudFileId(f);
            this.observer.pulled(id, store.getJsonStorage().getCloudFileProp(f));
        }

        // 公開済みのファイルについてRootNodeの内容を表示
        for (GDriveFile f : list) {

            if (this.cancel) {
                this.observer.done(AbstractServiceObserver.Result.CANCEL);
                return;
            }

            if (!store.getJsonStorage().hasFullCache(f)) {
                pool.submit(new Task(f, this.contentGenerateObserver));
            } else if (store.getJsonStorage().hasFullCache(f)) {
                CloudFileProp p = store.getJsonStorage().getCloudFileProp(f);
                Node rn = store.getJsonStorage().getRootNode(f);
                this.contentGenerateObserver
                        .rootNodeGenerated(createCloudFileId(f), p, rn);
            }
        }

        // OK is reported once every file has been handled or submitted, so rootNodeGenerated calls
        // from pool tasks can still arrive after done.
        this.observer.done(AbstractServiceObserver.Result.OK);
    }

}
