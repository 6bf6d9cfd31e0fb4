/*
 * Background job that renders one board as a PNG thumbnail into the cache file for its id. While
 * rendering it sends progress percentages as local broadcasts, then a completed broadcast if the
 * file exists, or an error broadcast otherwise. It holds the BusyTracker from start to end, so the
 * owning service keeps running meanwhile.
 */
package jp.quarotro.android.mindboard.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dorbevia.thumbnail.PngThumbnailExporter;
import com.dorbevia.thumbnail.ThumbnailSettings;

import java.io.File;

import jp.quarotro.android.mindboard.ShareMode;
import jp.quarotro.android.mindboard.cache.CacheException;
import jp.quarotro.android.mindboard.cache.CacheStore;
import jp.quarotro.android.mindboard.cache.PngCache;
import jp.quarotro.android.mindboard.storage.MindBoardStore;

public class PngExportTask implements Runnable {

	private final Context context;

	private final BusyTracker callback;

	private final MindBoardStore storage;

	private final long fileId;

	private final CacheStore source;

	private final ShareMode eventType;

	public PngExportTask(Context context, BusyTracker callback, MindBoardStore storage, CacheStore source,
			long fileId, ShareMode eventType) {
		this.context = context;
		this.callback = callback;
		this.storage = storage;
		this.source = source;
		this.fileId = fileId;
		this.eventType = eventType;
	}

	@Override
	public final void run() {
		callback.acquire();
		File targetFile = null;

		// A CacheException leaves targetFile null, which skips rendering and ends in the error
		// broadcast.
		try {
			targetFile = new PngCache(context).getPngFile(fileId);
		} catch (CacheException e) {
		}
		if (targetFile != null) {
			ThumbnailSettings progress = new ThumbnailSettings() {
				@Override
				public void onProgress(int percent) {
					Intent intent = new Intent("PngExportService_action_processing");
					intent.putExtra("extra_progress_as_percent", percent);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
			};
			new PngThumbnailExporter(storage, progress).exportThumbnail(targetFile, fileId);
		}

		// The existence check covers both a failed lookup and a render that wrote no file.
		if (targetFile != null && targetFile.exists()) {
			Intent intent = new Intent("PngExportService_action_completed");
			intent.putExtra("extra_file_id", fileId);
			intent.putExtra("extra_result_file_path", targetFile.getAbsolutePath());
			// Sent under export_event_type, the key PngExportReceiver reads back.
			intent.putExtra("export_event_type", eventType.getCode());
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		} else {
			Intent intent = new Intent("PngExportService_action_error");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
		callback.release();
	}

}
