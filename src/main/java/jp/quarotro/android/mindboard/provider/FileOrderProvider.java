/*
 * Binds TableProvider to a FileOrderDbHelper; createHelper is final, so subclasses supply only the
 * content URI and authority.
 */
package jp.quarotro.android.mindboard.provider;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import jp.quarotro.android.mindboard.storage.FileOrderDbHelper;

public abstract class FileOrderProvider extends TableProvider {

	@Override
	final SQLiteOpenHelper createHelper(Context context) {
		return new FileOrderDbHelper(context);
	}
}
