/*
 * Starts PDF generation for a document id and follows the host activity through the lifecycle
 * callbacks it inherits; PdfDialogController implements it.
 */
package jp.quarotro.android.mindboard.pdf;

import android.os.Handler;

import jp.quarotro.android.mindboard.ActivityDelegate;
import jp.quarotro.android.mindboard.StorageProvider;

/**
 * High-level API for triggering PDF generation.
 */
public interface PdfActivityTask extends ActivityLifecycle {

	void startPdf(long documentId, ActivityDelegate host, Handler handler,
			StorageProvider source);

}
