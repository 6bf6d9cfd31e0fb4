/*
 * Base PdfJob that, when constructed, reads the PDF rendering server's hostname, port and request
 * path from string resources into a PdfInfo, and that reports results through the given
 * PdfCallback with the output file.
 */
package jp.quarotro.android.mindboard.pdf;

import android.content.Context;

import java.io.File;

import com.a.a.a.mindmap.export.ProgressListener;
import jp.quarotro.android.mindboard.StorageProvider;
import jp.quarotro.android.mindboard.resource.AppStrings;
import jp.quarotro.android.mindboard.storage.MindBoardStore;

/**
 * Strategy for generating PDF from MindBoard documents.
 */
public abstract class PdfGenerator implements PdfJob {

    private final Context context;
	protected abstract AppStrings getStrings();

    private final File outputFile;

    private final PdfCallback callback;

    private final PdfInfo pdfInfo;
  
    private boolean cancelled;

    public PdfGenerator(Context context, PdfCallback callback, File outputFile) {
        this.context = context;
        this.callback = callback;
        this.outputFile = outputFile;

        // getStrings is called during construction, before subclass fields are set, so an override
        // must not rely on them. A port string that is not a number makes parseInt throw
        // NumberFormatException.
        String hostname = context.getString(getStrings().getPdfRenderingServerHostname());
		int port = Integer.parseInt(context.getString(getStrings().getPdfRenderingServerPort()));
		String requestBasePath = context.getString(getStrings().getPdfRenderingServerRequestBasePath());
        pdfInfo = new PdfInfo(hostname, port, requestBasePath);
    }

    @Override
    public final void execute(boolean useCache, long documentId, MindBoardStore storage, StorageProvider storageProvider, ProgressListener progressListener) {
      callback.onResult(PdfCallback.Result.NG, outputFile);
    }

    @Override
    public final void cancel() {
      cancelled = true;
    }
}
