/*
 * Drawing activity that supplies this edition's resource table and reports Muji_Free; everything
 * else is inherited from DrawingActivity.
 */
package jp.quarotro.android.mindboardfree;

import jp.quarotro.android.mindboard.DrawingActivity;
import jp.quarotro.android.mindboard.Edition;
import jp.quarotro.android.mindboard.resource.AppStrings;

public class FreeEditorActivity extends DrawingActivity {

	@Override
	protected AppStrings getStrings() {
		return FreeResources.getInstance();
	}

	@Override
	public final Edition getEdition() {
		return Edition.Muji_Free;
	}

}
