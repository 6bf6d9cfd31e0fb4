/*
 * Moves whole documents between a zip archive and the node store. Import extracts the archive's
 * json entries into temporary files, reads each one into a new entry on the given tab, and then
 * deletes the temporary files. Export gives the store a listener. Each onFile call writes one
 * document to a temporary file and queues that file in a ZipPacker, and onFinished zips the queued
 * files and deletes them.
 */
package com.a.a.a.io;

import com.dorbevia.store.ChangeListener;
import com.dorbevia.store.NodeStore;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class DocumentImporter
{
	private final NodeStore store;

	public DocumentImporter(NodeStore nodeStore)
	{
		store = nodeStore;
	}

	/**
	 * Any exception from extraction or reading stops the loop silently, and the finally block
	 * still deletes the files already extracted. A null list means extraction itself failed, so
	 * there is nothing to delete.
	 */
	public final void importArchive(final int tabIndex, final File tempDir, final File zipArchive,
			final int batchSize)
	{
		final DocumentSerializer serializer = new DocumentSerializer(store);
		List<File> jsonFiles = null;

		try
		{
			jsonFiles = new ZipExtractor(tempDir).extractJsonFiles(zipArchive, batchSize);

			for (File file : jsonFiles)
			{
				serializer.importFile(tabIndex, file);
			}
		}
		catch (final Exception ignored)
		{
		}
		finally
		{
			if (jsonFiles != null)
			{
				for (File file : jsonFiles)
				{
					file.delete();
				}
			}
		}
	}

	public final void exportArchive(final File tempDir, final File zipArchive)
	{
		final ExportTask task = new ExportTask(store, tempDir, zipArchive);
		// The archive is not written here but in the task's onFinished, after the store has fed it
		// each id through onFile.
		store.forEachId(task);
	}

	// Writes each board to a temporary JSON file and zips them all on completion.
	private class ExportTask implements ChangeListener
	{
		private final DocumentSerializer serializer;
		private final File tempDir;
		private final File zipArchive;
		private final ZipPacker packer;

		ExportTask(NodeStore store, final File tempDir, final File zipArchive)
		{
			serializer = new DocumentSerializer(store);
			this.tempDir = tempDir;
			this.zipArchive = zipArchive;
			packer = new ZipPacker();
		}

		@Override
		public final void onFinished()
		{
			try
			{
				packer.writeArchive(zipArchive);
			}
			catch (final Exception ignore)
			{
			}
			finally
			{
				for (File file : packer.getFiles())
				{
					file.delete();
				}

			}
		}

		@Override
		public final void onFile(int position, long fileId)
		{
			// A random UUID name keeps the files of one export from overwriting each other in
			// tempDir.
			final File tempFile = new File(tempDir, UUID.randomUUID().toString() + ".json");
			serializer.saveFile(fileId, tempFile);
			packer.getFiles().add(tempFile);
		}

	}

}
