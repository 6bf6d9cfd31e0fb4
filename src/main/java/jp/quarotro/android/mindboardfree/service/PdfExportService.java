package jp.quarotro.android.mindboardfree.service;

import jp.quarotro.android.mindboard.service.PdfExportService2;

public class PdfExportService extends PdfExportService2 {

	@Override
	protected final boolean isCompressionEnabled() {
		return true;
	}
}
