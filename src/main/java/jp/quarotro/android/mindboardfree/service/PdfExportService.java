/*
 * Reports compression as enabled to the shared PDF export service base.
 */
package jp.quarotro.android.mindboardfree.service;

import jp.quarotro.android.mindboard.service.BasePdfExportService;

public class PdfExportService extends BasePdfExportService {

	@Override
	protected final boolean isCompressionEnabled() {
		return true;
	}
}
