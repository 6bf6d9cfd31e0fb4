/*
 * PDF export activity that lazily creates one FreeExportDelegate, an anonymous subclass that
 * passes this activity's string table through, and reports the Muji_Free edition.
 */
package jp.quarotro.android.mindboardfree;

import jp.quarotro.android.mindboard.ActivityDelegate;
import jp.quarotro.android.mindboard.BaseActivity;
import jp.quarotro.android.mindboard.Edition;
import jp.quarotro.android.mindboard.resource.AppStrings;

public class FreePdfExportActivity extends BaseActivity {

	@Override
	protected AppStrings getStrings() {
		return FreeResources.getInstance();
	}

	private ActivityDelegate delegate;

	@Override
	protected final ActivityDelegate getDelegate() {
		// Created on the first request and kept, so every later call returns the same delegate.
		if (delegate == null) {
			delegate = new FreeExportDelegate(this) {

				@Override
				protected AppStrings getStrings() {
					return FreePdfExportActivity.this.getStrings();
				}
			};
		}
		return delegate;
	}

	@Override
	public final Edition getEdition() {
		return Edition.Muji_Free;
	}

}
