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

	public final void importDrawings(final int index, final File tempDir, final File zipArchive,
			final int batchSize)
	{
		final DocumentSerializer serializer = new DocumentSerializer(store);
		List<File> jsonFiles = null;

		try
		{
			jsonFiles = new ZipExtractor(tempDir).extractJsonFiles(zipArchive, batchSize);

			for (File file : jsonFiles)
			{
				serializer.saveFile(index, file);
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

	public final void importArchive(final File zipSource, final File destFolder)
	{
		final ImportTask task = new ImportTask(store, zipSource, destFolder);
		store.addListener(task);
	}

	// Writes each reported node to a temporary JSON file and zips them all on completion.
	private class ImportTask implements ChangeListener
	{
		private final DocumentSerializer serializer;
		private final File archive;
		private final File workDir;
		private final ZipPacker files;

		ImportTask(NodeStore store, final File zipSource, final File destFolder)
		{
			serializer = new DocumentSerializer(store);
			this.archive = zipSource;
			this.workDir = destFolder;
			files = new ZipPacker();
		}

		@Override
		public final void onChanged()
		{
			try
			{
				files.writeArchive(workDir);
			}
			catch (final Exception ignore)
			{
			}
			finally
			{
				for (File file : files.getFiles())
				{
					file.delete();
				}

			}
		}

		@Override
		public final void onNodeChanged(int position, long nodeId)
		{
			final File tempFile = new File(archive, UUID.randomUUID().toString() + ".json");
			serializer.saveFile(nodeId, tempFile);
			files.getFiles().add(tempFile);
		}

	}

}
