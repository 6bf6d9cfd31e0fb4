/*
 * Serves one SQLite table through ContentProvider, with subclasses supplying the URI, authority
 * and helper. onCreate must run first, since it builds the helper and the matcher that where()
 * consults. Every call goes through where(), which throws on unknown URIs; query, update and
 * delete use its selection, and writes notify the URI given.
 */
package jp.quarotro.android.mindboard.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * content://&lt;authority&gt;/&lt;table&gt; と content://&lt;authority&gt;/&lt;table&gt;/&lt;_id&gt; を、そのテーブルの DB から返す。
 */
abstract class TableProvider extends ContentProvider {

	private static final int TABLE = 1;
	private static final int ROW = 2;

	private SQLiteOpenHelper helper;
	private UriMatcher matcher;

	protected abstract Uri getContentUri();

	protected abstract String getAuthority();

	abstract SQLiteOpenHelper createHelper(Context context);

	private String getTable() {
		return getContentUri().getLastPathSegment();
	}

	private String where(Uri uri, String selection) {
		switch (matcher.match(uri)) {
		case TABLE:
			return selection;
		case ROW:
			String row = BaseColumns._ID + "=" + ContentUris.parseId(uri);
			return selection == null ? row : row + " and (" + selection + ")";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		helper = createHelper(getContext());
		matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(getAuthority(), getTable(), TABLE);
		// "#" matches only numeric segments, so a non-numeric id gives NO_MATCH and where()
		// throws.
		matcher.addURI(getAuthority(), getTable() + "/#", ROW);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = helper.getReadableDatabase().query(getTable(), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
		// Ties the cursor to this URI, so notifyChange from the write methods below tells its
		// observers to reload.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		String kind = matcher.match(uri) == ROW ? "vnd.android.cursor.item/vnd." : "vnd.android.cursor.dir/vnd.";
		where(uri, null);
		// The where call above only validates the URI: an unknown one throws before any type
		// string is returned.
		return kind + getAuthority() + "." + getTable();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		where(uri, null);
		// The id in an item URI is not used here; the new id comes from SQLite and is appended to
		// getContentUri(), not to the URI passed in.
		long id = helper.getWritableDatabase().insertOrThrow(getTable(), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(getContentUri(), id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(getTable(), values, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(getTable(), where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
