/*
 * Board screen for this edition that supplies the concrete targets ExportActivity starts: the node
 * editor, the PDF export activity, and the PDF and PNG export services.
 */
package jp.quarotro.android.mindboardfree;

import android.content.Intent;

import jp.quarotro.android.mindboard.Edition;
import jp.quarotro.android.mindboard.ExportActivity;
import jp.quarotro.android.mindboard.resource.AppStrings;
import jp.quarotro.android.mindboardfree.service.PdfExportService;
import jp.quarotro.android.mindboardfree.service.PngExportService;

public class FreeMindBoardActivity extends ExportActivity {

	@Override
	protected AppStrings getStrings() {
		return FreeResources.getInstance();
	}

	@Override
	public final Edition getEdition() {
		return Edition.Muji_Free;
	}

	@Override
	protected final Intent createNodeIntent() {
		return new Intent(this, FreeEditorActivity.class);
	}

	@Override
	protected final Intent createPdfIntent() {
		return new Intent(this, FreePdfExportActivity.class);
	}

	@Override
	protected final Intent createPdfServiceIntent() {
		// Both service intents are built on the application context, while the activity intents
		// use this activity.
		return new Intent(getApplicationContext(), PdfExportService.class);
	}

	@Override
	protected final Intent createPngServiceIntent() {
		return new Intent(getApplicationContext(), PngExportService.class);
	}
}
