/*
 * Abstract activity delegate whose controller is a PDF dialog controller. The controller reads its
 * strings from the delegate's getStrings, so subclasses supply resources in one place.
 */
package jp.quarotro.android.mindboardfree;

import jp.quarotro.android.mindboard.ActivityDelegate;
import jp.quarotro.android.mindboard.EditionProvider;
import jp.quarotro.android.mindboard.pdf.PdfActivityTask;
import jp.quarotro.android.mindboard.pdf.PdfDialogController;
import jp.quarotro.android.mindboard.resource.AppStrings;

public abstract class FreeExportDelegate extends ActivityDelegate {

	public FreeExportDelegate(EditionProvider base) {
		super(base);
	}

	@Override
	protected final PdfActivityTask createController() {
		// The anonymous subclass keeps a reference to this delegate, so each getStrings call is
		// forwarded instead of copied once.
		final PdfDialogController result = new PdfDialogController() {

			@Override
			protected AppStrings getStrings() {
				return FreeExportDelegate.this.getStrings();
			}
		};
		return result;
	}

}
