/*
 * Collects files and writes them into one zip archive, each under a "json" prefix so that
 * ZipExtractor picks them up again. Callers add files through getFiles before calling
 * writeArchive, and any listed file that no longer exists is skipped.
 */
package com.a.a.a.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ZipPacker
{

	/**
	 * Stays null until getFiles first creates the list.
	 */
	private List<File> files;

	private void addEntry(final ZipOutputStream zipOut, final File file) throws IOException
	{
		if ((file == null) || !file.exists())
		{
			return;
		}

		final String fileName = file.getName();

		// For example, abc.json becomes "json/abc.json" where File.separator is "/".
		final ZipEntry zipEntry = new ZipEntry("json" + File.separator + fileName);

		zipOut.putNextEntry(zipEntry);

		int c = 0;
		final BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));

		// Copies one byte at a time; the BufferedInputStream keeps this from reading the file one
		// byte per system call.
		while ((c = inputStream.read()) != -1)
		{
			zipOut.write((byte) c);
		}

		inputStream.close();
		zipOut.closeEntry();
	}

	/**
	 * Returns the same list object on every call, so ExportTask can add files to it directly.
	 */
	List<File> getFiles()
	{
		if (files == null)
		{
			files = new ArrayList<File>();
		}
		return files;
	}

	public final void writeArchive(File zipArchive) throws IOException
	{
		final ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipArchive));

		for (final File file : this.getFiles())
		{
			this.addEntry(zipOut, file);
		}

		zipOut.close();
	}
}
