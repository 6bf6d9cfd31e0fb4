package jp.quarotro.android.mindboard.pdf;

import java.io.File;

public interface PdfCallback {

	public enum Result2 {
		OK, NG, SERVER_ERROR
	};

	void onResult(Result2 result, final File outputFile);

}
