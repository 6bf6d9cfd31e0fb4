/*
 * Table provider fixed to a FileDbHelper; the final createHelper keeps subclasses from choosing
 * another helper.
 */
package jp.quarotro.android.mindboard.provider;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import jp.quarotro.android.mindboard.storage.FileDbHelper;

public abstract class FileProvider extends TableProvider {

	@Override
	final SQLiteOpenHelper createHelper(Context context) {
		return new FileDbHelper(context);
	}
}
