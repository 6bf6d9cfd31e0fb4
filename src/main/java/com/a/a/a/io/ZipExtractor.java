/*
 * Unpacks the entries of a zip archive whose names start with "json" into uniquely named temporary
 * files in one directory, and returns the files it wrote. Each entry is copied line by line as
 * UTF-8 text. When one entry fails, its partial file is deleted and extraction continues with the
 * next entry.
 */
package com.a.a.a.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class ZipExtractor
{
	private static String CHARSET = "UTF-8";
	private final File directory;

	ZipExtractor(final File directory)
	{
		this.directory = directory;
	}

	private File newTempFile()
	{
		return new File(directory, UUID.randomUUID().toString() + ".json");
	}

	// Copies the "json" entries into temporary files; a batch size of -1 means no limit.
	List<File> extractJsonFiles(final File zipFile, final int batchSize) throws IOException
	{
		final List<File> files = new ArrayList<File>();

		final ZipFile zip = new ZipFile(zipFile);
		final Enumeration<? extends ZipEntry> zipEntries = zip.entries();

		// i counts every entry examined, not only json ones. A batch size of 3 stops after three
		// entries even if only one of them matched.
		for (int i = 0; (zipEntries.hasMoreElements()) && ((batchSize == -1) || (i < batchSize));)
		{
			++i;
			ZipEntry entry = zipEntries.nextElement();
			if (entry.getName().startsWith("json"))
			{
				File file = null;
				try
				{
					String nextLine = null;
					file = newTempFile();
					BufferedReader reader = new BufferedReader(new InputStreamReader(zip.getInputStream(entry), CHARSET));
					PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), CHARSET));

					while ((nextLine = reader.readLine()) != null)
					{
						// print drops the line breaks, so the lines are joined together. For JSON
						// this removes only whitespace between tokens, since JSON strings cannot
						// hold raw newlines.
						writer.print(nextLine);
					}

					writer.close();
					reader.close();
					files.add(file);

				}
				catch (IOException e)
				{
					// A failed entry is left out of the returned list, and its partial file is
					// removed.
					if ((file != null) && file.exists())
						file.delete();
				}
			}
		}
		zip.close();

		return files;

	}
}
