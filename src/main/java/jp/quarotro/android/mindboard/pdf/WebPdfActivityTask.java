/*
 * WebView-based counterpart of PdfActivityTask: renders a document id through a WebView and
 * follows the host activity's lifecycle.
 */
package jp.quarotro.android.mindboard.pdf;

import android.os.Handler;
import android.webkit.WebView;

import jp.quarotro.android.mindboard.ActivityDelegate;
import jp.quarotro.android.mindboard.StorageProvider;

public interface WebPdfActivityTask extends ActivityLifecycle {

	void startWebPdf(long documentId, ActivityDelegate host, Handler handler,
			WebView webView, StorageProvider source);

}
