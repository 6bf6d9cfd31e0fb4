package jp.quarotro.android.mindboardfree;

import jp.quarotro.android.mindboard.ActivityDelegate;
import jp.quarotro.android.mindboard.BaseActivity;
import jp.quarotro.android.mindboard.Edition;
import jp.quarotro.android.mindboard.resource.AppStrings;

public class FreePdfExportActivity extends BaseActivity {

	@Override
	protected AppStrings createComponent() {
		return FreeResources.getInstance();
	}

	private ActivityDelegate delegate;

	@Override
	protected final ActivityDelegate createDelegate() {
		if (delegate == null) {
			delegate = new FreeExportDelegate(this) {

				@Override
				protected AppStrings getStrings() {
					return FreePdfExportActivity.this.createComponent();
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
