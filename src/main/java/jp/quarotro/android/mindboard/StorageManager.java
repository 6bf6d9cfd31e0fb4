/*
 * Resolves and caches a base directory and derives export, cloud and temporary file locations from
 * the Android storage APIs. A setting chooses the base: either the external "mindboard" folder or
 * the app's external files directory. isStorageAvailable, createPdfFile and createHtmlExportFile
 * check the base first, and the create methods throw StorageUnavailableException when no base is
 * found. The cached base stays until resetBaseDirectory clears it.
 */
package jp.quarotro.android.mindboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.UUID;

public class StorageManager implements StorageProvider {

	public StorageManager(Context context) {
		this.context = context;
	}

	/**
	 * Only a non-null result is effectively cached; a null base is recomputed on every call.
	 */
	private File resolveBaseDirectory() {
		if(baseDirectory == null) {
			if(!SettingsActivity.isNewStyleDir(context)) {
				baseDirectory = ExternalStorage.isExternalStorageMounted() ?
						ExternalStorage.getExternalMindboardDirectory() : null;
			} else {
				baseDirectory = getAppFilesDirectory();
			}
		}
		return baseDirectory;
	}

	@SuppressLint("NewApi")
	private File getMindboardDocumentsDirectory() {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Above API 18 it uses the public Documents directory; otherwise it falls back to
		// Pictures.
		File documents = android.os.Build.VERSION.SDK_INT > 18 ? Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) : pictures;

				File mindboard = new File(documents, "mindboard");
				if (!mindboard.exists()) {
					mindboard.mkdirs();
				}
				// Existence is checked again rather than relying on mkdirs' return value; if the
				// folder is still absent, the app files directory is used instead.
				if (!mindboard.exists()) {
					return getAppFilesDirectory();
				}
				return mindboard;
	}

	private File getAppFilesDirectory() {
		return getExternalFilesDirectory();
	}

	private File getExternalFilesDirectory() {
		return context.getExternalFilesDir(null);
	}

	private File getPdfDirectory() {
		if(resolveBaseDirectory() != null) {
			// The base-directory check gates the call, but the pdf folder itself is placed under
			// the documents directory, not under the base.
			File target = new File(getMindboardDocumentsDirectory(), "pdf");
			if(!target.exists()) {
				target.mkdirs();
			}
			return target;
		} else {
			return null;
		}
	}

	@Override
	public final File getCloudDirectory() {
		File app = getAppFilesDirectory();
		if(app != null) {
			File target = new File(app, "cloud");
			if(!target.exists()) {
				target.mkdirs();
			}
			return target;
		} else {
			return null;
		}
	}

	@Override
	public final void resetBaseDirectory() {
		baseDirectory = null;
	}

	@Override
	public final boolean isStorageAvailable() {
		return resolveBaseDirectory() != null;
	}

	@Override
	public final File getExternalMindboardDirectory() throws StorageUnavailableException {
		if(ExternalStorage.isExternalStorageMounted()) {
			return ExternalStorage.getExternalMindboardDirectory();
		} else {
			throw new StorageUnavailableException();
		}
	}

	@Override
	public final File createPdfFile() throws StorageUnavailableException {
		if(getPdfDirectory() != null) {
			// A random UUID name keeps successive PDF exports from overwriting each other.
			String fileName = UUID.randomUUID().toString();
			return new File(getPdfDirectory(), fileName + ".pdf");
		} else {
			throw new StorageUnavailableException();
		}
	}

	@Override
	public File createHtmlExportFile() throws StorageUnavailableException {
		if(resolveBaseDirectory() != null) {
			// The fixed name means every export reuses the same temp file; deleteOnExit only
			// removes it when the VM exits.
			File file = new File(getExternalFilesDirectory(), "pdf_export_tmp.html");
			file.deleteOnExit();
			return file;
		} else {
			throw new StorageUnavailableException();
		}
	}

	@Override
	public final File createTempFile() throws StorageUnavailableException {
		// Checks the app's external files directory directly rather than the base directory.
		if(getExternalFilesDirectory() != null) {
			String fileName = UUID.randomUUID().toString();
			File file = new File(getExternalFilesDirectory(), fileName);
			file.deleteOnExit();
			return file;
		} else {
			throw new StorageUnavailableException();
		}
	}

	private final Context context;

	private File baseDirectory;
}
