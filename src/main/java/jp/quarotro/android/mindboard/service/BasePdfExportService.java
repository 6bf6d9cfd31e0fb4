/*
 * Started service that runs each PDF save request on a thread of its own and stops itself, through
 * the inherited reference count, once every running task has released it. Subclasses only decide
 * whether compression is on. buildIntentFilter gives receivers the three result actions that
 * PdfExportTask broadcasts.
 */
package jp.quarotro.android.mindboard.service;

import android.content.Intent;
import android.content.IntentFilter;

import jp.quarotro.android.mindboard.ShareType;
import jp.quarotro.android.mindboard.storage.MindBoardStore;

public abstract class BasePdfExportService extends ReferenceCountedService {

	public static IntentFilter buildIntentFilter() {

		IntentFilter filter = new IntentFilter();
		
		filter.addAction("PdfExportService_action_processing");
		filter.addAction("PdfExportService_action_completed");
		filter.addAction("PdfExportService_action_error");
		
		return filter;
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		if ("PdfExportService_action_save".equals(intent.getAction())) {
			// A missing file id or event type extra falls back to 0.
			long targetFileId = intent.getLongExtra("extra_file_id", 0);
			ShareType eventType = ShareType.fromCode(intent.getIntExtra("pdf_export_event_type", 0));
			MindBoardStore mindBoardStore = new MindBoardStore(getApplicationContext());
			PdfExportTask task = new PdfExportTask(getApplicationContext(), this, mindBoardStore, targetFileId, eventType, this.isCompressionEnabled());
			Thread thread = new Thread(task);
			thread.start();
		}
		// START_REDELIVER_INTENT has the system restart the service with the same intent if its
		// process is killed before the service stops, so an unfinished save is started again.
		return START_REDELIVER_INTENT;
	}

	protected abstract boolean isCompressionEnabled();

}
