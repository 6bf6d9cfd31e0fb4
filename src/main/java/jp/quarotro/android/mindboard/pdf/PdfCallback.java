/*
 * Delivers the outcome of a PDF job together with its output file.
 */
package jp.quarotro.android.mindboard.pdf;

import java.io.File;

public interface PdfCallback {

	public enum Result {
		OK, NG, SERVER_ERROR
	};

	void onResult(Result result, final File outputFile);

}
