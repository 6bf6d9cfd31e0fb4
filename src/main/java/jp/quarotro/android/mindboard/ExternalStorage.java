/*
 * Locates a fixed "mindboard" folder on shared external storage and creates it when needed. It
 * returns null when the medium is not mounted or the folder can't be made.
 */
package jp.quarotro.android.mindboard;

import android.os.Environment;

import java.io.File;

class ExternalStorage {

	static File getExternalMindboardDirectory() {
		File result = null;
		if(isExternalStorageMounted()) {
			File external = Environment.getExternalStorageDirectory();
			File target = new File(external, folderName);
			// exists() is checked first because mkdirs() returns false for a folder that already
			// exists.
			if(target.exists() || target.mkdirs()) {
				result = target;
			}
		}
		return result;
	}

	static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static String folderName = "mindboard";

}
