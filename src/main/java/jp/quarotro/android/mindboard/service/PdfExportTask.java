package jp.quarotro.android.mindboard.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.a.a.a.mindmap.export.ExportCallback;
import com.a.a.a.mindmap.export.ProgressListener;
import com.a.a.a.pdf.PdfExporter;

import java.io.File;

import jp.quarotro.android.mindboard.ShareType;
import jp.quarotro.android.mindboard.cache.CacheException;
import jp.quarotro.android.mindboard.cache.PdfCache;
import jp.quarotro.android.mindboard.storage.MindBoardStore;

public class PdfExportTask implements Runnable {

	private final Context context;

	private final BusyTracker callback;

	private final MindBoardStore storage;

	private final long fileId;

	private final ShareType eventType;

	private final boolean compress;

	public PdfExportTask(Context context, BusyTracker callback, MindBoardStore storage, long fileId, ShareType eventType, boolean compress) {
		this.context = context;
		this.callback = callback;
		this.storage = storage;
		this.fileId = fileId;
		this.eventType = eventType;
		this.compress = compress;
	}

	@Override
	public final void run() {
		callback.acquire();
		File documentFile = null;
		File targetFile = null;

		try {
			documentFile = new PdfCache(context).getPdfFile(fileId);
			targetFile = new PdfCache(context).createRandomFile();
		} catch (CacheException e) {
		}
		if (documentFile != null && targetFile != null) {
			ProgressListener progress = new ProgressListener() {
				@Override
				public void onProgress(int percent) {
					Intent intent = new Intent("PdfExportService_action_processing");
					intent.putExtra("extra_progress_as_percent", percent);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
			};
			ExportCallback subTask = new PdfExporter(storage, progress);
			subTask.setEnabled(compress);
			subTask.onExported(documentFile, targetFile, fileId);
		}

		if (targetFile != null && targetFile.exists()) {
			targetFile.delete();
		}
		if (documentFile != null && documentFile.exists()) {
			Intent intent = new Intent("PdfExportService_action_completed");
			intent.putExtra("extra_file_id", fileId);
			intent.putExtra("extra_result_file_path", documentFile.getAbsolutePath());
			intent.putExtra("pdf_export_event_type", eventType.getCode());
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		} else {
			Intent intent = new Intent("PdfExportService_action_error");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
		callback.release();
	}

}
