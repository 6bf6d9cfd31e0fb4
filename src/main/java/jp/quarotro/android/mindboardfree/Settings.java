/*
 * Edition settings screen that loads preferences from R.xml.settings, supplies this edition's
 * resource table, and finishes through finishSettings for the home item when the base class leaves
 * it unhandled.
 */
package jp.quarotro.android.mindboardfree;

import android.view.MenuItem;

import jp.quarotro.android.mindboard.SettingsActivity;
import jp.quarotro.android.mindboard.resource.AppStrings;

public class Settings extends SettingsActivity {

	/**
	 * addPreferencesFromResource is deprecated in the framework, hence the suppressed warning.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected final void initPreferences() {
		addPreferencesFromResource(R.xml.settings);
	}

	@Override
	protected AppStrings getThemeResources() {
		return FreeResources.getInstance();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (!super.onOptionsItemSelected(item)) {
			if (item.getItemId() == android.R.id.home) {
				return finishSettings();
			} else {
				return false;
			}
		}
		return true;
	}

}
