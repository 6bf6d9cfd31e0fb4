/*
 * Background job that exports one board into the PDF cache file for its id, using a random cache
 * file as scratch space. While exporting it sends progress percentages as local broadcasts, then a
 * completed or an error broadcast. It holds the BusyTracker from start to end, so the owning
 * service stays running while it works.
 */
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
		File pdfFile = null;
		File workFile = null;

		// A CacheException from either lookup leaves one or both files null, which skips the
		// export and ends in the error broadcast.
		try {
			pdfFile = new PdfCache(context).getPdfFile(fileId);
			workFile = new PdfCache(context).createRandomFile();
		} catch (CacheException e) {
		}
		if (pdfFile != null && workFile != null) {
			ProgressListener progress = new ProgressListener() {
				@Override
				public void onProgress(int percent) {
					Intent intent = new Intent("PdfExportService_action_processing");
					intent.putExtra("extra_progress_as_percent", percent);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
			};
			ExportCallback exporter = new PdfExporter(storage, progress);
			// The compression flag from the service is passed unchanged to setWatermarkEnabled.
			exporter.setWatermarkEnabled(compress);
			exporter.export(pdfFile, workFile, fileId);
		}

		// The scratch file is removed whether or not the export ran.
		if (workFile != null && workFile.exists()) {
			workFile.delete();
		}
		// Success is judged only by the target file existing afterwards. Its absolute path and the
		// share type code are sent so the receiver can rebuild both.
		if (pdfFile != null && pdfFile.exists()) {
			Intent intent = new Intent("PdfExportService_action_completed");
			intent.putExtra("extra_file_id", fileId);
			intent.putExtra("extra_result_file_path", pdfFile.getAbsolutePath());
			intent.putExtra("pdf_export_event_type", eventType.getCode());
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		} else {
			Intent intent = new Intent("PdfExportService_action_error");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
		callback.release();
	}

}
