/*
 * Adds a settable theme to table access and falls back to the factory's default theme when none is
 * set.
 */
package jp.quarotro.android.mindboard.storage;

import android.database.sqlite.SQLiteOpenHelper;

import com.dorbevia.model.DocumentSettings;
import com.dorbevia.theme.ThemeFactory;
import com.dorbevia.theme.ThemeHolder;

abstract class ThemedTableAccess extends TableAccess implements
		ThemeHolder {

	private DocumentSettings theme;
	
	ThemedTableAccess(SQLiteOpenHelper helper) {
		super(helper);
	}
	@Override
	public final DocumentSettings getTheme() {
		// This also applies after setTheme(null), so getTheme returns null only if the factory
		// does.
		if(theme == null){
			theme = ThemeFactory.getDefaultTheme();
		}
		return theme;
	}
	@Override
	public final void setTheme(DocumentSettings theme) {
		this.theme = theme;
	}
}
