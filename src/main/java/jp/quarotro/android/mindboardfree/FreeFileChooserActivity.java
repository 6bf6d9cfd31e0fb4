/*
 * File browser for this edition. It opens boards in FreeMindBoardActivity, adds a settings menu
 * entry, and creates its Drive service lazily from the storage provider, dropping it when the
 * account reloads.
 */
package jp.quarotro.android.mindboardfree;

import android.content.Intent;
import android.view.MenuItem;

import jp.quarotro.android.mindboard.Edition;
import jp.quarotro.android.mindboard.FileBrowserActivity;
import jp.quarotro.android.mindboard.gds.IGDriveService;
import jp.quarotro.android.mindboard.gds.SimpleGDriveService;
import jp.quarotro.android.mindboard.resource.AppStrings;

public class FreeFileChooserActivity extends FileBrowserActivity {

	@Override
	protected AppStrings getStrings() {
		return FreeResources.getInstance();
	}

	@Override
	public final Edition getEdition() {
		return Edition.Muji_Free;
	}

	@Override
	protected final Intent getEditorIntent() {
		return new Intent(this, FreeMindBoardActivity.class);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The base class handles its items first; only items it leaves unhandled are checked
		// against settings, and any other item returns false.
		if (!super.onOptionsItemSelected(item)) {
			if (item.getItemId() == R.id.settings) {
				launchActivity(Settings.class);
			} else {
				return false;
			}
		}
		return true;
	}

	private IGDriveService driveService;

	@Override
	protected final IGDriveService getDriveService() {
		// Lazy loading
		if (driveService == null) {
			driveService = new SimpleGDriveService(getStorageProvider());
		}
		return driveService;
	}

	@Override
	protected final void reloadAccount() {
		// Clearing the field makes the next getDriveService call build a new service from
		// getStorageProvider().
		driveService = null;
	}
}
