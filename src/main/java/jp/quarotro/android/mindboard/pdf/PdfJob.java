/*
 * Cancellable PDF generation job, run on a worker thread by PdfDialogController.
 */
package jp.quarotro.android.mindboard.pdf;

import com.a.a.a.mindmap.export.ProgressListener;
import jp.quarotro.android.mindboard.StorageProvider;
import jp.quarotro.android.mindboard.storage.MindBoardStore;

/**
 * Job for generating PDFs
 */
public interface PdfJob {

    public abstract void execute(boolean useCache, long documentId, MindBoardStore storage, StorageProvider storageProvider,
            ProgressListener progressListener);

    /**
     * Called from the dialog's cancel listener and from onActivityDestroy, possibly while execute
     * runs on another thread.
     */
    public abstract void cancel();

}
