/*
 * Turns the local broadcasts of the PDF export task into listener calls. The intent's action picks
 * the branch, and extras are read back under the keys the task wrote. It only hears them when
 * registered through LocalBroadcastManager with the filter from
 * BasePdfExportService.buildIntentFilter, because the task sends nothing system-wide.
 */
package jp.quarotro.android.mindboard.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.quarotro.android.mindboard.ExportFormat;
import jp.quarotro.android.mindboard.ExportListener;
import jp.quarotro.android.mindboard.ShareListener;
import jp.quarotro.android.mindboard.ShareType;

public class PdfExportReceiver extends BroadcastReceiver {

	private final ExportListener progressListener;

	private final ShareListener completionListener;

	/**
	 * Shared by every instance and never reassigned here, so every listener call from this
	 * receiver is tagged as a PDF export.
	 */
	private static ExportFormat exportType = ExportFormat.PDF_EXPORT;

	public PdfExportReceiver(ExportListener progressListener, ShareListener completionListener) {
		this.progressListener = progressListener;
		this.completionListener = completionListener;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("PdfExportService_action_processing".equals(action)) {
			int percent = intent.getIntExtra("extra_progress_as_percent", 0);
			progressListener.onExportProgress(exportType, percent);
			progressListener.onExportFinish(exportType);
		}
		if ("PdfExportService_action_completed".equals(action)) {
			progressListener.onExportStart(exportType);
			long fileId = intent.getLongExtra("extra_file_id", 0);
			String resultFilePath = intent.getStringExtra("extra_result_file_path");
			// The share type makes a round trip: the task copies the start intent's code into the
			// completed broadcast, and a missing extra falls back to code 0.
			ShareType shareType = ShareType.fromCode(intent.getIntExtra("pdf_export_event_type", 0));
			completionListener.onComplete(fileId, resultFilePath, shareType);
		}
		if ("PdfExportService_action_error".equals(action)) {
			progressListener.onExportStart(exportType);
			completionListener.onCancel();
		}
	}

}
