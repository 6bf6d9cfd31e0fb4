/*
 * Turns the local broadcasts of the PNG export task into listener calls. The intent's action picks
 * the branch, and extras are read back under the keys the task wrote. It only hears them when
 * registered through LocalBroadcastManager with the filter from
 * BasePngExportService.buildIntentFilter, because the task broadcasts locally.
 */
package jp.quarotro.android.mindboard.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.quarotro.android.mindboard.ExportFormat;
import jp.quarotro.android.mindboard.ExportListener;
import jp.quarotro.android.mindboard.ShareMode;
import jp.quarotro.android.mindboard.ShareModeListener;

public class PngExportReceiver extends BroadcastReceiver {

	private final ExportListener progressListener;

	private final ShareModeListener completionListener;

	/**
	 * Shared by every instance and never reassigned here, so every listener call from this
	 * receiver is tagged as a PNG export.
	 */
	private static ExportFormat exportType = ExportFormat.PNG_EXPORT;

	public PngExportReceiver(ExportListener progressListener, ShareModeListener completionListener) {
		this.progressListener = progressListener;
		this.completionListener = completionListener;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("PngExportService_action_processing".equals(action)) {
			int percent = intent.getIntExtra("extra_progress_as_percent", 0);
			progressListener.onExportProgress(exportType, percent);
			progressListener.onExportFinish(exportType);
		}
		if ("PngExportService_action_completed".equals(action)) {
			progressListener.onExportStart(exportType);
			long fileId = intent.getLongExtra("extra_file_id", 0);
			String resultFilePath = intent.getStringExtra("extra_result_file_path");
			// The mode code is read from export_event_type, the key PngExportTask writes; the PDF
			// path uses pdf_export_event_type instead, so the two keys must not be swapped.
			ShareMode shareMode = ShareMode.fromCode(intent.getIntExtra("export_event_type", 0));
			completionListener.onComplete(fileId, resultFilePath, shareMode);
		}
		if ("PngExportService_action_error".equals(action)) {
			progressListener.onExportStart(exportType);
			completionListener.onCancel();
		}
	}

}
