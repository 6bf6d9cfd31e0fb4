/*
 * Started service that runs each PNG save request on a thread of its own and stops itself, through
 * the inherited reference count, once every running task has released it. buildIntentFilter gives
 * receivers the three result actions that PngExportTask broadcasts.
 */
package jp.quarotro.android.mindboard.service;

import android.content.Intent;
import android.content.IntentFilter;

import jp.quarotro.android.mindboard.ShareMode;
import jp.quarotro.android.mindboard.cache.CacheHandle;
import jp.quarotro.android.mindboard.storage.MindBoardStore;

public abstract class BasePngExportService extends ReferenceCountedService {

	public static IntentFilter buildIntentFilter() {

		IntentFilter filter = new IntentFilter();
		
		filter.addAction("PngExportService_action_processing");
		filter.addAction("PngExportService_action_completed");
		filter.addAction("PngExportService_action_error");
		
		return filter;
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		if ("PngExportService_action_save".equals(intent.getAction())) {
			long targetFileId = intent.getLongExtra("extra_file_id", 0);
			ShareMode eventType = ShareMode.fromCode(intent.getIntExtra("export_event_type", 0));
			MindBoardStore mindBoardStore = new MindBoardStore(getApplicationContext());
			// A fresh CacheHandle is built per request and handed to the task in its CacheStore
			// slot.
			CacheHandle cacheHandle = new CacheHandle(getApplicationContext());
			PngExportTask task = new PngExportTask(getApplicationContext(), this, mindBoardStore, cacheHandle,
					targetFileId, eventType);
			Thread thread = new Thread(task);
			thread.start();
		}
		// START_REDELIVER_INTENT has the system restart the service with the same intent if its
		// process dies before it stops.
		return START_REDELIVER_INTENT;
	}

}
