/*
 * Abstracts where the app keeps files: an availability check, a resettable base directory, cloud
 * and external folders, and factories for PDF, HTML export and temporary files.
 */
package jp.quarotro.android.mindboard;

import java.io.File;

public interface StorageProvider {

	File getCloudDirectory();

	void resetBaseDirectory();

	boolean isStorageAvailable();

	File getExternalMindboardDirectory() throws StorageUnavailableException;

	File createPdfFile() throws StorageUnavailableException;

	File createHtmlExportFile() throws StorageUnavailableException;

	File createTempFile() throws StorageUnavailableException;
}
